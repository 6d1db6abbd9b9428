// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the button of a notification action.
package com.urbanairship.push;

public class NotificationActionButtonInfo {
}
