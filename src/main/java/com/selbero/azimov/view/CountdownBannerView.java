/*
 * Shows a banner driven by two configured UTC dates: before the start date it runs a one-second
 * countdown, between start and end it shows the during-message, and after the end it shows the
 * after-message. The constructor loads the dates and picks the first state; nothing is shown when
 * the feature is off, a date is empty or does not parse, or the banner background drawable is
 * absent. Detaching cancels a running timer and marks it stopped; reattaching then clears the
 * children and picks the state again from the current time. When the timer finishes, the counter
 * is swapped for the during-message.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DateUtils2;

import app.config.ConfigValues;

import java.util.Calendar;
import java.util.Date;

public class CountdownBannerView extends RelativeLayout {
	private TextView daysView;
	private TextView hoursView;
	private TextView minutesView;
	private TextView secondsView;
	private Date startDate;
	private Date endDate;
	private TextView daysTextView;
	private TextView hoursTextView;
	private TextView minutesTextView;
	private TextView secondsTextView;
	/**
	 * Set in showCounter and cleared on detach; the detach handler uses it to tell whether a
	 * countdown must be restarted later.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * True after a detach cancelled a running timer, telling onAttachedToWindow to rebuild the
	 * banner.
	 */
	private boolean countdownStopped;

	public CountdownBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		loadDates();
	}

	public CountdownBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		loadDates();
	}

	public CountdownBannerView(Context context) {
		super(context);

		loadDates();
	}

	private void loadDates() {
		if (ConfigValues.discoverShowCountdownTimer() == false) {
			return;
		}

		String sDate = ConfigValues.scheduleCountdownTargetDatetime();
		String eDate = ConfigValues.scheduleCountdownEndDatetime();

		if (TextUtils.isEmpty(sDate) || TextUtils.isEmpty(eDate)) {
			return;
		}

		startDate = DateUtils2.parseDateTimeIn(sDate, DateUtils2.utcZone());
		endDate = DateUtils2.parseDateTimeIn(eDate, DateUtils2.utcZone());

		// The background drawable is only tested here; when it is missing the banner stays empty.
		if (startDate == null || endDate == null || getCountdown_banner_bg() == null) {
			return;
		}

		updateCountdown();

	}

	private Drawable getCountdown_banner_bg() {
		return ThemeManager.getDrawable("countdown_banner_bg", true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing the old counter or message first keeps the new one from stacking on top of it.
		if (countdownStopped) {
			countdownStopped = false;
			removeAllViews();
			updateCountdown();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
			countdownStopped = true;
		}
	}

	/**
	 * Chooses among three states by comparing now to start, then to end. For example, with start
	 * 10:00, end 12:00 and now 11:00, start is not after now but end is, so the during-message is
	 * shown.
	 */
	private void updateCountdown() {

		Calendar now = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		start.setTime(startDate);

		if (start.after(now)) {
			showCounter(now, start);
		} else {

			Calendar end = Calendar.getInstance();
			end.setTime(endDate);

			if (end.after(now)) {
				showEndMessage();
			} else {
				showPreStartMessage();
			}
		}

	}

	private void showPreStartMessage() {
		showMessage(ConfigValues.scheduleCountdownMessageAfter());
	}

	private void showEndMessage() {
		// Clears first because onFinish reaches here while the counter layout is still attached.
		removeAllViews();
		showMessage(ConfigValues.scheduleCountdownMessageDuring());
	}

	private void showCounter(Calendar now, Calendar start) {
		LinearLayout l = (LinearLayout) View.inflate(getContext(), LayoutIds.countdown_banner_counter, null);

		daysView = (TextView) l.findViewById(ViewIds.days);
		daysTextView = (TextView) l.findViewById(ViewIds.days_text);
		hoursView = (TextView) l.findViewById(ViewIds.hours);
		hoursTextView = (TextView) l.findViewById(ViewIds.hours_text);
		minutesView = (TextView) l.findViewById(ViewIds.minutes);
		minutesTextView = (TextView) l.findViewById(ViewIds.minutes_text);
		secondsView = (TextView) l.findViewById(ViewIds.seconds);
		secondsTextView = (TextView) l.findViewById(ViewIds.seconds_text);

		ResourceUtils.setBackgroundSafe(this, getCountdown_banner_bg());

		addView(l);

		// Milliseconds left until the start instant; the timer counts down from this value with
		// one tick every 1000 ms.
		long futureInMillis = start.getTimeInMillis() - now.getTimeInMillis();

		countDownTimer = new CountDownTimer(futureInMillis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

				// Each unit is written only when its number view exists in the counter layout, and
				// its label takes the plural form chosen for that count, such as 1 versus 2 days.
				if (daysView != null) {
					int days = (int) DateUtils2.millisToDays(millisUntilFinished);
					daysView.setText(String.valueOf(days));
					daysTextView.setText(getResources().getQuantityString(com.selbero.azimov.PluralIds.days_capital, days));
				}

				if (hoursView != null) {
					int hours = (int) DateUtils2.hourOfDay(millisUntilFinished);
					// Hours and minutes are padded to two digits with a trailing separator, so 5
					// hours shows as "05 :"; seconds get no separator.
					String value = padTwoDigits(hours) + " :";
					hoursView.setText(value);
					hoursTextView.setText(getResources().getQuantityString(com.selbero.azimov.PluralIds.short_hours, hours));
				}

				if (minutesView != null) {
					int minutes = (int) DateUtils2.minuteOfHour(millisUntilFinished);
					String value = padTwoDigits(minutes) + " :";
					minutesView.setText(value);
					minutesTextView.setText(getResources().getQuantityString(com.selbero.azimov.PluralIds.short_minutes, minutes));
				}

				if (secondsView != null) {
					int seconds = (int) DateUtils2.secondOfMinute(millisUntilFinished);
					String value = padTwoDigits(seconds);
					secondsView.setText(value);
					secondsTextView.setText(getResources().getQuantityString(com.selbero.azimov.PluralIds.short_seconds, seconds));
				}

			}

			@Override
			public void onFinish() {
				showEndMessage();
			}
		}.start();


	}

	/**
	 * Values below 10 get a leading zero: 7 becomes "07" while 12 stays "12".
	 */
	private String padTwoDigits(int v) {
		if (v < 10) {
			return "0" + v;
		} else {
			return String.valueOf(v);
		}
	}

	/**
	 * Adds a text view with a fixed 19sp size, the theme countdown color and a 40dp left margin;
	 * existing children are not removed here, so callers needing a single message clear first.
	 */
	private void showMessage(String message) {
		AzimovTextView textView = new AzimovTextView(getContext());
		textView.setText(message);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		textView.setTextColor(getResources().getColor(ColorResources.countdown_text_color));
		ResourceUtils.setBackgroundSafe(this, getCountdown_banner_bg());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int padding = AppUtils.dpToPixels(40);
		params.setMargins(padding, 0, 0, 0);

		addView(textView, params);

	}

}
