/*
 * Plays a repeating long-tap hint built from a circle and a sweeping ring, for one of three
 * tutorial types, and logs analytics events about it. playAnimations resets the view and posts a
 * runnable on a Handler. Each run starts one cycle: the circle fades in and shrinks, the ring
 * sweeps after 500 ms, then the ring shrinks while the circle regrows and both fade out. The
 * runnable reposts itself every 4 seconds until replayCount cycles have started. The runnable kept
 * in tutorialRunnable marks the live sequence, and nested callbacks quit once it has changed.
 * stopCoachMarkAnimations clears that runnable and stores a per-type viewed flag in shared
 * preferences.
 */
package com.valmevia.shopathome.shopathome.views.TutorialCoachMark;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.helpers.helpers.SharedPreferencesHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.TutorialCoachMarkViewBinding;

public class CoachMarkView extends FrameLayout {

    /**
     * Tutorial type codes for the public methods. Each code selects its own event names and its
     * own viewed-preference key.
     */
    public static final int TUTORIAL_TYPE_DEALS = 1;
    public static final int TUTORIAL_TYPE_STORES = 2;
    public static final int TUTORIAL_TYPE_STORE_LOGO = 3;

    private TutorialCoachMarkViewBinding binding = null;
    /**
     * Number of cycles per playAnimations call. It can be overridden by the first attribute of the
     * CoachMarkView styleable.
     */
    private int replayCount = 5;
    /**
     * Carries both the cycle reposts and the delayed ring sweeps, so clearing its queue halts the
     * whole schedule.
     */
    private Handler tutorialHandler = null;
    /**
     * Identifies the live sequence. Callbacks compare their own runnable with it and stop once it
     * has been replaced or set to null.
     */
    private Runnable tutorialRunnable = null;

    @SuppressWarnings("UnusedDeclaration")
    public CoachMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public CoachMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Returns the event name for "displayed". An unrecognised type yields an empty string, which
     * is still passed on as the log title.
     */
    private String getEventNameDisplayedForTutorialType(int tutorialType) {
        String eventName = "";
        switch (tutorialType) {
            case TUTORIAL_TYPE_DEALS:
                eventName = getContext().getString(R.string.EventName_Long_Tap_Tutorial_Deals_Displayed);
                break;
            case TUTORIAL_TYPE_STORES:
                eventName = getContext().getString(R.string.EventName_Long_Tap_Tutorial_Stores_Displayed);
                break;
            case TUTORIAL_TYPE_STORE_LOGO:
                eventName = getContext().getString(R.string.EventName_Long_Tap_Tutorial_Store_Logo_Displayed);
                break;
        }
        return eventName;
    }

    private String getEventNameIgnoredForTutorialType(int tutorialType) {
        String eventName = "";
        switch (tutorialType) {
            case TUTORIAL_TYPE_DEALS:
                eventName = getContext().getString(R.string.EventName_Long_Tap_Tutorial_Deals_Ignored);
                break;
            case TUTORIAL_TYPE_STORES:
                eventName = getContext().getString(R.string.EventName_Long_Tap_Tutorial_Stores_Ignored);
                break;
            case TUTORIAL_TYPE_STORE_LOGO:
                eventName = getContext().getString(R.string.EventName_Long_Tap_Tutorial_Store_Logo_Ignored);
                break;
        }
        return eventName;
    }

    private String getEventNameShortForTutorialType(int tutorialType) {
        String eventName = "";
        switch (tutorialType) {
            case TUTORIAL_TYPE_DEALS:
                eventName = getContext().getString(R.string.EventName_Long_Tap_Tutorial_Deals_Short);
                break;
            case TUTORIAL_TYPE_STORES:
                eventName = getContext().getString(R.string.EventName_Long_Tap_Tutorial_Stores_Short);
                break;
            case TUTORIAL_TYPE_STORE_LOGO:
                eventName = getContext().getString(R.string.EventName_Long_Tap_Tutorial_Store_Logo_Short);
                break;
        }
        return eventName;
    }

    /**
     * True only when the preference exists and holds true. A null SharedPreferences counts as not
     * viewed.
     */
    public boolean getLongTapTutorialHasBeenViewed(int tutorialType) {
        String longTapTutorialHasBeenViewedKey = getPreferenceKeyForTutorialType(tutorialType);
        SharedPreferences sharedPreferences = SharedPreferencesHelper.getSharedPreferences(getContext());
        return sharedPreferences != null && sharedPreferences.contains(longTapTutorialHasBeenViewedKey) && sharedPreferences.getBoolean(longTapTutorialHasBeenViewedKey, false);
    }

