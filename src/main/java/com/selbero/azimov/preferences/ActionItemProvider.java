/*
 * Describes an item that exposes a title, subtitle, icon, badge count, colors and order, reports
 * whether it is available in a context, and creates a click listener for a given activity.
 */
package com.selbero.azimov.preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ActionItemProvider {

	void setVisible(boolean visible);

	boolean isEnabled();

	int getOrder();

	String getTitle();

	String getSubtitle(Context context);

	Drawable getIcon();

	int getBadgeCount();

	void setBadgeCount(int cnt);

	int getTextColor();

	int getColor2();

	boolean isAvailable(Context context);

	View.OnClickListener createClickListener(androidx.fragment.app.FragmentActivity activity);

	void setTitleText(String titleText);

	void setSubtitleRes(int subtitleRes);

	void setIconRes(int iconRes);
}
