/*
 * Renders one deal or store row from a data-binding layout and sets up the RecyclerView that hosts
 * such rows. The constructor attaches an Options object to the binding and keeps the listener.
 * setViewData then fetches the saved-deal and favorite-merchant flags into Options through
 * callbacks, decides whether the long-tap coach mark plays, binds the view model, and attaches
 * deal menus to the coach mark view and the overlay. Overlay taps are sent to the listener as a
 * store, in-store deal or online deal choice, and then logged. suppressCoachMark is shared by
 * setViewData, the menu callbacks and stopCoachMarkAnimations; each setViewData call works it out
 * again.
 */
package com.valmevia.shopathome.shopathome.viewholders;

import android.app.Activity;
import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.StandardDealItemViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.DealClipActionListenable;
import com.valmevia.shopathome.shopathome.interfaces.InStoreDealChosable;
import com.valmevia.shopathome.shopathome.interfaces.MerchantFavoriteActionListenable;
import com.valmevia.shopathome.shopathome.interfaces.OnlineDealChoosable;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.shopathome.views.DealMenu;
import com.valmevia.shopathome.shopathome.views.TutorialCoachMark.CoachMarkView;
import com.valmevia.shopathome.utilities.views.BindingViewHolder;
import com.valmevia.shopathome.utilities.views.DividerItemDecoration;

/**
 * One binding is kept for the holder's lifetime. setViewData can be called many times as rows are
 * recycled, and each call attaches the menus and click listener again for the new view model.
 */
public class StandardDealViewHolder extends BindingViewHolder<StandardDealItemViewBinding> {

    /**
     * Null until setViewData runs. The coach mark helpers and all the callbacks read it, so none
     * of them may run before the first setViewData call.
     */
    private StandardDealItemViewBinding standardDealItemViewBinding = null;
    /**
     * True means the long-tap coach mark must not play. It starts true, initCoachMark sets it for
     * each model, and stopCoachMarkAnimations forces it back to true. setViewData passes its
     * negation when it attaches the coach mark menu.
     */
    private boolean suppressCoachMark = true;

    private int getTutorialType(StandardDealViewModel standardDealViewModel) {
        // Only the deals or stores type comes from here. The store logo type in
        // getEventNameCompletedForTutorialType is never produced by this method.
        return (standardDealViewModel.hasDeal()) ? CoachMarkView.TUTORIAL_TYPE_DEALS : CoachMarkView.TUTORIAL_TYPE_STORES;
    }

    /**
     * Gives the event title logged when a tutorial of the given type finishes. A type that matches
     * no case keeps the initial value.
     */
    private String getEventNameCompletedForTutorialType(Context context, int tutorialType) {
        String eventName = "";
        switch (tutorialType) {
            case CoachMarkView.TUTORIAL_TYPE_DEALS:
                eventName = context.getString(R.string.EventName_Long_Tap_Tutorial_Deals_Complete);
                break;
            case CoachMarkView.TUTORIAL_TYPE_STORES:
                eventName = context.getString(R.string.EventName_Long_Tap_Tutorial_Stores_Complete);
                break;
            case CoachMarkView.TUTORIAL_TYPE_STORE_LOGO:
                eventName = context.getString(R.string.EventName_Long_Tap_Tutorial_Store_Logo_Complete);
                break;
        }
        return eventName;
    }

    /**
     * The view model's own flag is checked first; if it already suppresses, the stored
     * viewed-state check is skipped. Otherwise the coach mark view decides from whether this
     * tutorial type was already viewed. The result is written back to the model, so binding the
     * same model again keeps it suppressed. Example: model flag false and tutorial not yet viewed
     * gives false, and the animations play.
     */
    private void initCoachMark(StandardDealViewModel standardDealViewModel) {
        suppressCoachMark = standardDealViewModel.getSuppressCoachMark();
        if (!suppressCoachMark) {
            suppressCoachMark = standardDealItemViewBinding.StandardDealCoachMark.getLongTapTutorialHasBeenViewed(getTutorialType(standardDealViewModel));
        }
        standardDealViewModel.setSuppressCoachMark(suppressCoachMark);
        if (!suppressCoachMark) {
            standardDealItemViewBinding.StandardDealCoachMark.playAnimations(getTutorialType(standardDealViewModel));
        }
    }

