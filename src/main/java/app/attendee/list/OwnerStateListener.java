package app.attendee.list;

import com.selbero.azimov.services.AttendeeApi;

/**
 * Listener that resets the empty view state of the controller
 */
class OwnerStateListener implements AttendeeApi.LoginListener {

    /**
     * Package access; the empty view is reached through it directly.
     */
    final AttendeeListController controller;

    OwnerStateListener(AttendeeListController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoginResult(boolean success) {
        // Do nothing
    }

    @Override
    public void onLoginCancelled() {
        // Success and failure both reset the empty view to state 0.
        controller.emptyView.setState(0);
    }

    @Override
    public void onLoginFailed() {
        controller.emptyView.setState(0);
    }
}
