// Stand-in for TouchImageView (com.ortiz.touchview, not served): an image view that zooms with a pinch and pans with a drag.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

  private static final float MIN_SCALE = 1f;
  private static final float MAX_SCALE = 3f;

  private final Matrix matrix = new Matrix();
  private final ScaleGestureDetector scaleDetector;
  private float scale = 1f;
  private float lastX;
  private float lastY;

  public TouchImageView(Context context) {
    this(context, null);
  }

  public TouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    scaleDetector = new ScaleGestureDetector(context,
        new ScaleGestureDetector.SimpleOnScaleGestureListener() {
          @Override
          public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
            factor = target / scale;
            scale = target;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(matrix);
            return true;
          }
        });
    setScaleType(ScaleType.MATRIX);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    scaleDetector.onTouchEvent(event);
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastX = event.getX();
        lastY = event.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
          // Panning is not held within the image bounds, and there is no double-tap zoom or fling,
          // all of which the real TouchImageView has.
          matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
          setImageMatrix(matrix);
        }
        lastX = event.getX();
        lastY = event.getY();
        break;
      default:
        break;
    }
    return true;
  }
}
