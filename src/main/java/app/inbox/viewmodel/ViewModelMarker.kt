/*
 * Declares an empty interface that MessageViewModel extends; it has no members.
 */
package app.inbox.viewmodel

interface ViewModelMarker
