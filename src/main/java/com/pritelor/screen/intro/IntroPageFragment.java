/*
 * One intro page: it shows an Intro's picture, title, description and action buttons, and hands
 * button presses to an IntroPresenter2 built from the fragment arguments. newInstance stores the
 * Intro under "ARG_INTRO" together with a "/intro" navigation entry, and createPresenter reads the
 * Intro back. onViewCreated looks up the views, and onActivityCreated then binds whatever intro
 * the presenter holds. Closing the intro is delegated to the pager fragment in the content frame.
 */
package com.pritelor.screen.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ConfigValues;

import com.pritelor.core.fragment.PresenterFragment;
import com.selbero.azimov.LayoutIds;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.Intro;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.NavigationBundles;

public class IntroPageFragment extends PresenterFragment implements IntroView {

    private ImageView imageView;
    private TextView titleView, descView;
    private Button positiveButton, negativeButton;

    public static IntroPageFragment newInstance(Intro intro) {
        Bundle args = createArguments(intro);
        Nav nav = new Nav("/intro");
        NavigationBundles.putNavigation(nav, args);
        IntroPageFragment fragment = new IntroPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateUserName() {
        // Does nothing before the views exist. The placeholder is replaced in the text already
        // shown, so after one replacement later calls find nothing to change.
        if (titleView != null) {
            String title = titleView.getText().toString();

            if (title.contains("{:user_full_name:}")) {
                String userName = AttendeeApi.getInstance().getAttendeeCredentials().getDisplayName();

                // Falls back to the generic user string when the attendee has no display name.
                if (userName == null) {
                    userName = requireContext().getString(StringResourceIds2.user);
                }

                titleView.setText(title.replace("{:user_full_name:}", userName));
            }
        }
    }

    /**
     * A page closes the intro through the pager that holds it.
     */
    @Override
    public void finishIntro() {
        // Finds whatever fragment holds the content frame; if it is not an intro pager, nothing
        // happens.
        Fragment pager = getParentFragmentManager().findFragmentById(ViewIds.content_frame);
        if (pager instanceof IntroPagerView) {
            ((IntroPagerView) pager).finishIntro();
        }
    }

    @Override
    protected IntroView createView() {
        // The fragment serves as its own view for the presenter.
        return this;
    }

    private static Bundle createArguments(Intro intro) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ARG_INTRO", intro);
        return arguments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_intro, container, false);
    }

    @Override
    protected IntroPresenter2 createPresenter() {
        Bundle arguments = requireArguments();
        // requireArguments throws if no arguments were set; without the "ARG_INTRO" key the intro
        // is null.
        Intro intro = (Intro) arguments.getSerializable("ARG_INTRO");
        return new IntroPresenter2(getContent(), intro);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = (ImageView) view.findViewById(ViewIds.image);
        titleView = (TextView) view.findViewById(ViewIds.title);
        descView = (TextView) view.findViewById(ViewIds.desc);
        positiveButton = (Button) view.findViewById(ViewIds.action_positive);
        negativeButton = (Button) view.findViewById(ViewIds.action_negative);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntroPresenter2 presenter = (IntroPresenter2) getPresenter();
        // Binding waits until here because the views are found in onViewCreated and the intro
        // comes from the presenter.
        bindIntro(presenter.getIntro());
    }

    private void bindIntro(Intro intro) {
        ImageUtil.ImageLoader.intoUrl(imageView, intro.getPictureBigUrl()).load();
        titleView.setText(intro.name());

        // The name placeholder is filled only when an attendee is logged in; otherwise it stays in
        // the title.
        if (AttendeeApi.getInstance().hasAttendeeLogin()) {
            updateUserName();
        }

        descView.setText(intro.getDescription());
        positiveButton.setText(intro.getActionText());
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intro is read from the presenter at click time rather than captured when
                // bindIntro ran.
                IntroPresenter2 presenter = (IntroPresenter2) getPresenter();
                Intro intro = presenter.getIntro();
                presenter.runIntroAction(IntroPageFragment.this, intro);
            }
        });
        // The page's own negative button shows only when the intro is not plain, not mandatory,
        // and the bottom-bar negative action is disabled; when that config is on, the pager
        // fragment shows the negative action instead.
        if (intro.getIntroType() == Intro.IntroType.PLAIN ||
                ConfigValues.introEnableBottomBarNegativeButton()
                || intro.isMandatory()) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(intro.getActionSkip());
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntroPresenter2 presenter = (IntroPresenter2) getPresenter();
                    // Skipping from the page goes through the presenter's notifyIntroStarted.
                    presenter.notifyIntroStarted();
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                  String[] permissions,
                  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IntroPresenter2 presenter = (IntroPresenter2) getPresenter();
        // Forwards every permission result to the presenter's location handler, which gets the
        // request code to match.
        presenter.onLocationPermissionResult(requestCode, grantResults);
    }

    @Override
    protected boolean shouldSubscribeEvents() {
        // Pages do not subscribe to bus events.
        return false;
    }
}
