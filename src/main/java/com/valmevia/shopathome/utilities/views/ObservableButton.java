/*
 * Reports taps made while the button is disabled: onTouchEvent watches each touch and, when a
 * disabled button is released, calls the listener given to setOnClickWhenDisabledListener before
 * passing the event on to the normal button handling.
 */
package com.valmevia.shopathome.utilities.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ObservableButton extends AppCompatButton {



    private OnClickListener onClickWhenDisabledListener = null;
    public ObservableButton(Context context) {
        super(context);
    }

    public ObservableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent pMotionEvent) {
        // Only ACTION_UP triggers the callback, so one press and release gives at most one call;
        // with a null listener nothing extra happens.
        if (pMotionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            if (!this.isEnabled()) {
                if(onClickWhenDisabledListener != null){
                    this.onClickWhenDisabledListener.onClick(this);
                }
            }
        }
        return super.onTouchEvent(pMotionEvent);
    }

    public void setOnClickWhenDisabledListener(OnClickListener onClickWhenDisabledListener) {
        this.onClickWhenDisabledListener = onClickWhenDisabledListener;
    }



}
