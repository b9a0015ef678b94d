// Stands in for a library interface that receives numbered parameters.
package parameter

interface ParameterReceiver {
    fun setParameter(name: Int, value: Any?)
}
