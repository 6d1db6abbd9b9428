package app.extensions

import app.core.ResultCallback
import app.info.ProductBase
import kotlin.reflect.KClass

/**
 * Gets the component from the given class
 */
operator fun <T: ResultCallback> ProductBase.get(kclass: KClass<T>): T {
    // The Kotlin class is unwrapped to its Java class because getComponent takes a Java class.
    return getComponent(kclass.java)
}
