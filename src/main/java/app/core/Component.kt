/*
 * Contract for an object that needs an explicit initialization step.
 */
package app.core

interface Component {
  fun initialize()
}
