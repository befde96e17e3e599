/*
 * Creates a ViewBinding by reflection, so a generic base screen needn't know its concrete binding.
 * It walks from the owner's class up through its superclasses. The first ViewBinding class found
 * among a parameterised superclass's type arguments is used, and its static inflate is called.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Inflates the ViewBinding named as type argument of the owner's generic superclass through its
 * static inflate(LayoutInflater, ViewGroup, boolean).
 */
object BindingInflater {
    fun <VB : ViewBinding> inflate(owner: Any, inflater: LayoutInflater): VB =
        inflate(owner, inflater, null, false)

    @Suppress("UNCHECKED_CAST")
    fun <VB : ViewBinding> inflate(owner: Any, inflater: LayoutInflater, container: ViewGroup?, attach: Boolean): VB {
        // Starting at the owner's own class covers direct subclasses of the generic base as well
        // as deeper ones.
        var type: Class<*>? = owner.javaClass
        while (type != null) {
            val superType = type.genericSuperclass
            if (superType is ParameterizedType) {
                // Only concrete Class arguments count. A type variable, for example on an
                // intermediate generic class that still declares VB, is skipped and the search
                // continues upward.
                superType.actualTypeArguments.forEach { arg ->
                    if (arg is Class<*> && ViewBinding::class.java.isAssignableFrom(arg)) {
                        val method = arg.getMethod(
                            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
                        )
                        // The receiver is null because inflate is static.
                        return method.invoke(null, inflater, container, attach) as VB
                    }
                }
            }
            type = type.superclass
        }
        // Reached when no class up to Object carries a ViewBinding type argument.
        throw IllegalArgumentException("No ViewBinding type argument on ${owner.javaClass.name}")
    }
}
