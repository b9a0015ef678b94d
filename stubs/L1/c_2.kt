// Stands in for the cue list that ExoPlayer's ExoplayerCuesDecoder.SingleEventSubtitle holds (minified L1.c_2), an ImmutableList.
package L1

import v3.C_2

abstract class c_2 : C_2()
