/*
 * Marker view contract for the push inbox with no members.
 */
package push.inbox

import mvp.MvpView

interface PushInboxView : MvpView
