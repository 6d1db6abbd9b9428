// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the result of an action.
package com.urbanairship.actions;

public class ActionResult {

    private ActionResult() {
    }

    public static ActionResult newEmptyResult() {
        return new ActionResult();
    }

    public static ActionResult newResult(ActionValue value) {
        // The value is dropped here, while the SDK's result keeps it.
        return new ActionResult();
    }
}
