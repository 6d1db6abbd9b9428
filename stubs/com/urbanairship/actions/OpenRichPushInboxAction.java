// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): default inbox action; the app replaces it.
package com.urbanairship.actions;

public class OpenRichPushInboxAction extends Action {
    @Override
    public ActionResult perform(ActionArguments arguments) {
        return ActionResult.newEmptyResult();
    }
}
