// Stands in for ExoPlayer's TrackOutput (minified y1.w_2).
package y1

interface w_2