    /**
     * Stops the animation for this model's tutorial type and sets the flag to true. The flag is
     * not written back to the view model, so a later setViewData with the same model works it out
     * again from the model and the viewed state.
     */
    private void stopCoachMarkAnimations(StandardDealViewModel standardDealViewModel) {
        standardDealItemViewBinding.StandardDealCoachMark.stopCoachMarkAnimations(getTutorialType(standardDealViewModel));
        suppressCoachMark = true;
    }

    public static class Options extends BaseObservable {
        private boolean gridViewPresentation = false;
        private boolean tagViewHolderToView = false;
        private DealMenu.Options dealMenuOptions = new DealMenu.Options();
        private boolean suppressFavoriteMerchantIndicator = false;
        private boolean suppressSavedDealIndicator = false;
        private boolean showCashBack = true;
        private boolean showMerchantLogo = true;
        private boolean merchantIsFavorite = false;
        private boolean dealIsSaved = false;
        private boolean selected = false;

        @Bindable
        public boolean getDealIsSaved() {
            return dealIsSaved;
        }

        /**
         * Private, so only the enclosing holder sets it: from the saved-items lookup and from the
         * menu's clip action.
         */
        private Options setDealIsSaved(boolean dealIsSaved) {
            this.dealIsSaved = dealIsSaved;
            notifyPropertyChanged(BR.dealIsSaved);
            return this;
        }

        /**
         * The value returned by ObjectHelper.ensureObjectValue is stored back in the field. Later
         * calls therefore return the same instance that setViewData configures.
         */
        @NonNull
        public DealMenu.Options getDealMenuOptions() {
            dealMenuOptions = ObjectHelper.ensureObjectValue(dealMenuOptions, new DealMenu.Options());
            return dealMenuOptions;
        }

        public Options setDealMenuOptions(DealMenu.Options dealMenuOptions) {
            this.dealMenuOptions = dealMenuOptions;
            return this;
        }

        public boolean getGridViewPresentation() {
            return gridViewPresentation;
        }

        /**
         * Private; the holder's constructor turns it on when the parent RecyclerView uses a
         * StaggeredGridLayoutManager.
         */
        private Options setGridViewPresentation(boolean gridViewPresentation) {
            this.gridViewPresentation = gridViewPresentation;
            return this;
        }

        @Bindable
        public boolean getMerchantIsFavorite() {
            return merchantIsFavorite;
        }

        private Options setMerchantIsFavorite(boolean merchantIsFavorite) {
            this.merchantIsFavorite = merchantIsFavorite;
            notifyPropertyChanged(BR.merchantIsFavorite);
            return this;
        }

        @Bindable
        public boolean getSelected() {
            return selected;
        }

        public Options setSelected(boolean selected) {
            this.selected = selected;
            notifyPropertyChanged(BR.selected);
            return this;
        }

        public boolean getShowCashBack() {
            return showCashBack;
        }

        public Options setShowCashBack(boolean showCashBack) {
            this.showCashBack = showCashBack;
            return this;
        }

        public boolean getShowMerchantLogo() {
            return showMerchantLogo;
        }

        public Options setShowMerchantLogo(boolean showMerchantLogo) {
            this.showMerchantLogo = showMerchantLogo;
            return this;
        }

        public boolean getSuppressFavoriteMerchantIndicator() {
            return suppressFavoriteMerchantIndicator;
        }

        public Options setSuppressFavoriteMerchantIndicator(boolean suppressFavoriteMerchantIndicator) {
            this.suppressFavoriteMerchantIndicator = suppressFavoriteMerchantIndicator;
            return this;
        }

        public boolean getSuppressSavedDealIndicator() {
            return suppressSavedDealIndicator;
        }

