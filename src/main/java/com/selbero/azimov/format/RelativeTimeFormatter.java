/*
 * Turns an epoch-millisecond timestamp into a localized phrase relative to a base time: a count of
 * minutes, hours or days with an "in" prefix or an "ago" suffix, or a just-now string. The Builder
 * collects the largest allowed unit, the date format and the base time. format subtracts the base
 * time, pickUnit chooses a unit from the size of the delta, and formatPlural builds the phrase
 * from plural resources. Deltas that reach the max unit's length go to formatTimestamp and its
 * date formatter instead.
 */
package com.selbero.azimov.format;

import com.selbero.azimov.Controller;
import com.selbero.azimov.PluralIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.util.ArrayUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RelativeTimeFormatter {

    public static class Builder {

        private RelativeUnit[] units;
        private RelativeUnit maxUnit;
        private DateFormat formatter;
        private long baseTime;

        public Builder setMaxUnit(RelativeUnit maxUnit) {
            this.maxUnit = maxUnit;
            return this;
        }

        public Builder setFormatter(DateFormat formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder setBaseTime(long baseTime) {
            this.baseTime = baseTime;
            return this;
        }

        public RelativeTimeFormatter build() {
            return new RelativeTimeFormatter(this);
        }
    }

    public enum RelativeUnit {
        NOW(0L, PluralIds.just_now),
        MINUTES(1000L * 60L, PluralIds.minutes),
        /**
         * Each length builds on the previous constant, so HOURS is 3,600,000 ms and DAYS is
         * 86,400,000 ms.
         */
        HOURS(60L * MINUTES.timeInMillis, PluralIds.hours),
        DAYS(24L * HOURS.timeInMillis, PluralIds.days),
        /**
         * TIMESTAMP has no length and no plural resource; it only tells format to use the date
         * formatter.
         */
        TIMESTAMP(-1L, -1);

        private final long timeInMillis;
        private final int pluralString;

        RelativeUnit(long timeInMillis, int pluralString) {
            this.timeInMillis = timeInMillis;
            this.pluralString = pluralString;
        }
    }

    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private long baseTime = 0;
    private RelativeUnit[] units;
    private RelativeUnit maxUnit;

    RelativeTimeFormatter(Builder builder) {
        this.units = builder.units;
        this.maxUnit = builder.maxUnit;
        this.formatter = builder.formatter;
        this.baseTime = builder.baseTime;

        // Default to every unit
        if (units == null) {
            // Falls back to all five units in declaration order, NOW through TIMESTAMP, and
            // pickUnit relies on that ascending order.
            units = RelativeUnit.values();
        }
    }

    /**
     * Determines the best unit for the deltaTime
     */
    private RelativeUnit pickUnit(long deltaTime) {
        long absDelta = deltaTime < 0 ? -deltaTime : deltaTime;
        // Any delta whose size reaches the max unit's length goes to the timestamp form, for
        // example 24 hours or more when DAYS is the max unit.
        if (absDelta >= maxUnit.timeInMillis) {
            return RelativeUnit.TIMESTAMP;
        }

        RelativeUnit bestUnit = RelativeUnit.NOW;
        RelativeUnit[] units = this.units.clone();
        // This reverses a copy of the units array; it is reached only for a zero delta,
        // which returns NOW anyway.
        if (absDelta <= 0) {
            ArrayUtils.reverse(units);
        }
        for (RelativeUnit unit : units) {
            if(unit == RelativeUnit.NOW || unit == RelativeUnit.TIMESTAMP)
                continue;

            final float UNIT_FACTOR = 1.0f;
            long magnitude = absDelta / unit.timeInMillis;
            // A unit is chosen only when the delta holds more than one of it, so the previous unit
            // is kept until the next one reaches two. For example, 90 minutes gives HOURS a
            // magnitude of 1 and returns MINUTES, 150 minutes gives HOURS a magnitude of 2, and
            // anything under two minutes stays NOW.
            if (magnitude <= UNIT_FACTOR) {
                return bestUnit;
            } else {
                bestUnit = unit;
            }
        }
        return bestUnit;
    }

    /**
     * Format the timestamp relative to the baseTime
     */
    public String format(long timestamp) {
        // A timestamp after baseTime gives a negative delta, which later becomes an "in ..."
        // phrase, while an earlier one gives "... ago".
        long delta = timestamp - baseTime;
        RelativeUnit unit = pickUnit(delta);
        if (unit == RelativeUnit.TIMESTAMP) {
            return formatTimestamp();
        } else {
            // Return it formatted on the plural code.
            return formatPlural((int) unitCount(delta, unit), unit);
        }
    }

    private String formatTimestamp() {
        return formatter.format(new Date(baseTime));
    }

    private String formatPlural(int count, RelativeUnit unit) {
        // The plural resource is chosen and filled with the count's absolute value, so -3 hours
        // yields the same plural text as 3 hours.
        String result = Controller.getApplicationInstance().getResources().getQuantityString(unit.pluralString, count, count < 0 ? -count : count);

        if (unit == RelativeUnit.NOW) {
            return result;
        } else {
            if (count < 0) {
                // In the future
                result = Controller.getApplicationInstance().getString(StringResourceIds2.in) + " " + result;
            } else {
                // In the past
                result += " " + Controller.getApplicationInstance().getString(StringResourceIds2.ago);
            }
            return result;
        }
    }

    private long unitCount(long delta, RelativeUnit unit) {
        if (unit == null) {
            return -1;
        } else if (unit == RelativeUnit.NOW) {
            return 0;
        } else {
            // Integer division truncates toward zero and keeps the sign; for example, -9,000,000
            // ms with HOURS gives -2.
            return delta / unit.timeInMillis;
        }
    }
}
