/*
 * Tracks two touch pointers and, on each move while both are tracked, reports how far in degrees
 * the line between them turned since the previous move. onTouchEvent records pointer ids and last
 * positions as fingers go down and up, and replaces a lifted tracked finger with another one still
 * down when there is one. After any change of pointers, the next move reports zero and only resets
 * the positions, so a swap of fingers produces no jump. The listener reads the value through
 * getAngle during its callback.
 */
package com.valmevia.shopathome.utilities.gestures;

import android.view.MotionEvent;

/**
 * The rotation detector
 */
public class RotationGestureDetector {

    /**
     * The rotation gesture listener
     */
    public interface OnRotationGestureListener {
        /**
         * Listener to gestures
         * @param rotationDetector the rotationDetector
         */
        void OnRotation(RotationGestureDetector rotationDetector);
    }

    private static final int INVALID_POINTER_ID = -1;
    private float lastFirstY;
    private float lastFirstX;
    /**
     * Change in degrees from the previous move to the current one, not a running total; it is
     * reset to 0 whenever tracking restarts.
     */
    private float mAngle;

    private final OnRotationGestureListener mListener;

    private int ptrID1, ptrID2;
    private float lastSecondX, lastSecondY;
    /**
     * Set whenever the tracked pointers change, so the next move stores positions and reports 0
     * instead of comparing against stale ones.
     */
    private boolean firstTouch;


    /**
     * Constructor of Rotation detector
     * @param listener the listener
     */
    public RotationGestureDetector(OnRotationGestureListener listener){
        mListener = listener;
        ptrID1 = INVALID_POINTER_ID;
        ptrID2 = INVALID_POINTER_ID;
    }

    /**
     * Each atan2 gives the direction, in radians within -π..π, of the line from (sX, sY) to (fX,
     * fY), once for the old pair and once for the new; the result is old minus new, in degrees.
     */
    private float angleBetweenLines (float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY)
    {
        float angle1 = (float) Math.atan2( (fY - sY), (fX - sX) );
        float angle2 = (float) Math.atan2( (nfY - nsY), (nfX - nsX) );

        return findAngleDelta((float)Math.toDegrees(angle1), (float)Math.toDegrees(angle2));
    }

    private float findAngleDelta(float angle1, float angle2)
    {
        float delta;

        // clip angles between 0 and 360 deg
        angle2 = ClipAngleTo0_360(angle2);
        angle1 = ClipAngleTo0_360(angle1);

        // Example: angle1 170 and angle2 -170 give 340, which the step below turns into -20, the
        // short way round.
        delta = angle1 - angle2;

        // limit it to +/- 180 deg
        if (delta < -180.f)
            delta += 360.0f;
        else if (delta > 180.f)
            delta -= 360.0f;

        return delta;
    }

    /**
     * return the angle
     * @return the angle in degrees
     */
    public float getAngle() {
        return mAngle;
    }

    /**
     * the touch event
     * @param event the event
     * @return true if handled
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked() ) {
            case MotionEvent.ACTION_DOWN:
                lastFirstX = event.getX();
                lastFirstY = event.getY();
                ptrID1 = event.getPointerId(0);
                // A new gesture starts at 0.
                mAngle = 0;
                firstTouch = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // These stored positions never feed an angle, because firstTouch makes the next
                // move overwrite them first.
                lastSecondX = event.getX();
                lastSecondY = event.getY();
                ptrID2 = event.getPointerId(event.getActionIndex());
                mAngle = 0;
                firstTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                // Only the first id is cleared; with it invalid, moves report nothing until
                // tracking is set up again.
                ptrID1 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int upIndex = event.getActionIndex();
                int upId = event.getPointerId(upIndex);
                if (upId == ptrID1 || upId == ptrID2) {
                    int newId = INVALID_POINTER_ID;
                    // With pointers 0, 1 and 2 down and 0 and 1 tracked, lifting 0 finds 2, so
                    // tracking goes on with 2 and 1; with only 0 and 1 down, lifting 0 leaves 1 as
                    // the first and the second empty.
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        int id = event.getPointerId(i);
                        if (i != upIndex && id != ptrID1 && id != ptrID2) {
                            newId = id;
                            break;
                        }
                    }
                    if (upId == ptrID1 && newId == INVALID_POINTER_ID) {
                        // The finger left down becomes the first, so the next one down is the second.
                        ptrID1 = ptrID2;
                        ptrID2 = INVALID_POINTER_ID;
                    } else if (upId == ptrID1) {
                        ptrID1 = newId;
                    } else {
                        ptrID2 = newId;
                    }
                    firstTouch = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // A rotation is computed only while both pointers are tracked. Lifting either one
                // stops updates unless another finger still down takes its place.
                if (ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID) {
                    float nfX, nfY, nsX, nsY;
                    int pointerIndex = event.findPointerIndex(ptrID1);
                    nfX = event.getX(pointerIndex);
                    nfY = event.getY(pointerIndex);
                    nsX = event.getX(event.findPointerIndex(ptrID2));
                    nsY = event.getY(event.findPointerIndex(ptrID2));

                    if (firstTouch){
                        mAngle = 0.0f;
                        firstTouch = false;
                    } else {
                        // Passing the second pointer before the first makes each atan2 measure the
                        // line from the first pointer to the second.
                        mAngle = angleBetweenLines(lastSecondX, lastSecondY, lastFirstX, lastFirstY, nsX, nsY, nfX, nfY);
                    }

                    if (mListener != null) {
                        // The listener reads the new value through getAngle before the stored
                        // positions are updated below.
                        mListener.OnRotation(this);
                    }

                    lastSecondX = nsX;
                    lastSecondY = nsY;
                    lastFirstX = nfX;
                    lastFirstY = nfY;
                }
                break;
        }
        // Every event is reported as handled, including those it ignores.
        return true;
    }

    private float ClipAngleTo0_360(float angle){
        // Java's % keeps the sign, so -90 stays -90 and 370 becomes 10.
        return angle%360;
    }

    private float getMidpoint(float a, float b){
        return (a+b)/2.0f;
    }

}
