package app.contactme.ui

import app.screen.Screen

/**
 * Screen entry used to look up the contact-me screen by its title.
 */
interface ContactMeScreenComponent : Screen
