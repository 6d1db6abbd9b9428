/*
 * One-method callback that hands back a single EventViewModel as its result.
 */
package com.pritelor.multievent.view;

public interface Callback {
    void onResult(EventViewModel item);
}