        public Options setSuppressSavedDealIndicator(boolean suppressSavedDealIndicator) {
            this.suppressSavedDealIndicator = suppressSavedDealIndicator;
            return this;
        }

        public boolean getTagViewHolderToView() {
            return tagViewHolderToView;
        }

        /**
         * Read once, in the holder's constructor, and passed to the base class. Changing it after
         * the holder is built has no effect on that holder.
         */
        public Options setTagViewHolderToView(boolean tagViewHolderToView) {
            this.tagViewHolderToView = tagViewHolderToView;
            return this;
        }
    }

    /**
     * May be null. In that case setViewData adds no overlay click listener, and the menu callbacks
     * forward nothing because the instanceof checks fail.
     */
    private StandardDealViewHolderListener listener = null;

    /**
     * The minimum a caller must supply is in-store and online deal choices. Store, clip and
     * favorite callbacks are optional; setViewData detects them with instanceof.
     */
    public interface StandardDealViewHolderListener extends InStoreDealChosable, OnlineDealChoosable {}

    public interface DealMenuAwareStandardDealViewHolderListener extends StandardDealViewHolderListener, DealMenu.DealMenuCallback {}

    public interface DealMenuActionAwareStandardDealViewHolderListener extends DealMenuAwareStandardDealViewHolderListener, DealMenu.DealMenuActionAwareCallback {}

    /**
     * Forwards store and deal choice callbacks to an optional delegate. Clip and favorite actions
     * are ignored unless a subclass overrides them. The store and online methods are final, and a
     * null delegate makes every forward do nothing.
     */
    public static abstract class DealMenuActionAwareDelegatedStandardDealViewHolderListener implements DealMenuActionAwareStandardDealViewHolderListener {

        private DealMenuAwareStandardDealViewHolderListener dealMenuAwareStandardDealViewHolderListenerDelegate = null;

        public DealMenuActionAwareDelegatedStandardDealViewHolderListener(DealMenuAwareStandardDealViewHolderListener dealMenuAwareStandardDealViewHolderListenerDelegate) {
            this.dealMenuAwareStandardDealViewHolderListenerDelegate = dealMenuAwareStandardDealViewHolderListenerDelegate;
        }

        @Override
        public final void onStoreChosen(int merchantId, StoreChoosable.StoreDisplayType storeDisplayType) {
            if(dealMenuAwareStandardDealViewHolderListenerDelegate != null) {
                dealMenuAwareStandardDealViewHolderListenerDelegate.onStoreChosen(merchantId, storeDisplayType);
            }
        }

        @Override
        public final void onStoreChosen(int merchantId, int merchantLocationId, int specialSourceId, StoreChoosable.StoreDisplayType storeDisplayType) {
            if(dealMenuAwareStandardDealViewHolderListenerDelegate != null) {
                dealMenuAwareStandardDealViewHolderListenerDelegate.onStoreChosen(merchantId, merchantLocationId, specialSourceId, storeDisplayType);
            }
        }

        @Override
        public final void onOnlineDealChosen(int merchantId, int dealType, int dealId) {
            if(dealMenuAwareStandardDealViewHolderListenerDelegate != null) {
                dealMenuAwareStandardDealViewHolderListenerDelegate.onOnlineDealChosen(merchantId, dealType, dealId);
            }
        }

        @Override
        public void onInStoreDealChosen(String pageCode, int couponId, int merchantId, int merchantLocationId, int specialSourceId) {
            if(dealMenuAwareStandardDealViewHolderListenerDelegate != null) {
                dealMenuAwareStandardDealViewHolderListenerDelegate.onInStoreDealChosen(pageCode, couponId, merchantId, merchantLocationId, specialSourceId);
            }
        }

        @Override
        public void onInStoreDealChosen(String pageCode, int couponId, int merchantId) {
            if(dealMenuAwareStandardDealViewHolderListenerDelegate != null) {
                dealMenuAwareStandardDealViewHolderListenerDelegate.onInStoreDealChosen(pageCode, couponId, merchantId);
            }
        }

