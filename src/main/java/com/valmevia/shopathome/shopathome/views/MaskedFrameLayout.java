/*
 * Paints a full-size bitmap overlay beneath the layout's children and can cut the shape of one
 * child ImageView out of it. Attributes name that ImageView and an optional drawable that fills
 * the overlay. onMeasure creates the overlay at the measured size, onDraw paints it, and
 * excludeMask removes the image's opaque pixels from it. Once the cutout has been requested, it is
 * applied again whenever the overlay is rebuilt.
 */
package com.valmevia.shopathome.shopathome.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.shopathome.R;

public class MaskedFrameLayout extends FrameLayout {

  /**
   * -1 means the attribute was not given. Both ids are used only when they are greater than -1.
   */
  private int maskViewResourceId = -1;
  private int overlayBackgroundResourceId = -1;
  private Bitmap overlayBitmap;
  private ImageView maskImageView;
  private Paint removeMaskPaint;
  /**
   * Set by excludeMask so that onMeasure reapplies the cutout to a rebuilt overlay.
   */
  private boolean excludeRequested = false;

  public MaskedFrameLayout(Context context) {
    this(context, null);
  }

  public MaskedFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MaskedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    sharedInitialize(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public MaskedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    sharedInitialize(context, attrs);
  }

  public void excludeMask() {
    // Before the first measure there is no overlay, so a call at that point does nothing and is
    // not remembered.
    if (overlayBitmap != null) {
      excludeRequested = true;
      Canvas maskCanvas = new Canvas(overlayBitmap);
      // The image is rendered at its measured size into a scratch bitmap. It is then drawn with
      // DST_OUT at its left and top position, clearing the overlay wherever the image is opaque.
      Bitmap bitmap = Bitmap.createBitmap(maskImageView.getMeasuredWidth(), maskImageView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      maskImageView.draw(canvas);
      maskCanvas.drawBitmap(bitmap, maskImageView.getLeft(), maskImageView.getTop(), removeMaskPaint);
      bitmap.recycle();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (maskViewResourceId > -1) {
      View view = findViewById(maskViewResourceId);
      if (view != null && view instanceof ImageView) {
        maskImageView = (ImageView) view;
        // Keeps the layout's normal drawing pass from rendering the image, so it serves only as
        // the cutout shape.
        maskImageView.setWillNotDraw(true);
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
      overlayBitmap.recycle();
      // Setting the recycled overlay to null makes the next onMeasure create a fresh one.
      overlayBitmap = null;
    }
    System.gc();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (overlayBitmap != null) {
      // Drawn before super.onDraw. Children are drawn after onDraw, so they appear above the
      // overlay.
      canvas.drawBitmap(overlayBitmap, 0, 0, null);
    }
    super.onDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Rebuilds only when the size is positive and differs from the current overlay's size; a 0 by
    // 0 measure pass is skipped.
    if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0
        && (overlayBitmap == null || (overlayBitmap.getWidth() != getMeasuredWidth() || overlayBitmap.getHeight() != getMeasuredHeight()))) {
      if (overlayBitmap != null) {
        overlayBitmap.recycle();
      }
      overlayBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
      if (overlayBackgroundResourceId > -1) {
        Canvas canvas = new Canvas(overlayBitmap);
        Drawable drawable = ResourcesHelper.getDrawable(getContext(), overlayBackgroundResourceId);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
      }
      if (excludeRequested) excludeMask();
    }
  }

  private void sharedInitialize(Context context, AttributeSet attrs) {

    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaskedFrameLayout, 0, 0);
    if (typedArray != null) try {
      if (typedArray.hasValue(R.styleable.MaskedFrameLayout_mask_imageview)) {
        maskViewResourceId = typedArray.getResourceId(R.styleable.MaskedFrameLayout_mask_imageview, -1);
      }

      if (typedArray.hasValue(R.styleable.MaskedFrameLayout_overlay_background)) {
        overlayBackgroundResourceId = typedArray.getResourceId(R.styleable.MaskedFrameLayout_overlay_background, -1);
      }

    } finally {
      typedArray.recycle();
    }

    removeMaskPaint = new Paint();
    removeMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    removeMaskPaint.setAntiAlias(true);

    // A layout with no background may otherwise skip onDraw, and the overlay would never be
    // painted.
    setWillNotDraw(false);
  }
}
