/*
 * Binds live poll rows by wrapping the cursor in a LivePoll. In collapsed mode a row shows the
 * question in at most three lines, a subtitle with round, vote count and closing time, and no
 * voting views. In expanded mode a row shows a results bar chart once the user has voted or the
 * poll is closed. Otherwise it shows check boxes or radio buttons and a submit button that passes
 * the chosen option indices to the VoteListener. setExpanded2 changes the mode for rows bound
 * after the change.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.database.LivePoll;
import com.selbero.azimov.format.RelativeTimeFormatter;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovCheckBox;
import com.selbero.azimov.view.AzimovRadioButton;
import com.selbero.azimov.view.ViewCache;

import app.config.ConfigValues;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Live Poll adapter
 */
public class PollCursorAdapter extends RowAdapter {

    /**
     * Receives the poll id and the zero-based indices of the chosen options, counted in the order
     * of the poll's options.
     */
    public interface VoteListener {
        void onVoteSubmitted(int liveQuestionId, List<Integer> answers);
    }

    private final VoteListener listener;
    /**
     * Read on every bindView, so a mode change only shows once rows are bound again.
     */
    private boolean expanded2;

    public PollCursorAdapter(Context context, boolean expanded2, VoteListener listener) {
        super(context, null, null);
        this.listener = listener;
        this.expanded2 = expanded2;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        List<String> titleBindList = new ArrayList<>(1);
        titleBindList.add("header");
        bindHeaderWithSubtitle(context, view, cursor, titleBindList, null, null);

        LivePoll poll = new LivePoll(cursor);

        bindTag(view, poll.getId());

        ViewCache cache = getViewHolder(view);

        TextView title = (TextView) cache.findView(ViewIds.title);
        if (title != null) {
            title.setText(poll.getQuestion());
            // Collapsed rows cap the question at three lines. Expanded rows remove the cap, which
            // is needed because a reused row may still hold the three-line limit.
            if (!expanded2) {
                title.setMaxLines(3);
            } else {
                title.setMaxLines(Integer.MAX_VALUE);
            }
        }

        TextView subTitle = (TextView) cache.findView(ViewIds.subtitle);
        if (subTitle != null) {
            String subText = "";
            Integer gp = poll.getGroupPosition();
            if (gp != null) {
                // The subtitle is built from the round text, the optional vote count and the
                // closing date. Each earlier piece is followed by " – ", so the closing date is
                // always last.
                subText = context.getString(StringResourceIds2.session_live_poll_round, String.valueOf(gp)) + " \u2013 ";
            }

            if (ConfigValues.pollShowVotesCount()) {
                int numUsers = poll.getNumUsers();
                // numUsers both picks the plural form and fills the number into the text.
                String votes = context.getResources().getQuantityString(com.selbero.azimov.PluralIds.session_live_poll_number_votes, numUsers, numUsers);
                subText += votes + " \u2013 ";
            }

            subText += formatClosingDate(poll);
            subTitle.setText(subText);

            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            // The leading icon shows whether this user's answers have been sent.
            builder.withResource(poll.isAnswersSent() ? DrawableIds.ic_polls_voted : DrawableIds.ic_polls_not_voted);
            subTitle.setCompoundDrawablesWithIntrinsicBounds(builder.build(), null, null, null);
            subTitle.setCompoundDrawablePadding(AppUtils.dpToPixels(5));
        }

        View divider = cache.findView(ViewIds.divider);
        View contentLayout = cache.findView(ViewIds.content_layout);

        if (expanded2) {
            // Results replace the voting controls once answers are sent or the poll has closed.
            boolean showChart = poll.isAnswersSent() || poll.isClosed();

            if (showChart) {
                bindChartView(context, poll, cache);
            } else {
                bindVoteControls(context, poll, cache);
            }

            ViewUtil.setVisibilityIfPresent(divider, View.GONE);

            if (contentLayout != null) {
                contentLayout.setClickable(false);
            }
        } else {
            ViewUtil.setVisibilityIfPresent(divider, View.VISIBLE);

            if (contentLayout != null) {
                contentLayout.setClickable(true);
            }

            // A collapsed row may be reused from an expanded one, so every view used only when
            // expanded is hidden again here.
            ViewUtil.setVisibilityIfPresent(cache.findView(ViewIds.chart), View.GONE);
            ViewUtil.setVisibilityIfPresent(cache.findView(ViewIds.p_value), View.GONE);
            ViewUtil.setVisibilityIfPresent(cache.findView(ViewIds.options), View.GONE);
            ViewUtil.setVisibilityIfPresent(cache.findView(ViewIds.btn_submit), View.GONE);
            ViewUtil.setVisibilityIfPresent(cache.findView(ViewIds.submitted_pending), View.GONE);
        }
    }

