/*
 * Shows one merchant's deal in a dialog, with a scrolling list of the merchant's cash back terms
 * and tiers under it. The merchant id, coupon type, coupon id and optional button label travel
 * through the fragment arguments into fields in onCreate. Each onStart calls loadData, which
 * fetches the merchant and then resolves the deal (from the merchant's online coupons first,
 * otherwise from the network) before it fills in the shopping button, the deal menu and the saved
 * and favorite markers. The adapter built in onCreateView reads the shared merchantData and
 * merchantDataDeal fields, so it shows rows only after loadData has stored a merchant with a
 * positive id and notified it.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantDataDeal;
import com.valmevia.shopathome.datalayer.models.MerchantDataDealExtended;
import com.valmevia.shopathome.datalayer.providers.DealProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.Completable;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.DealDetailHeaderViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.shopathome.viewholders.GuidelinesDetailsViewHolder;
import com.valmevia.shopathome.shopathome.viewholders.GuidelinesTierViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.shopathome.views.DealMenu;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.views.AbstractViewHolderFactory;
import com.valmevia.shopathome.utilities.views.BindingViewHolder;
import com.valmevia.shopathome.utilities.views.MerchantLogo;

/**
 * Also acts as the DealMenu callback, so clip and favorite actions in the menu update this
 * dialog's saved and favorite markers directly.
 */
public class DealDetailFragment extends BaseDialogFragment<DealDetailFragment.DealDetailFragmentListener> implements DealMenu.DealMenuActionAwareCallback {

    //region View Types
    private static final int VIEW_TYPE_DEAL_INFO = 0;
    private static final int VIEW_TYPE_CASH_BACK_DETAILS = 1;
    private static final int VIEW_TYPE_TIER = 2;
    //endregion

    //region Local Properties
    private String affirmativeButtonText = "";

    /**
     * A value of 0 or less means no specific deal, so loadDealData completes at once without
     * looking anything up.
     */
    private int couponId = 0;
    private int couponType = 0;
    private RecyclerView.Adapter recyclerViewAdapter;
    /**
     * Starts as an empty instance rather than null so the adapter can read it before the merchant
     * arrives; it is replaced by whatever the provider returns, null included.
     */
    private MerchantData merchantData = new MerchantData();
    /**
     * Holds either a match from merchantData's online coupons or the network result, and feeds the
     * header view model, the button label and the clipboard copy.
     */
    private MerchantDataDeal merchantDataDeal = new MerchantDataDeal();
    private int merchantId = 0;
    //endregion

    //region Creational Components
    public static DealDetailFragment getInstance(
            int merchantId,
            int couponType,
            int couponId) {
        // Delegates with an empty label, which leaves the deal-based button text in effect.
        return getInstance(merchantId, couponType, couponId, "");
    }

    public static DealDetailFragment getInstance(
            int merchantId,
            int couponType,
            int couponId,
            String affirmativeButtonText) {

        // The listener type is set here so the base class can resolve the host listener that later
        // receives progress, store and shopping callbacks.
        DealDetailFragment fragment = new DealDetailFragment();
        fragment.setFragmentListenerType(DealDetailFragmentListener.class);
        // This empty bundle is replaced by the argument bundle set below before the fragment is
        // returned.
        fragment.setArguments(new Bundle());
        Bundle args = new Bundle();

        args.putInt("merchantId", merchantId);
        args.putInt("couponType", couponType);
        args.putInt("couponId", couponId);
        args.putString("affirmativeButtonText", affirmativeButtonText);

        // The keys written here must match the keys read back in onCreate.
        fragment.setArguments(args);

        return fragment;
    }
    //endregion

