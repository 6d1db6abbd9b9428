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

/**
 * Gets the component registered under the inferred class.
 */
inline fun <reified T : ResultCallback> ProductBase.componentOf(): T = getComponent(T::class.java)

/**
 * Gets the component registered under the inferred class; throws when none is registered.
 */
inline fun <reified T : ResultCallback> ProductBase.requireComponent(): T = getComponent(T::class.java)

/**
 * Gets the component registered under the given class.
 */
fun <T : ResultCallback> ProductBase.component(kclass: KClass<T>): T = getComponent(kclass.java)
