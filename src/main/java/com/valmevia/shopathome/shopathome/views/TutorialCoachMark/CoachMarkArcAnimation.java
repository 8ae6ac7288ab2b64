/*
 * Drives a CoachMarkArcView's sweep angle from the angle it had when this animation was built to a
 * target angle. Each frame sets the interpolated angle and requests a layout.
 */
package com.valmevia.shopathome.shopathome.views.TutorialCoachMark;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CoachMarkArcAnimation extends Animation {

    private CoachMarkArcView arcView;
    private float oldAngle;
    private float newAngle;

    public CoachMarkArcAnimation(CoachMarkArcView arcView, int newAngle) {
        oldAngle = arcView.getAngle();
        this.newAngle = newAngle;
        this.arcView = arcView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear blend: going from 0 to 360 at interpolatedTime 0.25 gives 90 degrees.
        arcView.setAngle(oldAngle + ((newAngle - oldAngle) * interpolatedTime));
        arcView.requestLayout();
    }
}
