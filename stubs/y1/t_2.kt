// Stands in for ExoPlayer's SeekMap (minified y1.t_2).
package y1

interface t_2
