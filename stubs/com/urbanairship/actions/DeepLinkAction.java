// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): default deep link action; the app replaces it.
package com.urbanairship.actions;

public class DeepLinkAction extends Action {
    @Override
    public ActionResult perform(ActionArguments arguments) {
        return ActionResult.newResult(arguments.getValue());
    }
}
