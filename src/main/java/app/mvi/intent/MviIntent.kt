/*
 * Marker type that bounds the intents an MviViewModel accepts.
 */
package app.mvi.intent

interface MviIntent
