/*
 * Moshi adapter pair that writes a Uri as its string form and reads a JSON string back through
 * Uri.parse.
 */
package app.quanonex.church.common.extension.json

import android.net.Uri
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class UriAdapter {

  @ToJson
  fun toJson(
    value: Uri,
  ): String =
    value.toString()

  @FromJson
  fun fromJson(
    jsonString: String,
  ): Uri =
    Uri.parse(jsonString)
}
