/*
 * Builds a bottom-anchored button view from a message and an integer tag, optionally attaching it
 * to a RelativeLayout container. The two setters return BottomButton so calls can be chained on
 * the subclass type.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selbero.azimov.util.AppUtils;

public class BottomButton extends BottomSheetRequestView {
  /**
   * Constructor
   *
   * @param context context
   */
  public BottomButton(Context context) {
    super(context);
  }

  @Override
  public BottomButton setMessage(String message) {
    super.setMessage(message);
    return this;
  }

  @Override
  public BottomButton setActionListener(View.OnClickListener listener) {
    super.setActionListener(listener);
    return this;
  }

  /**
   * When container is null the button is returned unattached and without layout params. Otherwise
   * any earlier view carrying the same tag is removed first, so repeated calls replace the button
   * instead of stacking copies.
   */
  public static BottomButton createBottomButton(RelativeLayout container, String message, Context context, int tag){
    BottomButton button = new BottomButton(context);
    button.setMessage(message);
    button.setTag(tag);

    if (container !=null) {
      View old = container.findViewWithTag(tag);
      if (old != null) {
        container.removeView(old);
      }

      // On large screens the width is a fixed 496 dp converted to pixels. Elsewhere it fills the
      // parent width.
      int width = AppUtils.isLargeScreen() ? AppUtils.dpToPixels(496) :
          ViewGroup.LayoutParams.MATCH_PARENT;

      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
          width, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      button.setLayoutParams(lp);
      container.addView(button);
    }
    return button;
  }
}
