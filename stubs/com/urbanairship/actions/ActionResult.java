// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the result of an action.
package com.urbanairship.actions;

public class ActionResult {
    private final ActionValue value;

    private ActionResult(ActionValue value) {
        this.value = value;
    }

    public static ActionResult newEmptyResult() {
        return new ActionResult(new ActionValue(null));
    }

    public static ActionResult newResult(ActionValue value) {
        return new ActionResult(value);
    }

    public ActionValue getValue() {
        return value;
    }
}