    @Override
    protected int getItemLayout(Cursor cursor) {
        return LayoutIds.row_poll;
    }

    public void setExpanded2(boolean expanded2) {
        this.expanded2 = expanded2;
    }

    public void bindVoteControls(Context context, LivePoll liveQuestion, ViewCache cache) {
        ViewUtil.setVisibilityIfPresent(cache.findView(ViewIds.chart), View.GONE);
        ViewUtil.setVisibilityIfPresent(cache.findView(ViewIds.p_value), View.GONE);

        final RadioGroup rgOptions = (RadioGroup) cache.findView(ViewIds.options);
        if (rgOptions != null) {
            rgOptions.setVisibility(View.VISIBLE);
            // Options are rebuilt from scratch on each bind. Without clearing, a reused row would
            // pile up buttons from earlier binds.
            rgOptions.removeAllViews();
            rgOptions.clearCheck();
        }

        List<String> options = liveQuestion.getOptions();
        int size = options.size();
        for (int i = 0; i < size; ++i) {
            createOptionButton(context, liveQuestion, rgOptions, options, i);
        }

        final Button submitButton = (Button) cache.findView(ViewIds.btn_submit);
        final TextView pendingTextView = (TextView) cache.findView(ViewIds.submitted_pending);

        // An empty answer list means the user has not voted, so the submit button is offered.
        // Otherwise the pending text replaces it.
        if (liveQuestion.getAnswers().isEmpty()) {
            ViewUtil.setVisibilityIfPresent(pendingTextView, View.GONE);

            if (submitButton != null) {
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setOnClickListener(view -> {

                    List<Integer> answers = new ArrayList<>();

                    if (rgOptions != null) {
                        answers = new ArrayList<>(rgOptions.getChildCount());

                        // Only CompoundButtons are counted, which skips the separators placed
                        // around each option. With children [sep, A, sep, B, sep, C, sep],
                        // checking C gives index 2, not child index 5.
                        int optionRangePos = 0;

                        for (int i = 0; i < rgOptions.getChildCount(); ++i) {
                            View child = rgOptions.getChildAt(i);
                            if (child instanceof CompoundButton) {
                                if (((CompoundButton) child).isChecked()) {
                                    answers.add(optionRangePos);
                                    // A single-choice poll stops at the first checked option. A
                                    // multi-choice poll collects every checked one in order.
                                    if (!liveQuestion.isMulti()) {
                                        break;
                                    }
                                }
                                ++optionRangePos;
                            }
                        }
                    }

                    // A click with nothing checked does nothing. Otherwise the button is swapped
                    // for the pending text before the listener is called.
                    if (!answers.isEmpty()) {
                        submitButton.setVisibility(View.GONE);

                        if (pendingTextView != null) {
                            pendingTextView.setVisibility(View.VISIBLE);
                        }

                        listener.onVoteSubmitted(liveQuestion.getId(), answers);
                    }
                });
            }
        } else {
            ViewUtil.setVisibilityIfPresent(submitButton, View.GONE);
            ViewUtil.setVisibilityIfPresent(pendingTextView, View.VISIBLE);
        }
    }

