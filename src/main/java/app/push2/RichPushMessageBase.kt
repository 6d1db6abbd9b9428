/*
 * Each push provider subclass supplies the fragment for a message screen.
 */
package app.push2

import androidx.fragment.app.Fragment

/**
 * Makes the screen that shows one rich push message of the push provider.
 */
abstract class RichPushMessageBase {
    abstract fun createFragment(): Fragment
}
