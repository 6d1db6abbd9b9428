/*
 * Hosts the multi-event tabbed list. onCreate gets the component model from ProductBase, builds
 * the themer before super.onCreate, sets the layout, turns on multi-event mode, installs the
 * toolbar as the action bar, and then applies the theme, the title and the tabs in that order.
 * setupTabs connects a ViewPager to a TabPagerAdapter built from the provider's tabs, links the
 * TabLayout, and gives each tab a custom view styled from the theme. The search item opens the
 * search screen with a shared-element transition from the toolbar.
 */
package com.pritelor.multievent.view;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.pritelor.core.activity.theme.ActivityThemer;
import com.pritelor.multievent.view.search.MEGSearchActivity;
import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuResourceIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.multievent.EventUtils;
import com.selbero.azimov.view.AzimovTextView;

import app.info.ProductBase;
import app.theme.MultiEventComponents;
import app.theme.ThemeResources;
import app.theme.ThemedActivity;

import java.util.List;

/** Activity for showing the MEG tabs. */
public class MEGActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Kept after onCreate so the search item's view can serve as the transition's shared element.
     */
    private Toolbar toolbar;
    private MultiEventComponents model;

    /** Add tabs to the list UI. */
    private void setupTabs(ThemeResources themeResources) {
        final TabProvider tab_list = model.createTabProvider();
        final List<TabItem> tabs = tab_list.getTabs();

        TabLayout tl = (TabLayout) findViewById(ViewIds.tl_tabs);
        ViewPager vp = (ViewPager) findViewById(ViewIds.vp_fragments);
        vp.setAdapter(new TabPagerAdapter(model, getSupportFragmentManager(), tabs));
        // setupWithViewPager creates the tabs from the adapter's page titles, so the loop below
        // must run after it.
        tl.setupWithViewPager(vp);

        int style = themeResources.getListTabTextStyle(this);

        LayoutInflater inflater = getLayoutInflater();
        for (int index = 0; index < tl.getTabCount(); index++) {
            TabLayout.Tab tab = tl.getTabAt(index);
            if (tab != null) {
                // Inflated without attaching; setCustomView places the view in the tab, and the
                // layout must contain a text1 AzimovTextView.
                View tab_view = inflater.inflate(LayoutIds.meg_list_tab, tl, false);
                tab.setCustomView(tab_view);

                AzimovTextView text_view_tab =
                        (AzimovTextView) tab_view.findViewById(android.R.id.text1);
                // A null typeface applies the style to the default family.
                text_view_tab.setTypeface(null, style);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        model = ProductBase.getInstance().getComponent(MultiEventComponents.class);
        ActivityThemer themer = new ThemedActivity(this, model.createThemeResources());
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_meg);
        EventUtils.enableMultiEventMode(getApplicationContext());
        toolbar = (Toolbar) findViewById(ViewIds.tb_actionbar);
        setSupportActionBar(toolbar);
        // The themers run only after the toolbar has been set as the support action bar.
        themer.applyThemers();
        themer.setTitle(getString(StringResourceIds2.app_name_multievent));
        // Asks the model for a second ThemeResources instead of reusing the themer's.
        setupTabs(model.createThemeResources());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResourceIds.menu_meg, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == ViewIds.menu_item_search) {
            // Scene transitions need API 21; the string gives the transition name for the search
            // icon.
            Bundle options =
                    ActivityOptions.makeSceneTransitionAnimation(
                                    this,
                                    toolbar.findViewById(ViewIds.menu_item_search),
                                    this.getString(StringResourceIds2.meg_transition_search_back))
                            .toBundle();
            startActivityForResult(new Intent(this, MEGSearchActivity.class), 0, options);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
