// Stands in for a minified library interface that receives numbered parameters (parameter.ParameterReceiver).
package parameter

interface ParameterReceiver {
    fun setParameter(name: Int, value: Any?)
}
