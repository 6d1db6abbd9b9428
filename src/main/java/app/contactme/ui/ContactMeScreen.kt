package app.contactme.ui

import mvp.MvpView

/**
 * Marker view type for the contact-me fragment.
 */
interface ContactMeScreen : MvpView
