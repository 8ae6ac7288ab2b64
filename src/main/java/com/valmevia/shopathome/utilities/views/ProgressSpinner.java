/*
 * Shows and hides a spinning heart after a delay so that brief operations never make it appear:
 * show() and hide() each start an AsyncTask that only sleeps, and its onPostExecute on the UI
 * thread fades the view in or out. A call for the opposite state while a task is pending cancels
 * that task instead, so the flags shown, showTask and hideTask decide which branch runs. Fade-in
 * ends by starting the heart animation and fade-out begins by stopping it.
 */
package com.valmevia.shopathome.utilities.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.animations.Flip3dAnimation;
import com.valmevia.shopathome.utilities.animations.SimpleAnimationListener;

/**
 * A spinner (complete with animated heart) that can be delayed such that short duration operations
 * do not cause the spinner to show at all. This avoids the situation where the spinner disappears
 * towards the end of an operation just as the user expected the operation to complete. The disadvantage
 * of course is that the user may perceive the app as non-responsive during the few moments that the operation
 * is running.
 */
public class ProgressSpinner extends FrameLayout {
    private int fadeDurationMilliseconds = 200;
    private AsyncTask<Void, Void, Void> hideTask;
    private int hideDelayMilliseconds = 500;
    private int showDelayMilliseconds = 1000;
    /**
     * Starts false whatever the view's initial visibility, so hide() does nothing until a show()
     * has reached its fade-in.
     */
    private boolean shown = false;
    private AsyncTask<Void, Void, Void> showTask;
    private int spinDurationMilliseconds = 2000;

    private boolean spinning = false;

    public ProgressSpinner(Context context) {
        this(context, null);
    }

    public ProgressSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ProgressSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // Attributes are read after initView, and each one replaces its field's default only when
        // present in the XML; recycle in finally releases the TypedArray even if reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressSpinner, 0, 0);
        if (a != null){
            try {
                if (a.hasValue(R.styleable.ProgressSpinner_spinDurationMilliseconds)){
                    spinDurationMilliseconds = a.getInteger(R.styleable.ProgressSpinner_spinDurationMilliseconds, 2000);
                }
                if (a.hasValue(R.styleable.ProgressSpinner_fadeDurationMilliseconds)){
                    fadeDurationMilliseconds = a.getInteger(R.styleable.ProgressSpinner_fadeDurationMilliseconds, 200);
                }
                if (a.hasValue(R.styleable.ProgressSpinner_showDelayMilliseconds)){
                    showDelayMilliseconds = a.getInteger(R.styleable.ProgressSpinner_showDelayMilliseconds, 1000);
                }
                if (a.hasValue(R.styleable.ProgressSpinner_hideDelayMilliseconds)){
                    hideDelayMilliseconds = a.getInteger(R.styleable.ProgressSpinner_hideDelayMilliseconds, 500);
                }
            } finally {
                a.recycle();
            }
        }
    }

    public synchronized void hide() {

        // Example with the defaults: show() at 0 ms and hide() at 300 ms lands here, cancelling
        // the 1000 ms wait so the spinner never appears; hide() at 1500 ms finds shown true and
        // takes the delayed fade-out path.
        if (!shown && showTask != null) {
            showTask.cancel(true);
        } else {
            // A hide already pending is left to run rather than restarted, and hide() while
            // neither shown nor pending does nothing.
            if (shown && hideTask == null){
                hideTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // cancel(true) interrupts this sleep; the exception is swallowed and
                            // AsyncTask then calls onCancelled instead of onPostExecute, which
                            // clears the task reference.
                            Thread.sleep(hideDelayMilliseconds);
                        } catch (InterruptedException e) {}

                        return null;
                    }

                    @Override
                    protected void onCancelled() {
                        hideTask = null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // shown is cleared before the fade, so a show() during the fade starts a
                        // fresh delayed show rather than cancelling anything.
                        if (!isCancelled()){
                            shown = false;
                            hideTask = null;


                            AlphaAnimation animation = new AlphaAnimation(1,0);
                            animation.setInterpolator(new AccelerateInterpolator());
                            animation.setDuration(fadeDurationMilliseconds);
                            // The heart stops as the fade begins and the view becomes GONE only
                            // when the fade ends, so it fades out while still visible.
                            animation.setAnimationListener(new SimpleAnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    stopSpinning();
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    setVisibility(View.GONE);
                                }
                            });
                            startAnimation(animation);
                        } else {
                            hideTask = null;
                        }
                    }
                }.execute(null, null, null);
            }
        }

    }

    private void initView(){
        View v = inflate(getContext(), R.layout.progress_spinner_view, null);
        this.addView(v);

        // Start animating after layout complete
        getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
            // Runs once: the listener removes itself, then starts the heart only if the view is
            // already visible, after layout so the heart's width and height used by startSpinning
            // are set.
            public boolean onPreDraw(){
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (getVisibility() == VISIBLE){
                    startSpinning();
                }

                return false;
            }
        });
    }

    public synchronized void show() {
        // A pending hide is cancelled so a spinner that is already showing stays up without fading
        // out and in again.
        if (shown && hideTask != null) {
            hideTask.cancel(true);
        } else {
            // A show already pending keeps its original delay; show() while shown with no hide
            // pending does nothing.
            if (!shown && showTask == null) {
                showTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(showDelayMilliseconds);
                        } catch (InterruptedException ignored) {}
                        return null;
                    }

                    @Override
                    protected void onCancelled() {
                        showTask = null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        if(!isCancelled()){
                            // shown is set before the fade starts, so a hide() from here on
                            // schedules a delayed fade-out.
                            shown = true;
                            showTask = null;

                            AlphaAnimation fadeInAnimation = new AlphaAnimation(0,1);
                            fadeInAnimation.setInterpolator(new DecelerateInterpolator());
                            fadeInAnimation.setDuration(fadeDurationMilliseconds);
                            fadeInAnimation.setAnimationListener(new SimpleAnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    setVisibility(VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    startSpinning();
                                }
                            });
                            startAnimation(fadeInAnimation);
                        } else {
                            showTask = null;
                        }
                    }
                }.execute(null, null, null);
            }
        }
    }

    /**
     * The spinning flag makes repeated calls harmless: the pre-draw start and the fade-in end can
     * both call this without restarting the animation.
     */
    private synchronized void startSpinning() {
        if (!spinning){
            View heart = findViewById(R.id.ProgressSpinner_Heart);
            // The heart's centre is passed to Flip3dAnimation, which is why the heart must be laid
            // out first; INFINITE repeats with a linear interpolator keep the turn at a steady
            // rate across each spinDurationMilliseconds cycle.
            Animation animation = new Flip3dAnimation(0, 360, heart.getWidth()/2.0f, heart.getHeight()/2.0f);
            animation.setDuration(spinDurationMilliseconds);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            heart.startAnimation(animation);
            spinning = true;
        }
    }

    private synchronized void stopSpinning(){
        if (spinning) {
            View heart = findViewById(R.id.ProgressSpinner_Heart);
            // clearAnimation ends the infinite animation; resetting the flag lets startSpinning
            // run it again.
            heart.clearAnimation();
            spinning = false;
        }
    }
}