        /**
         * Left empty so a subclass can react to clips; the delegate is never called for this.
         */
        @Override
        public void onDealClipAction(int couponType, int couponId, boolean dealWasSaved) {

        }

        @Override
        public void onMerchantFavoriteAction(int merchantId, boolean merchantIsFavorite) {

        }
    }

    /**
     * Uses a default Options, which shows cash back and the merchant logo.
     */
    public StandardDealViewHolder(ViewGroup parent, final StandardDealViewHolderListener listener) {
        this(parent, listener, new Options());
    }

    /**
     * The options object is attached to the binding and changed later by setViewData and the
     * callbacks. If one instance is passed to several holders, they share saved, favorite,
     * selection and menu state.
     */
    public StandardDealViewHolder(ViewGroup parent, final StandardDealViewHolderListener listener, final Options options) {
        super(StandardDealItemViewBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false), options.getTagViewHolderToView());
        // Grid presentation is worked out from the parent: a RecyclerView with a
        // StaggeredGridLayoutManager turns it on, as set up by the grid branch of
        // setupRecyclerViewForStandardDealViewHolderUsage. Any other parent leaves the current
        // value.
        if((parent instanceof RecyclerView) && (((RecyclerView)parent).getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            options.setGridViewPresentation(true);
        }
        getBinding().setOptions(options);
        this.listener = listener;
    }

    /**
     * Grid is always preferred here, since the width argument only matters for the grid.
     */
    public static void setupRecyclerViewForStandardDealViewHolderUsage(RecyclerView recyclerView, Activity activity, int desiredMinimumItemWidth) {
        setupRecyclerViewForStandardDealViewHolderUsage(recyclerView, activity, true, desiredMinimumItemWidth);
    }

    public static void setupRecyclerViewForStandardDealViewHolderUsage(RecyclerView recyclerView, Activity activity, boolean preferGridView) {
        // The minimum item width defaults to 250 dp.
        setupRecyclerViewForStandardDealViewHolderUsage(recyclerView, activity, preferGridView, 250);
    }

    public static void setupRecyclerViewForStandardDealViewHolderUsage(RecyclerView recyclerView, Activity activity) {
        // Whether to use a grid comes from the dual_pane boolean resource, so it follows the
        // device configuration.
        setupRecyclerViewForStandardDealViewHolderUsage(recyclerView, activity, activity.getResources().getBoolean(R.bool.dual_pane));
    }

    public static void setupRecyclerViewForStandardDealViewHolderUsage(RecyclerView recyclerView, Activity activity, boolean preferGridView, int desiredMinimumItemWidth) {
        // The column count is the window width divided by the minimum item width in pixels, using
        // integer division. For example, a 2560 px window with 250 dp at 2.0 density (500 px)
        // gives 5 columns. A 1080 px window with 250 dp at 3.0 density (750 px) gives 1, and a
        // window narrower than one item still gets 1.
        recyclerView.setLayoutManager(
                (preferGridView) ?
                    new StaggeredGridLayoutManager(
                            Math.max(1, ViewHelper.getActivityWindowWidthInPixels(activity) / ViewHelper.getPixelsForDips(activity, desiredMinimumItemWidth)),
                            StaggeredGridLayoutManager.VERTICAL) {
                        @Override
                        public boolean supportsPredictiveItemAnimations() {
                            return false;
                        }
                    } :
                    (new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        );
        // The grid gets no item animator and small padding on all four sides, with clipToPadding
        // false so items can scroll into the padding. The list gets a divider decoration instead.
        // addItemDecoration adds to any existing decorations, so calling this twice on a list adds
        // a second divider.
        if (preferGridView) {
            recyclerView.setItemAnimator(null);
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_Small);
            recyclerView.setPadding(padding, padding, padding, padding);
            recyclerView.setClipToPadding(false);
        } else {
            recyclerView.addItemDecoration(new DividerItemDecoration(ResourcesHelper.getDrawable(activity, R.drawable.divider_line_translucent_black_15)));
        }
    }

