// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): default inbox action; the app replaces it.
package com.urbanairship.actions;

public abstract class OpenRichPushInboxAction extends Action {
}
