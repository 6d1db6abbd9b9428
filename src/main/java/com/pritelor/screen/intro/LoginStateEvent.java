package com.pritelor.screen.intro;

/**
 * A state notification that we need to refresh the UI
 */
class LoginStateEvent {

    /**
     * Posted true when the intro starts and false when it is done.
     */
    final boolean refresh;

    LoginStateEvent(boolean refresh) {
        this.refresh = refresh;
    }

}
