/*
 * Animates a view's four margins from the values they had when this object was built to the given
 * targets, writing interpolated values straight into the view's own MarginLayoutParams and
 * requesting a layout on each frame. The starting margins are captured once in the constructor, so
 * reusing the instance later still starts from those old values.
 */
package com.valmevia.shopathome.utilities.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MarginAnimation extends Animation
{
    private View view;
    private int toTopMargin;
    private int toBottomMargin;
    private int toLeftMargin;
    private int toRightMargin;
    private int originalTopMargin;
    private int originalBottomMargin;
    private int originalLeftMargin;
    private int originalRightMargin;
    private ViewGroup.MarginLayoutParams marginLayoutParams;

    /**
     * Parameters are ordered top, bottom, left, right. Views whose layout params are not
     * MarginLayoutParams or a subclass are rejected with IllegalArgumentException, and a view with
     * no layout params fails with NullPointerException on getClass.
     */
    public MarginAnimation(View v, int top, int bottom, int left, int right)
    {
        if (!ViewGroup.MarginLayoutParams.class.isAssignableFrom(v.getLayoutParams().getClass()))
        {
            throw new IllegalArgumentException("The view supplied to " + getClass().getName() + " must use MarginLaoutParams or one of its subclasses.");
        }

        view = v;
        toTopMargin = top;
        toBottomMargin = bottom;
        toLeftMargin = left;
        toRightMargin = right;

        // This is the view's own params object, so every write in applyTransformation changes the
        // view directly.
        marginLayoutParams = (ViewGroup.MarginLayoutParams)v.getLayoutParams();

        originalTopMargin = marginLayoutParams.topMargin;
        originalBottomMargin = marginLayoutParams.bottomMargin;
        originalLeftMargin = marginLayoutParams.leftMargin;
        originalRightMargin = marginLayoutParams.rightMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // Linear step from original to target: with original 40, target 0 and interpolatedTime
        // 0.25, the result is 40 - 40 * 0.25 = 30; the int cast truncates toward zero.
        marginLayoutParams.topMargin = (int) (originalTopMargin - ((originalTopMargin - toTopMargin) * interpolatedTime));
        marginLayoutParams.bottomMargin = (int) (originalBottomMargin - ((originalBottomMargin - toBottomMargin) * interpolatedTime));
        marginLayoutParams.leftMargin = (int) (originalLeftMargin - ((originalLeftMargin - toLeftMargin) * interpolatedTime));
        marginLayoutParams.rightMargin = (int) (originalRightMargin - ((originalRightMargin - toRightMargin) * interpolatedTime));

        // Editing params fields does not re-lay out the view by itself.
        view.requestLayout();
    }
}
