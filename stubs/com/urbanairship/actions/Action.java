// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): an action run by name from a push.
package com.urbanairship.actions;

public abstract class Action {
    public abstract ActionResult perform(ActionArguments arguments);
}
