/*
 * Pairs a class key with its instance and an optional third value that defaults to null.
 */
package app.core

import kotlin.reflect.KClass

data class ComponentBundle<T : Component>(val kClass: KClass<T>, val component: T, val lazyInitializer: ValueTask<T>? = null)
