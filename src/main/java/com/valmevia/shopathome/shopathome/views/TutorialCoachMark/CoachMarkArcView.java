/*
 * Draws an unfilled, anti-aliased grey arc whose sweep in degrees is set through setAngle. The arc
 * starts at the top of the view and follows a circle of half the view height, centred in the view.
 */
package com.valmevia.shopathome.shopathome.views.TutorialCoachMark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;

public class CoachMarkArcView extends View {

    /**
     * Android measures 0 degrees at three o'clock, so -90 puts the start of the arc at twelve
     * o'clock.
     */
    private static final int START_ANGLE_POINT = -90;

    private final Paint paintArc;
    /**
     * 4 dp converted to pixels. It is read in field initialisation, after the View constructor has
     * supplied the context.
     */
    private final int strokeWidth = ViewHelper.getPixelsForDips(getContext(), 4);

    private float angle;

    public CoachMarkArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintArc = new Paint();
        paintArc.setAntiAlias(true);
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setStrokeWidth(strokeWidth);
        paintArc.setColor(ResourcesHelper.getColor(context, R.color.sah_grey_light));
        rect = new RectF(0, 0, 0, 0);
        angle = 0f;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Does not invalidate. Callers such as CoachMarkArcAnimation must trigger the redraw
     * themselves.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    private RectF rect;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division applies here, so a 101 px height gives radius 50. Insetting by the full
        // stroke width keeps the centred stroke inside the view's bounds.
        float radius = getHeight() / 2;
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        rect.left = centerX - radius + strokeWidth;
        rect.top = centerY - radius + strokeWidth;
        rect.right = centerX + radius - strokeWidth;
        rect.bottom = centerY + radius - strokeWidth;
        canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paintArc);
    }
}