    /**
     * Binds one model. The two saved-item lookups report through callbacks that set the bindable
     * Options flags, and those setters notify the layout so the indicators update.
     */
    public void setViewData(final StandardDealViewModel viewData) {

        // Captured in the field so the anonymous callbacks below all reach the same binding.
        standardDealItemViewBinding = getBinding();

        SavedItemsProvider.getDealIsSaved(
                viewData.getCouponType(),
                viewData.getCouponId(),
                getRootView().getContext(),
                new TypedCompletable<Boolean>() {
                    @Override
                    public void onComplete(Boolean isSaved) {
                        standardDealItemViewBinding.getOptions().setDealIsSaved(isSaved);
                    }
                });

        SavedItemsProvider.getMerchantIdSaved(
                viewData.getMerchantId(),
                getRootView().getContext(),
                new TypedCompletable<Boolean>() {
                    @Override
                    public void onComplete(Boolean isFavorite) {
                        standardDealItemViewBinding.getOptions().setMerchantIsFavorite(isFavorite);
                    }
                });

        // Must run before the menus are attached, because the suppressCoachMark value it sets
        // decides whether the coach mark menu is armed.
        initCoachMark(viewData);

        standardDealItemViewBinding.setStandardDealViewModel(viewData);

        // The logo loads only when Options allows it, using the merchant id, name and logo URL.
        if(standardDealItemViewBinding.getOptions().getShowMerchantLogo()) {
            standardDealItemViewBinding.StandardDealMerchantImage.load(viewData.getMerchantId(), viewData.getMerchantName(), viewData.getMerchantLogoUrl());
        }

        // One menu options object is configured here and reused for both attachments below. "List
        // all deals" is hidden when the listener is null or does not implement StoreChoosable.
        DealMenu.Options dealMenuOptions =
                standardDealItemViewBinding
                        .getOptions()
                        .getDealMenuOptions()
                        .setSuppressListAllDeals(listener == null || !(listener instanceof StoreChoosable))
                        .setDealId(viewData.getCouponId())
                        .setDealType(viewData.getCouponType())
                        .setMerchantId(viewData.getMerchantId())
                        .setMerchantName(viewData.getMerchantName())
                        .setMerchantSourceId(viewData.getMerchantSourceId());

        // The coach mark view gets a menu carrying the tutorial callback, and its last argument is
        // true only when the coach mark is not suppressed. Finishing the tutorial logs the
        // completion event for this model's type; starting it stops the coach mark animations.
        DealMenu.attachDealMenu(
                standardDealItemViewBinding.StandardDealCoachMark,
                dealMenuOptions.setDealMenuTutoriaCallback(new DealMenu.DealMenuTutoriaCallback() {
                    @Override
                    public void onTutorialCompleted() {
                        Context context = standardDealItemViewBinding.getRoot().getContext();
                        LoggingProvider.logEvent(
                                context,
                                new LoggingData().setTitle(getEventNameCompletedForTutorialType(context, getTutorialType(viewData)))
                        );
                    }

                    @Override
                    public void onTutorialPlaying() {
                        stopCoachMarkAnimations(viewData);
                    }
                }),
                !suppressCoachMark
        );

        // The overlay gets a menu with the action callback and false as its last argument. Each
        // action updates the matching Options flag where there is one. It forwards to the listener
        // only if the listener implements the matching optional interface, then stops the coach
        // mark.
        DealMenu.attachDealMenu(standardDealItemViewBinding.StandardDealOverlay, dealMenuOptions.setDealMenuCallback(new DealMenu.DealMenuActionAwareCallback() {
            @Override
            public void onStoreChosen(int merchantId, StoreChoosable.StoreDisplayType storeDisplayType) {
                if(listener != null && listener instanceof StoreChoosable) {
                    ((StoreChoosable)listener).onStoreChosen(merchantId, storeDisplayType);
                }
                stopCoachMarkAnimations(viewData);
            }

            @Override
            public void onStoreChosen(int merchantId, int merchantLocationId, int specialSourceId, StoreChoosable.StoreDisplayType storeDisplayType) {
                if(listener != null && listener instanceof StoreChoosable) {
                    ((StoreChoosable)listener).onStoreChosen(merchantId, merchantLocationId, specialSourceId, storeDisplayType);
                }
                stopCoachMarkAnimations(viewData);
            }

            @Override
            public void onDealClipAction(int couponType, int couponId, boolean dealWasSaved) {
                // Setting the flag from the menu result updates the saved indicator without
                // another lookup.
                standardDealItemViewBinding.getOptions().setDealIsSaved(dealWasSaved);
                if(listener != null && listener instanceof DealClipActionListenable) {
                    ((DealClipActionListenable)listener).onDealClipAction(couponType, couponId, dealWasSaved);
                }
                stopCoachMarkAnimations(viewData);
            }

            @Override
            public void onMerchantFavoriteAction(int merchantId, boolean isFavorite) {
                // Updates the favorite indicator straight from the action result, just as the clip
                // action does for the saved flag.
                standardDealItemViewBinding.getOptions().setMerchantIsFavorite(isFavorite);
                if(listener != null && listener instanceof MerchantFavoriteActionListenable) {
                    ((MerchantFavoriteActionListenable)listener).onMerchantFavoriteAction(merchantId, isFavorite);
                }
                stopCoachMarkAnimations(viewData);
            }
        }), false);

        // Without a listener, this call adds no overlay click listener.
        if(listener != null) {
            standardDealItemViewBinding.StandardDealOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Routing works like this. No deal and a StoreChoosable listener opens the
                    // store as Online. Otherwise an in-store model reports an in-store deal, and
                    // any other model reports an online deal. So a model with no deal and a
                    // listener that is not StoreChoosable goes down the deal branches.
                    if(!viewData.hasDeal() && (listener instanceof StoreChoosable)) {
                        ((StoreChoosable)listener).onStoreChosen(viewData.getMerchantId(), StoreChoosable.StoreDisplayType.Online);
                    } else {
                        if (viewData.getIsInStore()) {
                            // Without a merchant location, 0 is passed as the location id and the
                            // merchant source id goes in the special source position.
                            if(viewData.getMerchantLocation() == null) {
                                // String concatenation turns the page code into text; a null page
                                // code becomes the text "null".
                                listener.onInStoreDealChosen("" + viewData.getPageCode(), viewData.getCouponId(), viewData.getMerchantId(), 0, viewData.getMerchantSourceId());
                            } else {
                                listener.onInStoreDealChosen("" + viewData.getPageCode(), viewData.getCouponId(), viewData.getMerchantId(), viewData.getMerchantLocation().getMerchantLocationId(), viewData.getMerchantLocation().getSpecialSourceId());
                            }
                        } else {
                            listener.onOnlineDealChosen(viewData.getMerchantId(), viewData.getCouponType(), viewData.getCouponId());
                        }
                    }

                    // Logged after the routing for both stores and deals, with the merchant id and
                    // name. Deal selections also add the coupon id and use the deal-selected
                    // title.
                    LoggingData loggingData = new LoggingData()
                            .addEventData(getRootView().getContext().getString(R.string.EventProperty_MerchantId), viewData.getMerchantId())
                            .addEventData(getRootView().getContext().getString(R.string.EventProperty_MerchantName), viewData.getMerchantName());

                    if (viewData.hasDeal()) {
                        loggingData.setTitle(getRootView().getContext().getString(R.string.EventName_Standard_Deal_Deal_Selected));
                        loggingData.addEventData(getRootView().getContext().getString(R.string.EventProperty_Id), viewData.getCouponId());
                    } else {
                        loggingData.setTitle(getRootView().getContext().getString(R.string.EventName_Standard_Deal_Store_Selected));
                    }

                    LoggingProvider.logEvent(getRootView().getContext(), loggingData);
                }
            });
        }
    }
}
