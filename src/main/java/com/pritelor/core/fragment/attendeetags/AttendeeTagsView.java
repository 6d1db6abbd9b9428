/*
 * Callback receiving tag lists, plus a handler for a tapped tag's id.
 */
package com.pritelor.core.fragment.attendeetags;

import mvp.Callback;

import java.util.Collection;

public interface AttendeeTagsView extends Callback<Collection<TagItem>> {

    void onTagClicked(String tag);

}
