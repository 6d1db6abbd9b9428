/*
 * Inflates and binds a schedule ticket row: the item's title and title color go on the text view,
 * and a click opens the item's url in a "/web" navigation.
 */
package com.selbero.azimov.profile2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.ListItem;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.preferences.ItemViewFactory;
import com.selbero.azimov.util.ReplaceInfoUtil;

public class ScheduleTicketBinder implements ItemViewFactory {

    @Override
    public View createView(final ListItem item, ViewGroup v) {

        LayoutInflater inflater = LayoutInflater.from(Controller.getAppContext());
        // With attachToRoot true, inflate returns the parent v, so bindView and the caller receive
        // v and findViewById searches within it.
        View itemView = inflater.inflate(LayoutIds.schedule_ticket_view, v, true);
        bindView(item, itemView);
        return itemView;
    }

    @Override
    public void bindView(final ListItem item, View itemView) {

        TextView title = (TextView) itemView.findViewById(ViewIds.tv_title);
        title.setTextColor(item.titleColor);
        title.setText(item.title);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Nav is built on each click from the item captured at bind time.
                Nav nav = new Nav("/web");
                nav.setTargetUrl(item.url);
                ReplaceInfoUtil.dispatch(nav);
            }
        });


    }
}
