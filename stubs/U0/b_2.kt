// Stands in for OkHttp's Headers.Builder (the kind it is made with is not used): b = addLenient, d = build.
package U0

import m7.q

class b_2(kind: Int) {
    private val namesAndValues = ArrayList<String>()

    fun b(name: String, value: String) {
        namesAndValues.add(name)
        namesAndValues.add(value.trim())
    }

    fun d(): q = q(namesAndValues.toList())
}
