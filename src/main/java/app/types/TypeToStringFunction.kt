/*
 * Turns a KotlinType into its toString text as a one-argument function, with INSTANCE as a shared
 * ready-made copy.
 */
package app.types

import kotlin.jvm.internal.Lambda
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class TypeToStringFunction(arity: Int) : Lambda<String>(arity), (KotlinType) -> String {
    override fun invoke(type: KotlinType): String {
        return type.toString()
    }

    companion object {
        @JvmField
        val INSTANCE = TypeToStringFunction(1)
    }
}
