// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): default deep link action; the app replaces it.
package com.urbanairship.actions;

public abstract class DeepLinkAction extends Action {
}
