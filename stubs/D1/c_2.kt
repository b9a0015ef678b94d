// Stands in for the SeekMap that ExoPlayer's StartOffsetExtractorOutput hands on in place of the original one (minified D1.c_2).
package D1

import y1.m_2
import y1.t_2

class c_2(output: m_2, seekMap: t_2?) : t_2
