/*
 * Shows the header of the game screen: the attendee's profile picture, a themed background, and
 * either the user's score and rank or a not-logged-in message. Stats come from GameApi.getRank in
 * onCreate and are drawn in onViewCreated. While registered on the event bus, the header redraws
 * the stats when GameApi posts a GameTabHolder, and refetches and redraws everything on attendee
 * login. Colours, drawables and text gravity come from ThemeManager, and config flags can hide the
 * score or rank.
 */
package com.selbero.azimov.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.model.AttendeeCredentials;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ImageUtil;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import com.squareup.otto.Subscribe;

public class GameHeaderFragment extends Fragment {

  /**
   * Set from getRank, which never returns null, and replaced by bus updates.
   */
  private GameScore stats;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.game_header, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Registered here and unregistered in onDestroyView, so bus callbacks stop before the view is torn down.
    EventBus.register(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.unregister(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs before the view exists, so stats is ready when onViewCreated binds it.
    stats = GameApi.getInstance().getRank();
  }

  @Subscribe
  public void onAttendeeLogin(AttendeeApi.LoginSuccessEvent e) {
    View view = getView();

    stats = GameApi.getInstance().getRank();
    bindViews(view);
  }

  @Subscribe
  public void onGameUserGlobalStatsChanged(GameTabHolder holder) {
    View view = getView();

    stats = holder.getData();
    bindStats(view);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    bindViews(view);
  }

  /**
   * Picture and background are bound in every state; the stats block and the not-logged-in message
   * are exclusive, chosen by the attendee login.
   */
  private void bindViews(View view) {
    bindProfilePicture(view);
    bindBackground(view);

    if (isLoggedIn()) {
      bindStats(view);
    } else {
      bindNotLoggedIn(view);
    }
  }

  /**
   * Themes the game_header child when the layout has one, otherwise the view passed in.
   */
  private void bindBackground(View view) {
    View actionsHeader = view.findViewById(ViewIds.game_header);
    if(actionsHeader != null) {
      view = actionsHeader;
    }
    ThemeManager.DrawableBuilder drawableBuilder = ThemeManager.DrawableBuilder.create(getActivity());
    drawableBuilder.withResource(ColorResources.game_header_bgColor);
    ResourceUtils.setBackgroundSafe(view, drawableBuilder.build());
  }

  /**
   * With no credentials or no picture URLs, the loader gets a null URL, with the profile
   * placeholder set.
   */
  private void bindProfilePicture(View view) {
    RoundedImageView profilePic = (RoundedImageView) view.findViewById(ViewIds.game_header_profile_picture);

    // load the profile picture
    AttendeeCredentials attendeeCredentials = AttendeeApi.getInstance().getAttendeeCredentials();
    String profilePictureUrl = null;
    if (attendeeCredentials != null) {
      // prefer the smaller picture, fall back to the big one
      profilePictureUrl = attendeeCredentials.getPictureUrl();
      if (TextUtils.isEmpty(profilePictureUrl)) {
        profilePictureUrl = attendeeCredentials.getPictureBigUrl();
      }
    }

    ImageUtil.ImageLoader imageLoader = ImageUtil.ImageLoader.intoUrl(profilePic, profilePictureUrl);
    imageLoader.setPlaceholderResId(DrawableIds.profile_placeholder);
    imageLoader.load();
    profilePic.setBorderColor(getBorderColor());
  }

  /**
   * Shows the stats block and hides the message; each missing value is shown as -.
   */
  private void bindStats(View view) {
    view.findViewById(ViewIds.game_header_stats).setVisibility(View.VISIBLE);
    view.findViewById(ViewIds.game_header_not_loggedin).setVisibility(View.GONE);
    int textColor = getTextColor();

    // bind user points
    TextView userScoreLabel = (TextView) view.findViewById(ViewIds.game_header_stats_my_points_label);
    userScoreLabel.setText(SemanticStrings.getGameScoreHeading());
    userScoreLabel.setTextColor(textColor);

    TextView userScore = (TextView) view.findViewById(ViewIds.game_header_stats_my_points_value);
    userScore.setTextColor(textColor);
    Integer myScore = stats.getScore();
    userScore.setText(myScore == null? "-" : myScore.toString());

    if (!ConfigValues.actionsHeaderShowScore()) {
      userScoreLabel.setVisibility(View.GONE);
      userScore.setVisibility(View.GONE);
    }

    // bind user ranking
    TextView userPositionLabel = (TextView) view.findViewById(ViewIds.game_header_stats_my_rank_label);
    userPositionLabel.setTextColor(textColor);

    TextView userPosition = (TextView) view.findViewById(ViewIds.game_header_stats_my_rank_value);
    userPosition.setTextColor(textColor);
    Integer myRank = stats.getRank();
    String rankString = myRank == null? "-" : myRank.toString();
    Integer myPlayers = stats.getPlayers();
    String playersString = myPlayers == null? "-" : myPlayers.toString();
    // Shown as rank/players, e.g. rank 4 of 120 gives 4/120, and an unknown rank with 120 players
    // gives -/120.
    userPosition.setText(rankString + "/" + playersString);

    ImageView userRankBadge = (ImageView) view.findViewById(ViewIds.game_header_stats_my_rank_bg);
    // Ranks 1, 2 and 3 get their own badge, and other ranks up to 10, e.g. 7, get the top-10
    // badge; rank 11 or no rank sets a null drawable, clearing any badge from an earlier bind.
    if (userRankBadge != null) {
      Drawable d = null;
      if (myRank != null && myRank == 1) {
        ThemeManager.DrawableBuilder drawableBuilder = ThemeManager.DrawableBuilder.create(getActivity());
        drawableBuilder.withResource(DrawableIds.game_header_stats_my_rank_first_bg);
        d = drawableBuilder.build();
      } else if (myRank != null && myRank == 2) {
        ThemeManager.DrawableBuilder drawableBuilder = ThemeManager.DrawableBuilder.create(getActivity());
        drawableBuilder.withResource(DrawableIds.game_header_stats_my_rank_second_bg);
        d = drawableBuilder.build();
      } else if (myRank != null && myRank == 3) {
        ThemeManager.DrawableBuilder drawableBuilder = ThemeManager.DrawableBuilder.create(getActivity());
        drawableBuilder.withResource(DrawableIds.game_header_stats_my_rank_third_bg);
        d = drawableBuilder.build();
      } else if (myRank != null && myRank <= 10) {
        ThemeManager.DrawableBuilder drawableBuilder = ThemeManager.DrawableBuilder.create(getActivity());
        drawableBuilder.withResource(DrawableIds.game_header_stats_my_rank_top10_bg);
        d = drawableBuilder.build();
      }

      userRankBadge.setImageDrawable(d);
    }

    // Values are bound before hiding, and nothing here makes these views visible again, so a rank
    // hidden by config stays hidden for the view's lifetime.
    if (!ConfigValues.actionsHeaderShowRank()) {
      userPositionLabel.setVisibility(View.GONE);
      userPosition.setVisibility(View.GONE);
      if (userRankBadge != null) {
        userRankBadge.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Mirror of the visibility switch in bindStats, with text gravity taken from a theme integer.
   */
  private void bindNotLoggedIn(View view) {
    TextView tv = (TextView) view.findViewById(ViewIds.game_header_not_loggedin);
    tv.setVisibility(View.VISIBLE);
    view.findViewById(ViewIds.game_header_stats).setVisibility(View.GONE);

    tv.setTextColor(getTextColor());
    tv.setGravity(ThemeManager.getThemeInteger(IntResourceIds.game_header_textGravity));
  }

  /**
   * Resolved from the theme on each call, not cached; getTextColor works the same way.
   */
  private int getBorderColor() {
    ThemeManager.IntBuilder color = ThemeManager.IntBuilder.create(getActivity());
    color.withResource(ColorResources.game_header_roundedBorderColor);
    return color.resolve();
  }

  private int getTextColor() {
    ThemeManager.IntBuilder color = ThemeManager.IntBuilder.create(getActivity());
    color.withResource(ColorResources.game_header_textColor);
    return color.resolve();
  }

  private boolean isLoggedIn() {
    return AttendeeApi.getInstance().hasAttendeeLogin();
  }
}
