// Stands in for OkHttp's Headers.Builder (minified U0.b_2, merged by R8 with other classes, told apart by kind): b = addLenient, d = build.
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
