/*
 * Shows a ticket row: it loads the item's icon URL into the status image and, on click, opens the
 * item's URL in a web screen. createView inflates the layout and then delegates to bindView, so
 * both paths bind the same way.
 */
package com.selbero.azimov.profile2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.ListItem;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.preferences.ItemViewFactory;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;

public class TicketViewBinder implements ItemViewFactory {


    @Override
    public View createView(ListItem item, ViewGroup parent) {
        // With attachToRoot true, inflate returns parent, so the icon lookup and the click
        // listener apply to parent rather than only to the inflated row.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.detail_ticket_view, parent, true);
        bindView(item, view);
        return view;
    }

    @Override
    public void bindView(final ListItem item, View view) {

        ImageUtil.ImageLoader.intoUrl((ImageView) view.findViewById(ViewIds.iv_ticket_status), item.iconUrl).load();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Nav is built on each click, using the item's URL as read at that moment.
                Nav nav = new Nav("/web");
                nav.setTargetUrl(item.url);
                ReplaceInfoUtil.dispatch(nav);
            }
        });
    }
}