    /**
     * Each type has its own key, so marking one tutorial viewed leaves the others unaffected.
     */
    private String getPreferenceKeyForTutorialType(int tutorialType) {
        String preferenceKey = "";
        switch (tutorialType) {
            case TUTORIAL_TYPE_DEALS:
                preferenceKey = getContext().getString(R.string.key_preference_long_tap_tutorial_has_been_viewed_deals);
                break;
            case TUTORIAL_TYPE_STORES:
                preferenceKey = getContext().getString(R.string.key_preference_long_tap_tutorial_has_been_viewed_stores);
                break;
            case TUTORIAL_TYPE_STORE_LOGO:
                preferenceKey = getContext().getString(R.string.key_preference_long_tap_tutorial_has_been_viewed_store_logo);
                break;
        }
        return preferenceKey;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attaches the inflated layout to this FrameLayout, which gives binding the circle and arc
        // children that playAnimations animates.
        binding = TutorialCoachMarkViewBinding.inflate(LayoutInflater.from(context), this, true);

        // Check for custom attributes. If a custom value is not set, use the defaults.
        TypedArray values = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CoachMarkView, 0, 0);
        if (values != null) {
            try {
                // When the attribute is absent, replayCount keeps its default of 5.
                if (values.hasValue(0)) {
                    replayCount = values.getInt(0, -1);
                }
            } finally {
                // Runs even if reading throws, because a TypedArray must be recycled exactly once
                // and not used afterwards.
                values.recycle();
            }
        }
    }

    /**
     * Starts a new sequence. resetCoachMarkView drops the previous sequence's pending posts, and
     * replacing tutorialRunnable makes that sequence's running callbacks stand down. Does nothing
     * while binding is null.
     */
    public void playAnimations(final int tutorialType) {
        if (binding != null) {
            // Ensure that the coach mark starts out hidden.
            resetCoachMarkView();

            // Show the tutorial for the specified number of times.
            tutorialHandler = new Handler();
            // The assignment inside post stores this exact instance, so the reposts and the
            // identity checks below all refer to it.
            tutorialHandler.post(tutorialRunnable = new Runnable() {

                // Cycles started so far. The animation callbacks of the same runnable read it
                // later.
                private int count = 0;

                @Override
                public void run() {
                    // Captured so the nested listeners can compare their own sequence against the
                    // current tutorialRunnable.
                    final Runnable self = this;
                    // The displayed event is logged once per playAnimations call, on the first
                    // cycle only.
                    if (count == 0) {
                        LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getEventNameDisplayedForTutorialType(tutorialType)));
                    }
                    AnimatorSet circleExpandAnimatorSet = new AnimatorSet().setDuration(500);
                    // Builder.before returns the builder for the alpha animator, so both scale
                    // animators start together after the fade-in. The set duration of 500 ms
                    // applies to each child. The circle therefore reaches 0.3 alpha at 500 ms and
                    // 65 percent scale at 1000 ms.
                    circleExpandAnimatorSet.play(ObjectAnimator.ofFloat(binding.TutorialCoachMarkCircle, View.ALPHA, 0.01f, 0.3f)).before(ObjectAnimator.ofFloat(binding.TutorialCoachMarkCircle, View.SCALE_Y, 1.0f, 0.65f)).before(ObjectAnimator.ofFloat(binding.TutorialCoachMarkCircle, View.SCALE_X, 1f, 0.65f));
                    circleExpandAnimatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Delayed 500 ms from the circle's start, so the sweep begins as the
                            // circle begins shrinking. Posting through tutorialHandler lets
                            // resetCoachMarkView cancel it.
                            tutorialHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // CoachMarkArcAnimation captures its start angle in its
                                    // constructor, so the angle is zeroed first. Without this, the
                                    // second cycle would start at 360 and never move.
                                    binding.TutorialCoachMarkArc.setAngle(0f);
                                    final CoachMarkArcAnimation tutorialCoachMarkArcAnimation = new CoachMarkArcAnimation(binding.TutorialCoachMarkArc, 360);
                                    tutorialCoachMarkArcAnimation.setDuration(1000);
                                    // The previous cycle left the ring at 0.01 alpha and 65
                                    // percent scale, so its opacity and size are restored before
                                    // each sweep.
                                    binding.TutorialCoachMarkArc.setAlpha(0.3f);
                                    binding.TutorialCoachMarkArc.setScaleX(1f);
                                    binding.TutorialCoachMarkArc.setScaleY(1f);
                                    binding.TutorialCoachMarkArc.startAnimation(tutorialCoachMarkArcAnimation);
                                    tutorialCoachMarkArcAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // A stopped or superseded sequence ends here, and its
                                            // ring neither shrinks nor fades.
                                            if (self != tutorialRunnable) {
                                                return;
                                            }
                                            AnimatorSet circleShrinkAnimatorSet = new AnimatorSet().setDuration(250);
                                            circleShrinkAnimatorSet.setInterpolator(new AccelerateInterpolator());
                                            // Chaining with "with" starts all four scale animators
                                            // together. Over 250 ms the ring shrinks to 65 percent
                                            // while the circle grows back to full size.
                                            circleShrinkAnimatorSet.play(ObjectAnimator.ofFloat(binding.TutorialCoachMarkArc, View.SCALE_X, 1f, 0.65f)).with(ObjectAnimator.ofFloat(binding.TutorialCoachMarkArc, View.SCALE_Y, 1f, 0.65f)).with(ObjectAnimator.ofFloat(binding.TutorialCoachMarkCircle, View.SCALE_X, 0.65f, 1f)).with(ObjectAnimator.ofFloat(binding.TutorialCoachMarkCircle, View.SCALE_Y, 0.65f, 1f));
                                            AnimatorSet fadeOutAnimatorSet = new AnimatorSet().setDuration(250);
                                            fadeOutAnimatorSet.setInterpolator(new AccelerateInterpolator());
                                            // The circle and the ring fade from 0.3 to 0.01 alpha
                                            // together, after the shrink set completes.
                                            fadeOutAnimatorSet.play(ObjectAnimator.ofFloat(binding.TutorialCoachMarkCircle, View.ALPHA, 0.3f, 0.01f)).with(ObjectAnimator.ofFloat(binding.TutorialCoachMarkArc, View.ALPHA, 0.3f, 0.01f)).after(circleShrinkAnimatorSet);
                                            fadeOutAnimatorSet.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // Each cycle ends about 2 seconds after it starts,
                                                    // while the next one is posted 4 seconds later. So
                                                    // only the last cycle's fade-out sees count equal to
                                                    // replayCount, and with 5 the fifth fade-out hides
                                                    // the view and logs the ignored event. A replayCount
                                                    // below 1 never matches, because count is already 1
                                                    // after the single run.
                                                    if (count == replayCount && self == tutorialRunnable) {
                                                        resetCoachMarkView();
                                                        LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getEventNameIgnoredForTutorialType(tutorialType)));
                                                    }
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });
                                            circleShrinkAnimatorSet.start();
                                            fadeOutAnimatorSet.start();
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }
                            }, 500);
                        }
                    });
                    circleExpandAnimatorSet.start();
                    // count rises right after each cycle starts, so the first cycle's callbacks
                    // see 1 and the last cycle's see replayCount.
                    count++;
                    // With replayCount 5, cycles start at 0, 4, 8, 12 and 16 seconds. The run that
                    // raises count to 5 posts nothing further.
                    if (count < replayCount) {
                        tutorialHandler.postDelayed(tutorialRunnable, 4000);
                    }
                }
            });

            // A tap logs the "short" event for this tutorial type. It replaces any click listener
            // set earlier on this view.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getEventNameShortForTutorialType(tutorialType)));
                }
            });
        }
    }

    /**
     * Passing a null token removes every pending message, including the delayed ring sweep and the
     * next scheduled cycle.
     */
    private void resetCoachMarkView() {
        ViewHelper.setBulkViewVisibility(GONE, this);
        if (tutorialHandler != null) {
            tutorialHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setLongTapTutorialHasBeenViewed(String longTapTutorialHasBeenViewedKey) {
        SharedPreferences sharedPreferences = SharedPreferencesHelper.getSharedPreferences(getContext());
        if (sharedPreferences != null) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. getLongTapTutorialHasBeenViewed therefore sees the flag immediately.
            sharedPreferences.edit().putBoolean(longTapTutorialHasBeenViewedKey, true).apply();
        }
    }

    /**
     * Ends the sequence for good. It removes pending posts, and nulling tutorialRunnable makes
     * running callbacks skip their remaining steps, including the ignored event. It then records
     * the type as viewed and clears any long-click listener on this view.
     */
    public void stopCoachMarkAnimations(int tutorialType) {
        resetCoachMarkView();
        tutorialRunnable = null;
        setLongTapTutorialHasBeenViewed(getPreferenceKeyForTutorialType(tutorialType));
        setOnLongClickListener(null);
    }
}