    public void bindChartView(Context context, LivePoll poll, ViewCache cache) {
        final View submitButton = cache.findView(ViewIds.btn_submit);
        if (submitButton != null) {
            submitButton.setVisibility(View.GONE);
        }

        final View pendingTextView = cache.findView(ViewIds.submitted_pending);
        if (pendingTextView != null) {
            pendingTextView.setVisibility(View.GONE);
        }

        final BarChart chart = (BarChart) cache.findView(ViewIds.chart);
        if (chart == null) {
            return;
        }

        chart.setVisibility(View.VISIBLE);
        chart.setDescription(null);

        List<String> optionLabels = new ArrayList<>();

        List<String> options = poll.getOptions();
        // Each option gets a letter in order, A for the first, B for the second and so on. These
        // letters are the chart's x labels and the prefixes of the option buttons below.
        char letter = 'A';
        for (int i = 0; i < options.size(); ++i) {
            optionLabels.add(Character.toString(letter));
            ++letter;
        }

        // Shows a value rounded to a whole number followed by " %"; for example, 42.0 becomes "42
        // %".
        ValueFormatter valueFormatter = value -> String.format(Locale.getDefault(), "%.0f %%", value);

        List<LivePoll> groupPolls = poll.getGroupPolls();
        int groupsCount = groupPolls.size();
        // A legend is shown only when the poll's group has more than one round.
        boolean showLegend = groupsCount > 1;

        Integer groupPosition = poll.getGroupPosition();
        if (groupPosition != null) {
            // showLegend guarantees at least two group polls, so get(1) is in range. When this
            // poll is round 1 and round 2 has already opened, only the first round's data is
            // charted and the legend is hidden.
            if (groupPosition == 1
                    && showLegend
                    && new Date().after(groupPolls.get(1).getOpenTime())) {
                // This should not be shown any more
                groupsCount = 1;
                showLegend = false;
            }
        }

        chart.getLegend().setEnabled(showLegend);

        YAxis leftAxis = chart.getAxisLeft();
        AxisBase rightAxis = chart.getAxisRight();

        leftAxis.setValueFormatter(valueFormatter);
        leftAxis.setDrawGridLines(false);
        // The values are percentages, so the axis stops at 100.
        leftAxis.setAxisMaxValue(100f);

        rightAxis.setEnabled(false);

        List dataSets = new ArrayList<>();

        for (int j = 0; j < groupsCount; ++j) {

            LivePoll groupPoll = groupPolls.get(j);
            List<BarEntry> entries = new ArrayList<>();

            for (int i = 0; i < groupPoll.getOptions().size(); ++i) {
                float countNormalized = groupPoll.getResults().get(i);

                // The share is this option's result divided by the number of users. For example, 7
                // of 20 gives 0.35 and a bar of 35. With zero users the float division gives NaN,
                // which Math.round turns into 0, or Infinity, which it turns into
                // Integer.MAX_VALUE.
                float aggregateValue = countNormalized / groupPoll.getNumUsers();
                int result = Math.round(aggregateValue * 100);

                // The x index i lines up with the option letter at the same position in
                // optionLabels.
                entries.add(new BarEntry(result, i));
            }

            // Data sets are labeled by 1-based round number, matching the round text in the
            // subtitle.
            String legendTitle = context.getString(StringResourceIds2.session_live_poll_round, String.valueOf(j + 1));
            DataSet<BarEntry> dataSet = new BarDataSet(entries, legendTitle);

            ThemeManager.IntBuilder colorBuilder = ThemeManager.IntBuilder.create(context);
            // Colors are looked up per round, as in sessionlive_poll_color_code_1 for the first
            // round. If the name does not resolve, the data set keeps the chart's default color.
            colorBuilder.addName("sessionlive_poll_color_code_" + (j + 1));
            Integer color = colorBuilder.resolve();
            if (color != null) {
                dataSet.setColor(color);
            }

            dataSet.setValueFormatter(valueFormatter);

            dataSets.add(dataSet);
        }

        BarData data = new BarData(optionLabels, dataSets);
        chart.setData(data);

        TextView pValueTextView = (TextView) cache.findView(ViewIds.p_value);
        if (pValueTextView != null) {
            pValueTextView.setVisibility(View.GONE);
            // The header of the first group poll is shown as the p-value only when the config
            // enables it, the legend is visible and the header is not empty.
            if (ConfigValues.pollShowPvalue() && showLegend) {
                String pValue = groupPolls.get(0).getHeader();
                if (!TextUtils.isEmpty(pValue)) {
                    pValueTextView.setVisibility(View.VISIBLE);
                    pValueTextView.setText(this.context.getString(StringResourceIds2.session_live_poll_p_value, pValue));
                } else {
                    pValueTextView.setVisibility(View.GONE);
                }
            } else {
                pValueTextView.setVisibility(View.GONE);
            }
        }

        final RadioGroup rgOptions = (RadioGroup) cache.findView(ViewIds.options);
        if (rgOptions != null) {
            rgOptions.setVisibility(View.VISIBLE);

            // In results mode the options are rebuilt as disabled buttons labeled "A: option
            // text", with the user's own answers checked.
            rgOptions.removeAllViews();
            rgOptions.clearCheck();
        }

        int replyCount = options.size();
        letter = 'A';
        for (int i = 0; i < replyCount; ++i) {
            CompoundButton button = createOptionButton(context, poll, rgOptions, options, i);
            button.setText(Character.toString(letter) + ": " + button.getText());

            // getAnswers holds the zero-based option indices that were sent, the same indexing the
            // submit handler produces.
            if (poll.getAnswers().contains(i)) {
                button.setChecked(true);
            }

            button.setEnabled(false);

            ++letter;
        }

        chart.animateY(600);
    }

