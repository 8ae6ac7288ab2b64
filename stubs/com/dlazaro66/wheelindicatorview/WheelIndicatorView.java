package com.dlazaro66.wheelindicatorview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WheelIndicatorView (com.dlazaro66.wheelindicatorview is served by no registry; the
 * first commit holds its WheelIndicatorItem). A ring drawn clockwise from the top: the filled
 * percent of it is shared among the items by weight, one arc per item in its colour, over a faint
 * track. startItemsAnimation grows the arcs from nothing.
 */
public class WheelIndicatorView extends View {
    private static final int TRACK_COLOUR = Color.argb(34, 0, 0, 0);
    private static final long ANIMATION_MILLIS = 1000;

    private final List<WheelIndicatorItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int filledPercent = 100;
    private float shownFraction = 1f;

    /**
     * @param context the view's context
     */
    public WheelIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * @param context the view's context
     * @param attrs   the layout's attributes
     */
    public WheelIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    /**
     * @param percent how much of the ring the items fill, clamped to 0 to 100
     */
    public void setFilledPercent(int percent) {
        this.filledPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    /**
     * @param items the items, replacing those there were
     */
    public void setWheelIndicatorItems(List<WheelIndicatorItem> items) {
        this.items.clear();
        this.items.addAll(items);
        invalidate();
    }

    /**
     * @param item an item to add after the others
     */
    public void addWheelIndicatorItem(WheelIndicatorItem item) {
        this.items.add(item);
        invalidate();
    }

    /**
     * Redraws the ring from the current items and percent.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Grows the arcs from nothing to their full length.
     */
    public void startItemsAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_MILLIS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                WheelIndicatorView.this.shownFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = this.paint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height) - stroke;
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - diameter) / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f;
        this.arcBounds.set(left, top, left + diameter, top + diameter);

        this.paint.setColor(TRACK_COLOUR);
        canvas.drawOval(this.arcBounds, this.paint);

        float totalWeight = 0;
        for (WheelIndicatorItem item : this.items) {
            totalWeight += item.getWeight();
        }
        if (totalWeight <= 0) {
            return;
        }
        float filledSweep = 360f * this.filledPercent / 100f * this.shownFraction;
        float start = -90f;
        for (WheelIndicatorItem item : this.items) {
            float sweep = filledSweep * item.getWeight() / totalWeight;
            this.paint.setColor(item.getColor());
            canvas.drawArc(this.arcBounds, start, sweep, false, this.paint);
            start += sweep;
        }
    }
}