    //region Overrides
    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Outclick_Interstitial);
    }

    @Override
    public int getPageCode() {
        // The same page code is passed to the header's StandardDealViewModel when it is bound.
        return getResources().getInteger(R.integer.PageCode_Outclick_Interstitial);
    }

    //endregion

    //region Data Load Overloads
    private void loadData() {
        // Captured now so the callbacks below update this view even if they run later; if there is
        // no view yet, the merchant is still stored but no view work is done.
        final View rootView = getView();

        // The onGoingToNetwork and onComplete callbacks below start and stop the host's progress
        // indicator as a pair.
        MerchantProvider.getMerchantData(getActivity(), merchantId, 0, 0.0f, new NetworkLoadableTypedCompletable<MerchantData>() {
            @Override
            public void onComplete(MerchantData results) {

                // Progress is stopped before the active check so the indicator is cleared even
                // when the fragment has gone away.
                getFragmentListener().onStopIndeterminateProgress();

                // Returning here skips both the view updates and logFragment once the fragment is
                // no longer active.
                if (!getFragmentIsActive()) {
                    return;
                }

                merchantData = results;

                if (merchantData != null && rootView != null) {

                    // A first menu with only the merchant is attached now so the menu is usable
                    // before the deal resolves; it is attached again with the deal once one is
                    // found.
                    DealMenu.Options dealMenuOptions = new DealMenu.Options()
                            .setMerchantData(merchantData)
                            .setDealMenuCallback(DealDetailFragment.this);

                    DealMenu.attachDealMenu(dealMenuOptions, rootView, rootView.findViewById(R.id.DealDetail_HeaderContainer));

                    // Looked up once and kept final so both the deal completion and the click
                    // listener can use it.
                    final Button takeMeShoppingButton = (Button)rootView.findViewById(R.id.DealDetail_TakeMeShopping);

                    // Runs after merchantData has been assigned, because loadDealData searches
                    // that merchant's online coupons for the deal.
                    loadDealData(new Completable() {
                        @Override
                        public void onComplete() {

                            // A deal only counts as found when it is non-null with a positive
                            // coupon id; otherwise the generic go shopping label is used.
                            if (merchantDataDeal != null && merchantDataDeal.getCouponId() > 0) {

                                // A caller-supplied label always wins; the labels below apply only
                                // when none was given.
                                if (TextHelper.isNullOrWhitespace(affirmativeButtonText)) {

                                    // With a coupon code the label reads use coupon code, or use
                                    // code for a picky merchant, since tapping the button copies
                                    // the code.
                                    if (!TextHelper.isNullOrWhitespace(merchantDataDeal.getCouponCode())) {

                                        ViewHelper.setTextViewContent(
                                                takeMeShoppingButton,
                                                getString(R.string.label_use) + " "
                                                        + (merchantData.getIsPicky() ? "" : getString(R.string.label_coupon) + " ")
                                                        + getString(R.string.label_code));
                                    }
                                    else {
                                        // Without a code the label reads use coupon, or use offer
                                        // for a picky merchant.
                                        ViewHelper.setTextViewContent(
                                                takeMeShoppingButton,
                                                getString(R.string.label_use) + " "
                                                        + (merchantData.getIsPicky() ? getString(R.string.label_offer) : getString(R.string.label_coupon)));
                                    }
                                }

                                // Replaces the merchant-only menu attached earlier with one that
                                // also carries the deal.
                                DealMenu.attachDealMenu(
                                        new DealMenu.Options()
                                                .setMerchantData(merchantData)
                                                .setDeal(merchantDataDeal)
                                                .setDealMenuCallback(DealDetailFragment.this),
                                        rootView, rootView.findViewById(R.id.DealDetail_HeaderContainer));


                                // Shows the saved deal marker only when the saved items lookup
                                // reports this deal as saved.
                                SavedItemsProvider.getItemIsSaved(
                                        merchantDataDeal,
                                        getContext(),
                                        new TypedCompletable<Boolean>() {
                                            @Override
                                            public void onComplete(Boolean wasSaved) {

                                                ViewHelper.setBulkViewVisibility(wasSaved ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.DealDetail_SavedDeal));
                                            }
                                        });
                            } else if (TextHelper.isNullOrWhitespace(affirmativeButtonText))
                                ViewHelper.setTextViewContent(rootView, R.id.DealDetail_TakeMeShopping, getString(R.string.label_outclick_interstitial_go_shopping), false);
                        }
                    });

                    // Set even if no deal is found; the click then logs and forwards with the ids
                    // from the arguments.
                    takeMeShoppingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            LoggingProvider.logEvent(
                                    getActivity(),
                                    new LoggingData()
                                            .setTitle(getString(R.string.EventName_Outclick_GoShop))
                                            .addEventData(getString(R.string.EventProperty_Id), couponId)
                                            .addEventData(getString(R.string.EventProperty_MerchantId), merchantId));

                            // Copies the coupon code to the clipboard before handing off so it is
                            // available on the merchant's page.
                            if (merchantDataDeal != null && !TextHelper.isNullOrWhitespace(merchantDataDeal.getCouponCode())) {

                                TextHelper.copyTextToClipboard(getActivity(), merchantDataDeal.getCouponCode());
                            }

                            // The host decides how to open the store; it gets the argument ids,
                            // not the ids of the resolved deal.
                            getFragmentListener().onTakeMeShopping(merchantId, couponType, couponId);
                        }
                    });

                    MerchantLogo merchantLogo = rootView.findViewById(R.id.DealDetail_MerchantLogo);
                    merchantLogo.load(merchantData.getMerchantId(), merchantData.getMerchantName(), merchantData.getMerchantLogoUrl());

                    // Shows the favorite store marker only when the merchant is saved.
                    SavedItemsProvider.getMerchantIdSaved(
                            merchantData.getMerchantId(),
                            getActivity(),
                            new TypedCompletable<Boolean>() {
                                @Override
                                public void onComplete(Boolean merchantIsSaved) {

                                    ViewHelper.setBulkViewVisibility(merchantIsSaved ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.DealDetail_FavoriteStore));
                                }
                            });

                    // Needed because getItemCount depends on merchantData, which was empty until
                    // now.
                    recyclerViewAdapter.notifyDataSetChanged();
                }

                // Runs whether or not merchant data came back, as long as the fragment is still
                // active.
                logFragment();
            }

            @Override
            public void onGoingToNetwork() {

                getFragmentListener().onStartIndeterminateProgress();
            }
        });
    }

    /**
     * Resolves merchantDataDeal for couponId and couponType, then calls listener exactly once,
     * unless the fragment becomes inactive while waiting on the network.
     */
    private void loadDealData(final Completable listener) {

        if (couponId > 0) {

            boolean foundLocally = false;

            // A deal must match both coupon id and coupon type; the same id with another type is
            // skipped.
            if (merchantData != null && merchantData.getOnlineCoupons().size() > 0) {

                for (MerchantDataDeal nextDeal : merchantData.getOnlineCoupons()) {

                    if (nextDeal.getCouponId() != couponId || nextDeal.getCouponType() != couponType) {
                        continue;
                    }

                    merchantDataDeal = nextDeal;
                    foundLocally = true;

                    // A local match completes synchronously, and the network fetch below is
                    // skipped because a local match was found.
                    listener.onComplete();

                    break;
                }
            }

            // Runs when no local match was found.
            if (!foundLocally) {
                DealProvider.getDeal(getActivity(), couponId, couponType, new NetworkLoadableTypedCompletable<MerchantDataDealExtended>() {
                    @Override
                    public void onComplete(MerchantDataDealExtended results) {

                        // Same progress pairing as in loadData, with the indicator cleared before
                        // the active check.
                        getFragmentListener().onStopIndeterminateProgress();

                        if (!getFragmentIsActive()) {
                            return;
                        }

                        // Stores the result even when it is null, so the completion then takes its
                        // no-deal branch.
                        merchantDataDeal = results;

                        if (merchantDataDeal != null) {
                            // Refreshes the header row, which binds merchantDataDeal into its view
                            // model.
                            recyclerViewAdapter.notifyDataSetChanged();
                        }

                        listener.onComplete();
                    }

                    @Override
                    public void onGoingToNetwork() {

                        getFragmentListener().onStartIndeterminateProgress();
                    }
                });
            }
        }
        else {

            // With no coupon id there is nothing to resolve, so the caller continues at once with
            // the current merchantDataDeal.
            listener.onComplete();
        }
    }

    //endregion

    //region Lifecycle Overrides
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: ids 0 and an empty label.
        Bundle args = getArguments();

        if (args != null) {

            merchantId = args.getInt("merchantId", 0);
            couponId = args.getInt("couponId", 0);
            couponType = args.getInt("couponType", 0);
            affirmativeButtonText = args.getString("affirmativeButtonText", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The adapter below is created with each view, while the data it reads comes from the
        // fields filled in by loadData.
        View rootView = inflater.inflate(R.layout.deal_detail_view, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.DealDetail_RecyclerView);

        recyclerViewAdapter = new RecyclerView.Adapter() {

            // Both factories build their holders against the RecyclerView itself rather than the
            // parent passed to onCreateViewHolder.
            final AbstractViewHolderFactory<GuidelinesDetailsViewHolder> detailsViewHolderFactory = new AbstractViewHolderFactory<GuidelinesDetailsViewHolder>(GuidelinesDetailsViewHolder.class) {
                @Override
                public GuidelinesDetailsViewHolder instantiateViewHolder() {

                    return new GuidelinesDetailsViewHolder(recyclerView);
                }
            };

            final AbstractViewHolderFactory<GuidelinesTierViewHolder> tierViewHolderFactory = new AbstractViewHolderFactory<GuidelinesTierViewHolder>(GuidelinesTierViewHolder.class) {
                @Override
                public GuidelinesTierViewHolder instantiateViewHolder() {

                    return new GuidelinesTierViewHolder(recyclerView);
                }
            };

            // Offset for the rows before the first tier: with N cash back tiers, position 1 is the
            // details text and positions 2 through N+1 are tiers.
            private final int indexIncrement = 1;

            // Maps a list position to its text: 1 gives the details text, 2 to N+1 give cash back
            // tier index position-2, N+2 gives the community point guidelines, and positions after
            // that give community point tier index position-N-3. With 3 tiers, position 4 gives
            // tier 2 and position 6 gives community tier 1.
            public String getGuidelinesItem(int arrayIndex) {

                String retVal = "";

                if (arrayIndex == 1) {

                    retVal = merchantData.getGuidelinesDetailsText();
                }
                else if (merchantData.getCashBackTiers().size() > 0
                        && arrayIndex > 1
                        && arrayIndex < merchantData.getCashBackTiers().size() + 1 + indexIncrement) {

                    // The tier collection is copied to an array so it can be indexed by position.
                    String[] items = merchantData.getCashBackTiers().toArray(new String[merchantData.getCashBackTiers().size()]);

                    retVal = items[arrayIndex - 1 - indexIncrement];
                }
                else if (arrayIndex == merchantData.getCashBackTiers().size() + 1 + indexIncrement) {

                    // Reached when arrayIndex equals N+2, the position just after the last cash
                    // back tier.
                    retVal = merchantData.getCommunityPointGuidelines();
                }
                else if (merchantData.getCommunityPointTiers().size() > 0
                        && arrayIndex > merchantData.getCashBackTiers().size() + 1 + indexIncrement) {

                    String[] items = merchantData.getCommunityPointTiers().toArray(new String[merchantData.getCommunityPointTiers().size()]);

                    // The 1 and 2 subtracted here are the details row and the community guidelines
                    // row that come before these tiers.
                    retVal = items[arrayIndex - 1 - 2 - merchantData.getCashBackTiers().size()];
                }

                return retVal;
            }

            @Override
            public int getItemCount() {
                // One header row, one details row and one row per cash back tier; zero rows until
                // a merchant with a positive id is loaded.
                return merchantData != null && merchantData.getMerchantId() > 0 ? merchantData.getCashBackTiers().size() + 2 : 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                RecyclerView.ViewHolder retVal = null;

                switch (viewType) {

                    case VIEW_TYPE_DEAL_INFO:
                        retVal = new BindingViewHolder<>(
                                DealDetailHeaderViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

                        break;

                    case VIEW_TYPE_TIER:

                        retVal = tierViewHolderFactory.instantiateViewHolder().getRecyclerViewHolder();

                        break;

                    // Handles VIEW_TYPE_CASH_BACK_DETAILS and any other type not listed.
                    default:

                        retVal = detailsViewHolderFactory.instantiateViewHolder().getRecyclerViewHolder();

                        break;
                }

                return retVal;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                switch (getItemViewType(position)) {

                    case VIEW_TYPE_DEAL_INFO:

                        // The holder made for this type in onCreateViewHolder is a
                        // BindingViewHolder, so the cast matches it.
                        DealDetailHeaderViewBinding binding = ((BindingViewHolder<DealDetailHeaderViewBinding>)holder).getBinding();

                        // Builds a new view model on each bind, so the header shows whatever
                        // merchant and deal are current at that moment.
                        binding.setStandardDealViewModel(new StandardDealViewModel(merchantData, merchantDataDeal, getPageCode(), null));

                        break;

                    case VIEW_TYPE_TIER:

                        GuidelinesTierViewHolder tierViewHolder = tierViewHolderFactory.getViewHolderFromRecyclerViewHolder(holder);

                        String tierDisplayText = getGuidelinesItem(position);

                        // A blank tier text leaves the holder's existing text and style unchanged.
                        if (!TextHelper.isNullOrWhitespace(tierDisplayText)) {

                            // The tier text holds a left and a right part joined by a double pipe;
                            // for example "Tier A||5%" puts "Tier A" left and "5%" right.
                            String[] tierTexts = tierDisplayText.split("\\|\\|");

                            if (tierTexts.length > 0) {

                                tierViewHolder.getLeftText().setText(tierTexts[0]);

                                // Position 2 is the first tier row and N+3 is the row after the
                                // community point guidelines; these rows are shown bold and all
                                // others normal.
                                if (position == 2 || position == merchantData.getCashBackTiers().size() + 1 + 2) {
                                    tierViewHolder.getLeftText().setTypeface(null, Typeface.BOLD);
                                }
                                else {
                                    tierViewHolder.getLeftText().setTypeface(null, Typeface.NORMAL);
                                }


                                // The style is set in both branches so a recycled holder doesn't
                                // keep bold text from an earlier row.
                                if (tierTexts.length > 1) {
                                    tierViewHolder.getRightText().setText(tierTexts[1]);

                                    if (position == 2 || position == merchantData.getCashBackTiers().size() + 1 + 2) {
                                        tierViewHolder.getRightText().setTypeface(null, Typeface.BOLD);
                                    }
                                    else {
                                        tierViewHolder.getRightText().setTypeface(null, Typeface.NORMAL);
                                    }
                                } else {
                                    // With no right part the right text is cleared so a recycled
                                    // holder shows nothing stale.
                                    tierViewHolder.getRightText().setText("");
                                    tierViewHolder.getRightText().setTypeface(null, Typeface.NORMAL);
                                }
                            }
                        }

                        break;

                    default:

                        GuidelinesDetailsViewHolder detailsViewHolder = detailsViewHolderFactory.getViewHolderFromRecyclerViewHolder(holder);

                        // The title is built from two resource strings joined by a space.
                        detailsViewHolder.getTitle().setText(getString(R.string.label_cash_back) + " " + getString(R.string.label_terms));

                        detailsViewHolder.getSummary().setText(getGuidelinesItem(position));

                        // The tier list title is shown only when the merchant has cash back tiers.
                        ViewHelper.setTextViewContent(
                                detailsViewHolder.getListTitle(),
                                merchantData.getCashBackTiers().size() > 0
                                        ? getString(R.string.label_cash_back) + " " + getString(R.string.label_tiers)
                                        : "",
                                true);

                        // The warning is shown only for merchants that are not mobile friendly;
                        // otherwise the text is empty.
                        ViewHelper.setTextViewContent(
                                detailsViewHolder.getMobileFriendlyMessage(),
                                merchantData.getIsMobileFriendly()
                                        ? ""
                                        : getString(R.string.label_guidelines_non_mobile_friendly_cash_back),
                                        true);

                        break;
                }
            }

            @Override
            public int getItemViewType(int position) {

                if (position == 0) {

                    return VIEW_TYPE_DEAL_INFO;
                }
                else if (position == 1) {

                    return VIEW_TYPE_CASH_BACK_DETAILS;
                }
                else {

                    return VIEW_TYPE_TIER;
                }
            }
        };

        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Applied here so the caller's label appears at once; loadData leaves the label alone
        // whenever this is set.
        if (!TextHelper.isNullOrWhitespace(affirmativeButtonText)) {
            ViewHelper.setTextViewContent(rootView, R.id.DealDetail_TakeMeShopping, affirmativeButtonText, false);
        }

        return rootView;
    }

    //endregion

    //region Lifecycle Overrides
    @Override
    public void onStart() {

        super.onStart();
        // Runs on every start, so the merchant and deal are fetched again each time the dialog
        // becomes visible.
        loadData();
        performDialogResize(0.9f, 0.8f, 600, 640,
                0.9f, 0.8f, 700, 622);
    }
    //endregion

    //region DealMenuActionAware Overrides
    @Override
    public void onDealClipAction(int couponType, int couponId, boolean isClipped) {

        // Keeps the saved deal marker in step with clip actions taken from the deal menu.
        ViewHelper.setBulkViewVisibility(isClipped ? View.VISIBLE : View.GONE, getView(), R.id.DealDetail_SavedDeal);
    }

    @Override
    public void onMerchantFavoriteAction(int merchantId, boolean isFavorited) {

        // Keeps the favorite store marker in step with favorite actions taken from the deal menu.
        ViewHelper.setBulkViewVisibility(isFavorited ? View.VISIBLE : View.GONE, getView(), R.id.DealDetail_FavoriteStore);
    }

    @Override
    public void onStoreChosen(int storeId, StoreChoosable.StoreDisplayType displayType) {
        // Store choices from the deal menu are passed straight to the host.
        getFragmentListener().onStoreChosen(storeId, displayType);
    }

    @Override
    public void onStoreChosen(int merchantId, int merchantLocationId, int merchantSourceId, StoreChoosable.StoreDisplayType displayType) {
        getFragmentListener().onStoreChosen(merchantId, merchantLocationId, merchantSourceId, displayType);
    }
    //endregion

    //region Listener Definition
    public interface DealDetailFragmentListener extends StoreChoosable, AbstractBaseDialogFragmentListener, IndeterminateProgressReportable {

        /**
         * Called when the shopping button is tapped, after the event is logged and any coupon code
         * is copied.
         */
        void onTakeMeShopping(int merchantId, int couponType, int couponId);
    }
    //endregion
}
