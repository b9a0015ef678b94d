/*
 * Adds a form field only when its value is non-null, and returns the builder either way.
 */
package app.quanonex.church.common.extension.okhttp3

import okhttp3.MultipartBody

fun MultipartBody.Builder.addFormDataPartWithOptionalValue(
  name: String,
  value: String?,
): MultipartBody.Builder {
  if (value != null) {
    addFormDataPart(
      name = name,
      value = value,
    )
  }
  return this
}
