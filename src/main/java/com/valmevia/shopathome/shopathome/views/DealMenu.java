/*
 * Shows a radial long-press menu over a deal view. attachDealMenu records where each touch lands;
 * on a long click, show inflates the data-bound layout into the content view and positions the
 * items on an arc around that point. On the next main-loop pass, show cancels the parent's
 * gesture, sends a fresh ACTION_DOWN and starts the entry animation. After the animation,
 * ACTION_MOVE grows the nearest item and shows its tag, and ACTION_UP runs the chosen action
 * (store list, favorite toggle, clip toggle or share) before the menu fades out. In tutorial mode
 * real moves and ups are ignored, and a background thread replays custom-coded moves across the
 * items.
 */
package com.valmevia.shopathome.shopathome.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.AbstractDeal;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.datalayer.providers.ShareProvider;
import com.valmevia.shopathome.helpers.helpers.DeviceHelper;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.helpers.objects.ValueBox;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.DealMenuViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.DealClipActionListenable;
import com.valmevia.shopathome.shopathome.interfaces.MerchantFavoriteActionListenable;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.utilities.animations.SimpleAnimatorListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DealMenu extends FrameLayout {

    /**
     * Arc radius as a multiple of the item width, e.g. 100 px items sit 175 px from the home
     * position.
     */
    private static final float MENU_RADIUS_MULTIPLIER = 1.75f;
    /**
     * Angle between neighbouring items on the arc: 45 degrees.
     */
    private static final double MENU_ITEM_SEPARATION = Math.PI / 4;
    /**
     * Scale used once the touch is inside the inner threshold; it jumps there from the 1.25
     * reached at the inner edge of the grow band.
     */
    private static final float SCALE_MENU_ITEM_HOVER = 1.35f;
    /**
     * Inner and outer thresholds are multiples of half the item width: with 100 px items, 50 ×
     * 1.25 = 62.5 px and 50 × 1.5 = 75 px from an item's centre.
     */
    private static final float MENU_RADIUS_MULTIPLIER_SELECTION_INNER_RANGE = 1.25f;
    private static final float MENU_RADIUS_MULTIPLIER_SELECTION_OUTER_RANGE = 1.5f;
    /**
     * Between the thresholds the scale falls linearly from 1.25 at the inner edge to 1.0 at the
     * outer edge.
     */
    private static final float SCALE_MENU_ITEM_GROW_TOTAL_RANGE = 0.25f;
    /**
     * Custom action codes outside the standard MotionEvent actions; onTouchEvent handles them even
     * in tutorial mode, so only playTutorial's synthetic events drive the menu then.
     */
    private static final int MOTION_EVENT_ACTION_TUTORIAL_UP = 1000;
    private static final int MOTION_EVENT_ACTION_TUTORIAL_MOVE = MOTION_EVENT_ACTION_TUTORIAL_UP + 1;
    /**
     * Extra start delay per item: item i starts after (i + 1) × 30 ms, so the fourth item starts
     * at 120 ms.
     */
    private static final int MENU_ANIMATION_DURATION_ITEM_DELAY = 30;
    /**
     * Used for the fade in and also for the fade out in destroy.
     */
    private static final int MENU_ANIMATION_DURATION_FADE_IN = 300;
    private static final int MENU_ANIMATION_DURATION_ITEM_ENTER = 300;
    /**
     * The binding's DealMenuContainer is the DealMenu that show initializes, so this binding and
     * this view refer to the same menu.
     */
    private DealMenuViewBinding dealMenuViewBinding;
    /**
     * Parallel arrays built together in buildMenuItems: menuItemTags[i] is the hover tag of
     * menuItems[i]. Both are nulled by destroy.
     */
    private View[] menuItems;
    private View[] menuItemTags;
    /**
     * Top-left of the home view in container coordinates, derived from the raw touch point.
     */
    private float homeX;
    private float homeY;
    /**
     * Distances in pixels from an item's centre on screen, compared against the raw touch
     * position.
     */
    private float menuItemGrowOuterThreshold;
    private float menuItemGrowInnerThreshold;
    /**
     * On-screen origin of the container, used to convert between raw screen coordinates and
     * container coordinates.
     */
    private int positionAdjustX;
    private int positionAdjustY;
    /**
     * Item width from layout params, used as both width and height when finding item centres.
     */
    private int menuItemSize;
    /**
     * Set when the entry animation ends; before that, moves grow nothing and ups select nothing.
     */
    private boolean doneAnimating = false;
    /**
     * Once true, touches are no longer intercepted or consumed, and destroy does nothing more.
     */
    private boolean isDestroyed = false;
    private boolean isTutorialMode = false;

    //----- construction -----------------------------------------------------------------------------------
    public DealMenu(@NonNull Context context) {
        this(context, null);
    }

    public DealMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DealMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Available only from API 21, as the TargetApi annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DealMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //----- attachDealMenu ---------------------------------------------------------------------------------
    public static void attachDealMenu(final Options options, View... targetViews) {
        // Each view gets its own listeners but all share one Options object; the tutorial is never
        // played through this entry point.
        for (View targetView : targetViews) {
            attachDealMenu(targetView, options, false);
        }
    }

    public static void attachDealMenu(final View targetView, final Options options, final boolean displayTutorial) {
        // Boxes let the anonymous listeners update the last touch position while the captured
        // references stay final.
        final ValueBox<Float> touchX = new ValueBox<>(0f);
        final ValueBox<Float> touchY = new ValueBox<>(0f);
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates, the same space used by getLocationOnScreen in
                // setInitialMenuState and by the move and up handlers.
                touchX.setValue(event.getRawX());
                touchY.setValue(event.getRawY());
                // Returning false leaves the touch to the view's normal handling, so long-click
                // detection still runs.
                return false;
            }
        });
        targetView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // setTouchPoint returns the same Options, so the latest touch point is stored on
                // the shared object before show uses it.
                DealMenu.show(targetView.getContext(), ViewHelper.getContentViewFromView(targetView), options.setTouchPoint(new PointF(touchX.getValue(), touchY.getValue())), displayTutorial);
                return true;
            }
        });
    }

    //----- public methods ---------------------------------------------------------------------------------
    public static DealMenu show(Context context, ViewGroup parentContainer, Options options, boolean displayTutorial) {

        // Stays null, and nothing is shown, when the context or the parent container is missing.
        DealMenu element = null;
        if (context != null && parentContainer != null) {
            // Keeps at most one menu per container: a menu found by id is faded and removed before
            // the new one is added.
            final DealMenu existingElement = (DealMenu) parentContainer.findViewById(R.id.DealMenu_Container);
            if (existingElement != null) {
                // Destroy existing element if it exists
                existingElement.destroy();
            }

            // Create Data Binding
            final DealMenuViewBinding dealMenuViewBinding = DealMenuViewBinding.inflate(LayoutInflater.from(context), parentContainer, false);
            dealMenuViewBinding.setOptions(options);

            // Attach deal menu to parent
            parentContainer.addView(dealMenuViewBinding.DealMenuContainer);
            // Runs after addView, so setInitialMenuState reads the menu's location once the menu
            // is in the parent.
            dealMenuViewBinding.DealMenuContainer.initialize(dealMenuViewBinding, displayTutorial);
            // Posted so the current long-click callback returns before the gesture is restarted
            // and the animation begins.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The cancel ends the gesture at its current target. The down is shifted by
                    // the menu's screen origin, so it starts a new gesture at the touch point,
                    // which the menu intercepts while it is alive.
                    parentContainer.dispatchTouchEvent(MotionEvent.obtain(new Date().getTime(), new Date().getTime() + 100, MotionEvent.ACTION_CANCEL, dealMenuViewBinding.getOptions().getTouchPoint().x, dealMenuViewBinding.getOptions().getTouchPoint().y, 0));
                    parentContainer.dispatchTouchEvent(MotionEvent.obtain(new Date().getTime(), new Date().getTime() + 100, MotionEvent.ACTION_DOWN, dealMenuViewBinding.getOptions().getTouchPoint().x - dealMenuViewBinding.DealMenuContainer.positionAdjustX, dealMenuViewBinding.getOptions().getTouchPoint().y - dealMenuViewBinding.DealMenuContainer.positionAdjustY, 0));
                    // Animation starts only now, so doneAnimating stays false until the items have
                    // reached their arc positions.
                    dealMenuViewBinding.DealMenuContainer.displayMenu(options);
                }
            });
            element = dealMenuViewBinding.DealMenuContainer;
        }
        return element;
    }

    //----- overridden methods -----------------------------------------------------------------------------
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While alive, steals every event from the child item views so all of them reach
        // onTouchEvent.
        return !isDestroyed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After destroy, events fall through and the method returns false.
        if (!isDestroyed) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // In tutorial mode real finger ups and moves are refused, so the user cannot
                    // disturb the replay.
                    if (!isTutorialMode) {
                        processMotionEventActionUp(event);
                    } else {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isTutorialMode) {
                        processMotionEventActionMove(event);
                    } else {
                        return false;
                    }
                    break;
                // A cancelled gesture fades and removes the menu without running any action.
                case MotionEvent.ACTION_CANCEL:
                    destroy();
                    break;
                // Synthetic events from playTutorial, processed whatever the tutorial flag.
                case MOTION_EVENT_ACTION_TUTORIAL_MOVE:
                    processMotionEventActionMove(event);
                    break;
                case MOTION_EVENT_ACTION_TUTORIAL_UP:
                    processMotionEventActionUp(event);
                    break;
            }
        }
        return !isDestroyed;
    }

    //----- private methods --------------------------------------------------------------------------------
    private void initialize(DealMenuViewBinding dealMenuViewBinding, boolean isTutorialMode) {
        // The second parameter is the displayTutorial flag passed to show.
        this.dealMenuViewBinding = dealMenuViewBinding;
        this.isTutorialMode = isTutorialMode;

        // Update favorite and saved state
        SavedItemsProvider.getMerchantIdSaved(this.dealMenuViewBinding.getOptions().getMerchantId(), getContext(), new TypedCompletable<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                DealMenu.this.dealMenuViewBinding.getOptions().setMerchantIsFavorite(result);
            }
        });
        SavedItemsProvider.getDealIsSaved(dealMenuViewBinding.getOptions().getDealType(), dealMenuViewBinding.getOptions().getDealId(), getContext(), new TypedCompletable<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                DealMenu.this.dealMenuViewBinding.getOptions().setDealIsSaved(result);
            }
        });

        // Items must exist before setInitialMenuState places them on the arc.
        buildMenuItems();
        setInitialMenuState();
    }

    /**
     * Item order is List, Favorite, Clip, Share, and it sets each item's place on the arc. Each
     * suppression getter combines its explicit flag with data checks, e.g. dealId 0 drops both
     * Clip and Share.
     */
    private void buildMenuItems() {
        // Build Touchable Menu Items List
        List<View> menuItems = new ArrayList<>();
        List<View> menuItemTags = new ArrayList<>();
        if (!dealMenuViewBinding.getOptions().getSuppressListAllDeals()) {
            menuItems.add(dealMenuViewBinding.DealMenuList);
            menuItemTags.add(dealMenuViewBinding.DealMenuListTag);
        }
        if (!dealMenuViewBinding.getOptions().getSuppressFavoriteMerchant()) {
            menuItems.add(dealMenuViewBinding.DealMenuFavorite);
            menuItemTags.add(dealMenuViewBinding.DealMenuFavoriteTag);
        }
        if (!dealMenuViewBinding.getOptions().getSuppressClipDeal()) {
            menuItems.add(dealMenuViewBinding.DealMenuClip);
            menuItemTags.add(dealMenuViewBinding.DealMenuClipTag);
        }
        if (!dealMenuViewBinding.getOptions().getSuppressShareDeal()) {
            menuItems.add(dealMenuViewBinding.DealMenuShare);
            menuItemTags.add(dealMenuViewBinding.DealMenuShareTag);
        }
        // Converting the lists to arrays keeps menuItems and menuItemTags index-aligned for the
        // move and up handlers.
        this.menuItems = menuItems.toArray(new View[menuItems.size()]);
        this.menuItemTags = menuItemTags.toArray(new View[menuItemTags.size()]);
    }

    private void destroy() {
        // Guarded so repeated calls, e.g. a cancel after an up, start only one fade.
        if (!isDestroyed) {

            // Release references
            isDestroyed = true;
            // onTouchEvent checks isDestroyed before dispatching, so the handlers never see these
            // nulled arrays.
            menuItemTags = null;
            menuItems = null;

            // Destroy element
            ObjectAnimator fadeObjectAnimator = ObjectAnimator.ofFloat(dealMenuViewBinding.DealMenuContainer, View.ALPHA, dealMenuViewBinding.DealMenuContainer.getAlpha(), 0).setDuration(MENU_ANIMATION_DURATION_FADE_IN);
            fadeObjectAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ((ViewGroup) getParent()).removeView(DealMenu.this);
                    DealMenu.this.removeAllViews();
                }
            });
            fadeObjectAnimator.start();
        }
    }

    /**
     * Options is used here only to read the tutorial callback when the animation ends.
     */
    private void displayMenu(final Options options) {

        // Only display menu if there are items to display and destroy otherwise
        if (menuItems != null && menuItems.length > 0) {
            AnimatorSet menuAnimatorSet = new AnimatorSet();

            // Attach Listener
            menuAnimatorSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Enables hover growth and selection in the move and up handlers.
                    doneAnimating = true;

                    // Analytics Event
                    LoggingProvider.logEvent(getContext(), new LoggingData()
                            .setTitle(getContext().getString(R.string.EventName_DealMenu_Displayed))
                            .addEventData(getContext().getString(R.string.EventProperty_SpecialId), dealMenuViewBinding.getOptions().getDealId())
                            .addEventData(getContext().getString(R.string.EventProperty_MerchantId), dealMenuViewBinding.getOptions().getMerchantId())
                            .addEventData(getContext().getString(R.string.EventProperty_MerchantName), dealMenuViewBinding.getOptions().getMerchantName()));

                    // The tutorial starts only after the items have settled, so its waypoints read
                    // their final positions.
                    if (isTutorialMode) {
                        playTutorial(options.getDealMenuTutoriaCallback());
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // A 20 ms vibration marks the menu opening.
                    DeviceHelper.vibrateDevice(getContext(), 20);
                }
            });

            // Fade In Container
            ObjectAnimator backgroundContainerObjectAnimator = ObjectAnimator.ofFloat(dealMenuViewBinding.DealMenuContainer, View.ALPHA, 0, 1).setDuration(MENU_ANIMATION_DURATION_FADE_IN);
            backgroundContainerObjectAnimator.setInterpolator(new DecelerateInterpolator());
            // Every item set is added with the container fade; only their own start delays stagger
            // them.
            AnimatorSet.Builder animatorBuilder = menuAnimatorSet.play(backgroundContainerObjectAnimator);

            // Reveal Items With Staggered Delay
            for (int i = 0; i < menuItems.length; i++) {
                View menuItem = menuItems[i];
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(menuItem, View.ALPHA, 0.5f, 1.0f);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(menuItem, View.SCALE_X, 0.33f, 1.0f);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(menuItem, View.SCALE_Y, 0.33f, 1.0f);
                // Each item's animation ends at the x and y that setInitialMenuState gave it on
                // the arc, read once here, so items fly out from the home position.
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(menuItem, View.TRANSLATION_X, homeX, menuItem.getX());
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(menuItem, View.TRANSLATION_Y, homeY, menuItem.getY());

                // Staggered Animation Effect
                AnimatorSet staggeredAnimatorSet = new AnimatorSet().setDuration(MENU_ANIMATION_DURATION_ITEM_ENTER);
                // Item index 2, for example, starts at 90 ms and then overshoots slightly before
                // settling.
                staggeredAnimatorSet.setStartDelay((i + 1) * MENU_ANIMATION_DURATION_ITEM_DELAY);
                staggeredAnimatorSet.setInterpolator(new OvershootInterpolator());
                staggeredAnimatorSet.play(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator).with(xAnimator).with(yAnimator);
                animatorBuilder.with(staggeredAnimatorSet);
            }
            menuAnimatorSet.start();
        } else {
            // Destroy deal menu
            destroy();
        }
    }

    /**
     * The playing callback fires before the replay starts; completion is reported from the final
     * posted event.
     */
    private void playTutorial(final DealMenuTutoriaCallback dealMenuTutoriaCallback) {
        if (dealMenuTutoriaCallback != null) {
            dealMenuTutoriaCallback.onTutorialPlaying();
        }
        // Rebuilds the item arrays from the same Options before their positions are read.
        buildMenuItems();
        // Waypoints: the home view first, then each item in arc order, so the simulated finger
        // travels home → item 1 → item 2 and on.
        final List<Pair<Float, Float>> TUTORIAL_MOVEMENTS = new ArrayList<Pair<Float, Float>>();
        TUTORIAL_MOVEMENTS.add(new Pair<>(dealMenuViewBinding.DealMenuHome.getX(), dealMenuViewBinding.DealMenuHome.getY()));
        for (View menuItem : menuItems) {
            TUTORIAL_MOVEMENTS.add(new Pair<>(menuItem.getX(), menuItem.getY()));
        }

        // The thread only sleeps and posts; every event is dispatched on the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For n waypoints there are n - 1 legs. Each leg is 50 steps of 16 ms, about 800
                // ms, followed by a 2 s pause so the reached item's tag stays visible.
                for (int i = 0; i < TUTORIAL_MOVEMENTS.size() - 1; i++) {
                    for (int j = 0; j < 50; j++) {
                        final long MAX_STEPS = 50;
                        // Progress runs 0 to 0.98 and never reaches 1. The next leg starts exactly
                        // at the waypoint.
                        float progress = (float) j / MAX_STEPS;
                        // Hardcode Adjustment Values To Home Coordinate
                        final float x = TUTORIAL_MOVEMENTS.get(i).first + ((TUTORIAL_MOVEMENTS.get(i + 1).first - TUTORIAL_MOVEMENTS.get(i).first) * progress) + 5 + dealMenuViewBinding.DealMenuHome.getWidth() / 2 + positionAdjustX;
                        final float y = TUTORIAL_MOVEMENTS.get(i).second + ((TUTORIAL_MOVEMENTS.get(i + 1).second - TUTORIAL_MOVEMENTS.get(i).second) * progress) + 5 + dealMenuViewBinding.DealMenuHome.getHeight() / 2 + positionAdjustY;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                dispatchTouchEvent(MotionEvent.obtain(new Date().getTime(), new Date().getTime() + 100, MOTION_EVENT_ACTION_TUTORIAL_MOVE, x, y, 0));
                            }
                        });
                        try {
                            Thread.sleep(16);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The final up is at screen point (0, 0). An item is chosen only if its
                        // centre lies within the inner threshold of that point; either way the up
                        // handler destroys the menu.
                        dispatchTouchEvent(MotionEvent.obtain(new Date().getTime(), new Date().getTime() + 100, MOTION_EVENT_ACTION_TUTORIAL_UP, 0, 0, 0));
                        if (dealMenuTutoriaCallback != null) {
                            dealMenuTutoriaCallback.onTutorialCompleted();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * For each item, finds its centre on screen from its container position, the screen origin and
     * half its size, then scales the item and toggles its tag by the finger's distance from that
     * centre.
     */
    private void processMotionEventActionMove(MotionEvent event) {

        if (doneAnimating) {
            float x;
            float y;
            double distanceCurrent;
            double distanceSquaredCurrent;

            for (int i = 0; i < menuItems.length; i++) {
                View menuItem = menuItems[i];

                // Adjust Coordinate Values To Item
                x = menuItem.getX() + positionAdjustX + menuItemSize / 2;
                y = menuItem.getY() + positionAdjustY + menuItemSize / 2;

                // Grow Menu
                distanceSquaredCurrent = Math.pow(Math.abs(x - event.getRawX()), 2) + Math.pow(Math.abs(y - event.getRawY()), 2);
                distanceCurrent = Math.sqrt(distanceSquaredCurrent);
                float scale;
                // With 100 px items (inner 62.5, outer 75), a distance of 70 gives 1.25 - 0.25 ×
                // (7.5 / 12.5) = 1.10. A distance of 60 gives 1.35, and 80 gives 1.0.
                if (distanceCurrent > menuItemGrowOuterThreshold) {
                    scale = 1.0f;
                } else if (distanceCurrent > menuItemGrowInnerThreshold) {
                    scale = (float) (1.0f + SCALE_MENU_ITEM_GROW_TOTAL_RANGE - SCALE_MENU_ITEM_GROW_TOTAL_RANGE * ((distanceCurrent - menuItemGrowInnerThreshold) / (menuItemGrowOuterThreshold - menuItemGrowInnerThreshold)));
                } else {
                    scale = SCALE_MENU_ITEM_HOVER;
                }
                menuItem.setScaleY(scale);
                menuItem.setScaleX(scale);

                // Display Hover Tag
                View menuItemTag = menuItemTags[i];
                // The tag appears only for an item under the finger; every other tag is hidden on
                // each move.
                if (distanceCurrent <= menuItemGrowInnerThreshold) {
                    // Centres the tag horizontally over the item: it is shifted left by half the
                    // width difference, using integer division.
                    menuItemTag.setX(menuItem.getX() - (menuItemTag.getMeasuredWidth() - menuItemSize) / 2);
                    // Places the tag above the item, lifted by its own height, by half the growth
                    // from scaling (17.5 px for a 100 px item at 1.35) and by a padding dimension.
                    menuItemTag.setY(menuItem.getY()
                            - menuItemTag.getMeasuredHeight() - ((menuItemSize * menuItem.getScaleY()) - (float) menuItemSize) / 2
                            - getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_MediumSmall));
                    menuItemTag.setAlpha(1.0f);
                } else {
                    menuItemTag.setAlpha(0.0f);
                }
            }
        }
    }

    /**
     * Hides all tags, runs the action of any item within the inner threshold of the release point
     * (only after the entry animation), and always destroys the menu at the end.
     */
    private void processMotionEventActionUp(MotionEvent event) {
        float x;
        float y;
        double distanceCurrent;
        double distanceSquaredCurrent;
        // Hide Hover Tags
        for (View menuItemTag : menuItemTags) {
            menuItemTag.setAlpha(0f);
        }
        if (doneAnimating) {
            for (View menuItem : menuItems) {

                // Adjust Coordinate Values To Item
                x = menuItem.getX() + positionAdjustX + menuItemSize / 2;
                y = menuItem.getY() + positionAdjustY + menuItemSize / 2;

                // Detect Item Selected
                distanceSquaredCurrent = Math.pow(Math.abs(x - event.getRawX()), 2) + Math.pow(Math.abs(y - event.getRawY()), 2);
                distanceCurrent = Math.sqrt(distanceSquaredCurrent);
                if (distanceCurrent <= menuItemGrowInnerThreshold) {
                    // A selection has been made
                    if (menuItem == dealMenuViewBinding.DealMenuList) {
                        // Go To Deal List
                        if (dealMenuViewBinding.getOptions().getDealMenuCallback() != null) {
                            // Asks the callback to show the merchant's store in its online display
                            // type.
                            dealMenuViewBinding.getOptions().getDealMenuCallback().onStoreChosen(dealMenuViewBinding.getOptions().getMerchantId(), StoreChoosable.StoreDisplayType.Online);
                            LoggingProvider.logEvent(getContext(), new LoggingData()
                                    .setTitle(getContext().getString(R.string.EventName_DealMenu_GoToMerchant))
                                    .addEventData(getContext().getString(R.string.EventProperty_SpecialId), dealMenuViewBinding.getOptions().getDealId())
                                    .addEventData(getContext().getString(R.string.EventProperty_MerchantId), dealMenuViewBinding.getOptions().getMerchantId()));
                        }
                    } else if (menuItem == dealMenuViewBinding.DealMenuFavorite) {
                        // Favorite Action
                        dealMenuViewBinding.getOptions().setMerchantIsFavorite(!dealMenuViewBinding.getOptions().getMerchantIsFavorite());
                        SavedItemsProvider.setMerchantIdSaved(getContext(), dealMenuViewBinding.getOptions().getMerchantId(), dealMenuViewBinding.getOptions().getMerchantIsFavorite(), 0, "", new NetworkLoadableTypedCompletable<Boolean>() {
                            @Override
                            public void onGoingToNetwork() {

                            }

                            @Override
                            public void onComplete(Boolean isSuccessfull) {
                                // Notified only when the callback also implements
                                // MerchantFavoriteActionListenable, as DealMenuActionAwareCallback
                                // does. The value passed is the Options flag; the success result
                                // is not consulted.
                                if (dealMenuViewBinding.getOptions().getDealMenuCallback() != null && dealMenuViewBinding.getOptions().getDealMenuCallback() instanceof MerchantFavoriteActionListenable) {
                                    ((MerchantFavoriteActionListenable) dealMenuViewBinding.getOptions().getDealMenuCallback()).onMerchantFavoriteAction(dealMenuViewBinding.getOptions().getMerchantId(), dealMenuViewBinding.getOptions().getMerchantIsFavorite());
                                }
                            }
                        });

                        // Analytics Event
                        LoggingProvider.logEvent(getContext(),
                                new LoggingData()
                                        .setTitle(getContext().getString(R.string.EventName_DealMenu_FavoriteStore))
                                        .addEventData(getContext().getString(R.string.EventProperty_SpecialId), dealMenuViewBinding.getOptions().getDealId())
                                        .addEventData(getContext().getString(R.string.EventProperty_MerchantId), dealMenuViewBinding.getOptions().getMerchantId())
                                        .addEventData(getContext().getString(R.string.EventProperty_Type), (dealMenuViewBinding.getOptions().getMerchantIsFavorite() ? getContext().getString(R.string.deal_menu_tag_favorite) : getContext().getString(R.string.deal_menu_tag_unfavorite)))
                        );
                    } else if (menuItem == dealMenuViewBinding.DealMenuClip) {
                        // Clip Coupon
                        dealMenuViewBinding.getOptions().setDealIsSaved(!dealMenuViewBinding.getOptions().getDealIsSaved());
                        SavedItemsProvider.setDealIdSaved(getContext(), dealMenuViewBinding.getOptions().getMerchantId(), dealMenuViewBinding.getOptions().getDealType(), dealMenuViewBinding.getOptions().getDealId(), false, dealMenuViewBinding.getOptions().getDealIsSaved(), 0, "", new NetworkLoadableTypedCompletable<Boolean>() {
                            @Override
                            public void onGoingToNetwork() {

                            }

                            @Override
                            public void onComplete(Boolean isSuccessfull) {
                                // Reaches only callbacks that implement DealClipActionListenable,
                                // and passes the current saved flag.
                                if (dealMenuViewBinding.getOptions().getDealMenuCallback() != null && dealMenuViewBinding.getOptions().getDealMenuCallback() instanceof DealClipActionListenable) {
                                    ((DealClipActionListenable) dealMenuViewBinding.getOptions().getDealMenuCallback()).onDealClipAction(dealMenuViewBinding.getOptions().getDealType(), dealMenuViewBinding.getOptions().getDealId(), dealMenuViewBinding.getOptions().getDealIsSaved());
                                }
                            }
                        });

                        // Analytics Event
                        LoggingProvider.logEvent(getContext(),
                                new LoggingData()
                                        .setTitle(getContext().getString(R.string.EventName_DealMenu_DealClipped))
                                        .addEventData(getContext().getString(R.string.EventProperty_SpecialId), dealMenuViewBinding.getOptions().getDealId())
                                        .addEventData(getContext().getString(R.string.EventProperty_MerchantId), dealMenuViewBinding.getOptions().getMerchantId()
                                        ).addEventData(getContext().getString(R.string.EventProperty_Type), (dealMenuViewBinding.getOptions().getDealIsSaved() ? getContext().getString(R.string.EventValue_Clipped_Deal) : getContext().getString(R.string.EventValue_Unclipped_Deal)))
                        );
                    } else if (menuItem == dealMenuViewBinding.DealMenuShare) {
                        // Share Action
                        ShareProvider.shareAbstractDeal(getContext(), getContext().getString(R.string.app_name_short), getContext().getString(R.string.url_share_app), getContext().getString(R.string.label_share_dialog_title), dealMenuViewBinding.getOptions().getDealType(), dealMenuViewBinding.getOptions().getDealId());

                        // Analytics Event
                        LoggingProvider.logEvent(getContext(),
                                new LoggingData()
                                        .setTitle(getContext().getString(R.string.EventName_DealMenu_DealShared))
                                        .addEventData(getContext().getString(R.string.EventProperty_SpecialId), dealMenuViewBinding.getOptions().getDealId())
                                        .addEventData(getContext().getString(R.string.EventProperty_MerchantId), dealMenuViewBinding.getOptions().getMerchantId())
                        );
                    }
                }
            }
        }
        // Release Menu
        destroy();
    }

    /**
     * Computes the home position from the touch point, the selection thresholds and the arc
     * rotation, then places the items. Everything starts transparent for displayMenu.
     */
    private void setInitialMenuState() {
        // Position deal menu
        int[] location = new int[2];
        // Screen origin of the container, stored for converting raw touch coordinates.
        dealMenuViewBinding.DealMenuContainer.getLocationOnScreen(location);
        positionAdjustX = location[0];
        positionAdjustY = location[1];
        // Half the home view's layout width, applied on both axes, so the home view's centre lands
        // on the touch point.
        int touchPointAdjustment = dealMenuViewBinding.DealMenuHome.getLayoutParams().width / 2;
        homeX = dealMenuViewBinding.getOptions().getTouchPoint().x - positionAdjustX - touchPointAdjustment;
        homeY = dealMenuViewBinding.getOptions().getTouchPoint().y - positionAdjustY - touchPointAdjustment;
        menuItemSize = dealMenuViewBinding.DealMenuList.getLayoutParams().width;
        // Half the size is taken with integer division, e.g. a 101 px item gives 50 × 1.5 = 75.
        menuItemGrowOuterThreshold = menuItemSize / 2 * MENU_RADIUS_MULTIPLIER_SELECTION_OUTER_RANGE;
        menuItemGrowInnerThreshold = menuItemSize / 2 * MENU_RADIUS_MULTIPLIER_SELECTION_INNER_RANGE;
        float menuRadiusLength = (float) menuItemSize * MENU_RADIUS_MULTIPLIER;
        // 3π/2 points straight up in screen coordinates, where y grows downward: cos is 0 and sin
        // is -1.
        double rotation = Math.PI * 3 / 2;
        double startingOffset;
        // Centres the arc above home by starting half the span to the left. Four items start 3 ×
        // 22.5° = 67.5° left of up, three items start 45° left and two start 22.5° left. A single
        // item points straight up.
        if (menuItems.length > 1) {
            startingOffset = (menuItems.length % 2 == 0 ? Math.PI / 8 : MENU_ITEM_SEPARATION);
            rotation = rotation - startingOffset - ((double) (menuItems.length / 2 - 1) * MENU_ITEM_SEPARATION);
        }
        // Near the left edge the arc turns toward the right: with homeX 0 it turns by acos(0) =
        // 90°, and with homeX equal to the radius it does not turn.
        if (homeX < menuRadiusLength) {
            rotation += Math.acos(homeX / (menuRadiusLength));
        } else if (getContext() instanceof Activity) {
            // Near the right edge, when the space right of the home view is less than the radius,
            // the arc turns the other way by acos(space / radius).
            if ((ViewHelper.getActivityWindowWidthInPixels((Activity) getContext()) - homeX - menuItemSize < menuRadiusLength)) {
                rotation -= Math.acos(((ViewHelper.getActivityWindowWidthInPixels((Activity) getContext())) - homeX - menuItemSize) / (menuRadiusLength));
            }
        }
        dealMenuViewBinding.DealMenuHome.setX(homeX);
        dealMenuViewBinding.DealMenuHome.setY(homeY);

        for (int i = 0; i < menuItems.length; i++) {
            View menuItem = menuItems[i];
            double offset = MENU_ITEM_SEPARATION * i;
            // Each item's top-left goes on a circle of the arc radius around the home view's
            // top-left, stepping 45° per index.
            menuItem.setX((float) (homeX + (menuRadiusLength) * Math.cos(rotation + offset)));
            menuItem.setY((float) (homeY + (menuRadiusLength) * Math.sin(rotation + offset)));
            // Items, tags and the container start hidden; displayMenu fades and scales them in.
            menuItem.setAlpha(0f);
            menuItemTags[i].setAlpha(0f);
        }
        dealMenuViewBinding.DealMenuContainer.setAlpha(0f);
    }

    //----- class Options ----------------------------------------------------------------------------------
    public static class Options extends BaseObservable {
        private DealMenuCallback dealMenuCallback;
        private DealMenuTutoriaCallback dealMenuTutoriaCallback;
        /**
         * A nonzero merchant source id suppresses both the favorite and the clip actions.
         */
        private int merchantSourceId = 0;
        private boolean suppressListAllDeals = false;
        private boolean suppressFavoriteMerchant = false;
        private boolean suppressClipDeal = false;
        private boolean suppressShareDeal = false;
        /**
         * Raw screen point of the long press, set by attachDealMenu before show.
         */
        private PointF touchPoint = new PointF(0, 0);
        private boolean dealIsSaved = false;
        private int dealType = 0;
        private int merchantId = 0;
        private String merchantName = "";
        private int dealId = 0;
        private boolean merchantIsFavorite = false;

        public int getDealId() {
            return dealId;
        }

        public Options setDealId(int dealId) {
            this.dealId = dealId;
            return this;
        }

        @Bindable
        public boolean getDealIsSaved() {
            return dealIsSaved;
        }

        protected Options setDealIsSaved(boolean dealIsSaved) {
            this.dealIsSaved = dealIsSaved;
            notifyPropertyChanged(BR.dealIsSaved);
            return this;
        }

        public DealMenuCallback getDealMenuCallback() {
            return dealMenuCallback;
        }

        public Options setDealMenuCallback(DealMenuCallback dealMenuCallback) {
            this.dealMenuCallback = dealMenuCallback;
            return this;
        }

        public DealMenuTutoriaCallback getDealMenuTutoriaCallback() {
            return dealMenuTutoriaCallback;
        }

        public Options setDealMenuTutoriaCallback(DealMenuTutoriaCallback dealMenuTutoriaCallback) {
            this.dealMenuTutoriaCallback = dealMenuTutoriaCallback;
            return this;
        }

        public int getDealType() {
            return dealType;
        }

        public Options setDealType(int couponType) {
            this.dealType = couponType;
            return this;
        }

        public int getMerchantId() {
            return merchantId;
        }

        public Options setMerchantId(int merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        @Bindable
        public boolean getMerchantIsFavorite() {
            return merchantIsFavorite;
        }

        protected Options setMerchantIsFavorite(boolean merchantIsFavorite) {
            this.merchantIsFavorite = merchantIsFavorite;
            notifyPropertyChanged(BR.merchantIsFavorite);
            return this;
        }

        @NonNull
        public String getMerchantName() {
            return merchantName = ObjectHelper.ensureObjectValue(merchantName, "");
        }

        public Options setMerchantName(String merchantName) {
            this.merchantName = merchantName;
            return this;
        }

        public int getMerchantSourceId() {
            return merchantSourceId;
        }

        public Options setMerchantSourceId(int affiliateSourceId) {
            this.merchantSourceId = affiliateSourceId;
            return this;
        }

        public boolean getSuppressClipDeal() {
            // Derived rather than stored, e.g. merchantSourceId 3 or dealId 0 hides Clip even when
            // the explicit flag is false.
            return getMerchantSourceId() != 0 || getDealId() <= 0 || suppressClipDeal;
        }

        public Options setSuppressClipDeal(boolean suppressClipDeal) {
            this.suppressClipDeal = suppressClipDeal;
            return this;
        }

        public boolean getSuppressFavoriteMerchant() {
            // Favorite needs a positive merchant id and a zero merchant source id, besides the
            // explicit flag.
            return getMerchantSourceId() != 0 || getMerchantId() <= 0 || suppressFavoriteMerchant;
        }

        public Options setSuppressFavoriteMerchant(boolean suppressFavoriteMerchant) {
            this.suppressFavoriteMerchant = suppressFavoriteMerchant;
            return this;
        }

        public boolean getSuppressListAllDeals() {
            // The store list item needs a non-null StoreChoosable callback and a positive merchant
            // id.
            return getDealMenuCallback() == null || !(getDealMenuCallback() instanceof StoreChoosable) || getMerchantId() <= 0 || suppressListAllDeals;
        }

        public Options setSuppressListAllDeals(boolean suppressListAllDeals) {
            this.suppressListAllDeals = suppressListAllDeals;
            return this;
        }

        public boolean getSuppressShareDeal() {
            // Share needs only a positive deal id and the explicit flag left false.
            return getDealId() <= 0 || suppressShareDeal;
        }

        public Options setSuppressShareDeal(boolean suppressShareDeal) {
            this.suppressShareDeal = suppressShareDeal;
            return this;
        }

        @NonNull
        public PointF getTouchPoint() {
            return touchPoint = ObjectHelper.ensureObjectValue(touchPoint, new PointF());
        }

        public Options setTouchPoint(PointF touchPoint) {
            this.touchPoint = touchPoint;
            return this;
        }

        /**
         * A null deal leaves the type and id unchanged.
         */
        public Options setDeal(AbstractDeal couponData) {
            if (couponData != null) {
                setDealType(couponData.getCouponType());
                setDealId(couponData.getCouponId());
            }
            return this;
        }

        /**
         * A null merchant leaves the id, name and source id unchanged; the source id set here
         * feeds the favorite and clip suppression.
         */
        public Options setMerchantData(MerchantData merchantData) {
            if (merchantData != null) {
                setMerchantId(merchantData.getMerchantId());
                setMerchantName(merchantData.getMerchantName());
                setMerchantSourceId(merchantData.getMerchantSourceId());
            }
            return this;
        }
    }

    //----- interface DealMenuActionAwareCallback ----------------------------------------------------------
    public interface DealMenuActionAwareCallback extends DealClipActionListenable, MerchantFavoriteActionListenable, DealMenuCallback {
    }

    //----- interface DealMenuCallback ---------------------------------------------------------------------
    public interface DealMenuCallback extends StoreChoosable {
    }

    //----- interface DealMenuTutoriaCallback ---------------------------------------------------------------------
    public interface DealMenuTutoriaCallback {
        void onTutorialPlaying();

        void onTutorialCompleted();
    }
}