    /**
     * Uses a check box for multi-choice polls and a radio button otherwise. A separator goes
     * before the first option and after every option, so n options give 2n+1 children; the submit
     * handler's counting relies on this layout. rgOptions must be present whenever there are
     * options.
     */
    private CompoundButton createOptionButton(Context context, LivePoll liveQuestion, final RadioGroup rgOptions, List<String> options, int position) {
        CompoundButton button;
        if (liveQuestion.isMulti()) {
            button = new AzimovCheckBox(context);
        } else {
            button = new AzimovRadioButton(context);
        }

        int topPadding = AppUtils.dpToPixels(8);
        button.setPadding(0, topPadding, 0, topPadding);

        button.setText(options.get(position));

        ThemeManager.IntBuilder intBuilder = ThemeManager.IntBuilder.create(context);
        intBuilder.withResource(ColorResources.row_title_textColor);

        Integer textColor = intBuilder.resolve();
        if (textColor != null) {
            button.setTextColor(textColor);
        }

        // Only the first option adds the leading separator, so separators are not doubled between
        // options.
        if (position == 0) {
            rgOptions.addView(ViewUtil.createSeparator(context, false));
        }

        rgOptions.addView(button);
        rgOptions.addView(ViewUtil.createSeparator(context, false));

        return button;
    }

    public String formatClosingDate(LivePoll liveQuestion) {
        RelativeTimeFormatter.Builder formatterBuilder = new RelativeTimeFormatter.Builder();
        // The absolute pattern gives the month name, day, "at" and a 12-hour time, always in US
        // English.
        formatterBuilder.setFormatter(new SimpleDateFormat("MMMM dd 'at' h:mm a", Locale.US));
        formatterBuilder.setMaxUnit(RelativeTimeFormatter.RelativeUnit.DAYS);
        // The relative text is measured between the poll's close time and the current time.
        formatterBuilder.setBaseTime(liveQuestion.getCloseTime().getTime());

        RelativeTimeFormatter relativeTimeFormatter = formatterBuilder.build();

        // Closed polls use the "closed" string and open polls the "closes" string, both filled
        // with the same formatted time.
        int formatId = liveQuestion.isClosed() ? StringResourceIds2.session_live_poll_date_closed : StringResourceIds2.session_live_poll_date_closes;

        String time = relativeTimeFormatter.format(System.currentTimeMillis());

        return context.getString(formatId, time);
    }

}
