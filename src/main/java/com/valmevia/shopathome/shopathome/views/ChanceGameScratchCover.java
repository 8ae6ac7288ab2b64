/*
 * Renders its children as a scratch-off cover. Each draw paints the children into an offscreen
 * bitmap and then subtracts a same-size mask bitmap, so the cover turns see-through wherever the
 * mask is opaque. punchHole paints soft circles into the mask and samples the mask after each one.
 * Once more than half the samples are colored, uncover fills the whole mask, which clears the
 * cover, and notifies the listener one time.
 */
package com.valmevia.shopathome.shopathome.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.utilities.animations.SimpleAnimationListener;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ChanceGameScratchCover extends FrameLayout {

  // Created lazily at the view's size on first use. Any opaque pixel here erases the matching
  // pixel of the cover in draw.
  private Bitmap maskBitmap;
  private Paint maskPaint;
  // Used as the blur radius for the circle edges and also as the extra margin of the area redrawn
  // in punchHole.
  private int blurPixels = 0;
  // Flips to false only once, in uncover. After that, punchHole and uncover do nothing.
  private Boolean isCovered = true;
  private Paint cutoutPaint;
  private OnUncoveredListener onUncoveredListener;

  public ChanceGameScratchCover(Context context) {
    this(context, null);
  }

  public ChanceGameScratchCover(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChanceGameScratchCover(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ChanceGameScratchCover(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initialize();
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    // The children go into a scratch bitmap rather than the real canvas, so the DST_OUT cutout
    // removes only cover pixels and never what the parent has already drawn.
    Bitmap b = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    super.draw(c);

    // DST_OUT keeps the cover where the mask is transparent and removes it in proportion to the
    // mask's alpha, so the blurred circle edges fade out.
    c.drawBitmap(getMaskBitmap(), 0, 0, cutoutPaint);

    canvas.drawBitmap(b, 0, 0, null);
  }

  private Bitmap getMaskBitmap() {
    if (maskBitmap == null) {
      maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    }
    return maskBitmap;
  }

  public void setMaskBitmap(Bitmap maskBitmap) {
    this.maskBitmap = maskBitmap;
  }

  private void initialize() {
    blurPixels = ViewHelper.getPixelsForDips(getContext(), 2);
    maskPaint = new Paint();
    maskPaint.setStyle(Paint.Style.FILL);
    maskPaint.setColor(Color.BLACK);
    maskPaint.setMaskFilter(new BlurMaskFilter(blurPixels, BlurMaskFilter.Blur.NORMAL));
    cutoutPaint = new Paint();
    cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
  }

  // Samples a grid of interval by interval points, each centered in its cell, and returns the
  // share of points whose pixel is not zero. For example, a 200 by 200 mask with interval 10 has
  // 20 pixel cells, so points sit at 10, 30, up to 190 on each axis; with 60 hits out of 100
  // points, the result is 0.6.
  private float percentColored(Bitmap bitmap, int interval) {
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();
    int widthInterval = bitmapWidth / interval;
    int heightInterval = bitmapHeight / interval;
    int widthSpacing = widthInterval / 2;
    int heightSpacing = heightInterval / 2;
    int widthLimit = bitmapWidth - widthSpacing;
    int heightLimit = bitmapHeight - heightSpacing;
    int nonTransparentPixelCount = 0;
    for (int x = widthSpacing; x <= widthLimit; x += widthInterval) {
      for (int y = heightSpacing; y <= heightLimit; y += heightInterval) {
        if (bitmap.getPixel(x, y) != 0) {
          nonTransparentPixelCount++;
        }
      }
    }

    return (float) nonTransparentPixelCount / (float) (interval * interval);
  }

  public void punchHole(float x, float y, int diameterDips) {
    if (isCovered) {
      int diameter = ViewHelper.getPixelsForDips(getContext(), diameterDips);
      Canvas maskCanvas = new Canvas(getMaskBitmap());
      maskCanvas.drawCircle(x, y, diameter / 2, maskPaint);
      // Checked after every stroke, so the cover clears as soon as more than half of the sampled
      // points are scratched.
      if (percentColored(getMaskBitmap(), 10) > 0.5) {
        uncover(true);
      } else {
        // Only the circle's bounding box is redrawn, widened by the blur radius on each side. For
        // example, a 40 pixel hole at (100, 100) with blurPixels of 4 invalidates the box from
        // 76,76 to 124,124.
        invalidate((int) (x - (diameter / 2) - blurPixels),
                (int) (y - (diameter / 2) - blurPixels),
                (int) (x + (diameter / 2) + blurPixels),
                (int) (y + (diameter / 2) + blurPixels));
      }
    }
  }

  public void setOnUncoveredListener(OnUncoveredListener onUncoveredListener) {
    this.onUncoveredListener = onUncoveredListener;
  }

  public void uncover(boolean animated) {
    if (isCovered) {
      isCovered = false;
      if (animated) {
        // The fade does not persist after it ends. The mask is therefore filled when it finishes,
        // so the cover stays invisible once the view's alpha returns to full.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
          @Override
          public void onAnimationEnd(Animation animation) {
            getMaskBitmap().eraseColor(maskPaint.getColor());
            invalidate(0, 0, getWidth(), getHeight());
            if (onUncoveredListener != null) {
              onUncoveredListener.onUncovered();
            }
          }
        });
        startAnimation(alphaAnimation);
      } else {
        // Posting delays the mask fill and the callback to a later pass of the current thread's
        // looper, so the listener is not called from inside the caller's uncover call.
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            getMaskBitmap().eraseColor(maskPaint.getColor());
            invalidate(0, 0, getWidth(), getHeight());
            if (onUncoveredListener != null) {
              onUncoveredListener.onUncovered();
            }
          }
        });
      }
    }
  }

  public interface OnUncoveredListener {
    void onUncovered();
  }
}
