/*
 * Shows the details of one cash back payment, looked up by the id passed to getInstance. Each
 * onStart fetches the payment through CustomerProvider; until it answers, the stored detail is
 * null and both the purchase list and the gift card pager report no items. When it arrives, the
 * detail is bound to the layout, both adapters are refreshed and one step indicator is built for
 * each pager page; scrolling the pager then moves the dark indicator. Each pager page also fetches
 * the customer's email address before binding its view model, and a page with a non-blank claim
 * code URL opens that URL externally when its image is tapped.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CashBackPaymentDetail;
import com.valmevia.shopathome.datalayer.providers.CustomerProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.adapters.AbstractHistoryListItemAdapter;
import com.valmevia.shopathome.shopathome.databinding.CashbackHistoryDetailPaymentItemViewBinding;
import com.valmevia.shopathome.shopathome.databinding.CashbackHistoryDetailViewBinding;
import com.valmevia.shopathome.shopathome.viewholders.HistoryListItemViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.HistoryListItemViewModel;
import com.valmevia.shopathome.shopathome.viewmodels.PaymentItemViewModel;
import com.valmevia.shopathome.utilities.interfaces.ExternalUrlLoadable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.views.BindingExtensions;
import com.valmevia.shopathome.utilities.views.DividerItemDecoration;

/**
 * Fragment to show cash back history details
 */
public class CashBackHistoryDetailFragment extends BaseFragment<CashBackHistoryDetailFragment.CashBackHistoryDetailFragmentListener>
        implements TitleDefinable {

    /**
     * Id read from the arguments in onCreate; it stays 0 when none was given.
     */
    private int cashBackHistoryPaymentId = 0;

    /**
     * Binding for the whole screen, created in onCreateView and used later by the load callback
     * and the pager listener.
     */
    private CashbackHistoryDetailViewBinding cashbackHistoryDetailViewBinding;

    /**
     * Null until the first load completes; the adapters below test it to report zero items.
     */
    private CashBackPaymentDetail cashBackPaymentDetail;

    /**
     * Get the instance of CashBackHistoryDetailFragment with cashBackHistoryPaymentId
     * @param cashBackHistoryPaymentId Cash back history payment id
     * @return CashBackHistoryDetailFragment
     */
    public static CashBackHistoryDetailFragment getInstance(int cashBackHistoryPaymentId) {
        CashBackHistoryDetailFragment cashBackHistoryDetailFragment = new CashBackHistoryDetailFragment();

        cashBackHistoryDetailFragment.setFragmentListenerType(CashBackHistoryDetailFragmentListener.class);

        Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putInt("cashBackHistoryPaymentId", cashBackHistoryPaymentId);
        cashBackHistoryDetailFragment.setArguments(args);
        return cashBackHistoryDetailFragment;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Payment_Details);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Payment_Details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key leaves the id at 0.
            cashBackHistoryPaymentId = args.getInt("cashBackHistoryPaymentId", 0);
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cashbackHistoryDetailViewBinding = CashbackHistoryDetailViewBinding.inflate(inflater, container, false);

        // Initialize recycler view
        cashbackHistoryDetailViewBinding.CashBackHistoryDetailRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        cashbackHistoryDetailViewBinding.CashBackHistoryDetailRecyclerView.addItemDecoration(
                new DividerItemDecoration(ResourcesHelper.getDrawable(getContext(), R.drawable.divider_line_translucent_black_15)));
        cashbackHistoryDetailViewBinding.CashBackHistoryDetailRecyclerView.setAdapter(new AbstractHistoryListItemAdapter() {
                    @Override
                    public int getItemCount() {
                        // One row per purchase of the loaded payment.
                        return (cashBackPaymentDetail != null) ? cashBackPaymentDetail.getPurchases().length : 0;
                    }

                    @Override
                    public void onBindViewHolder(HistoryListItemViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);

                        // Each row's view model wraps the purchase at its position.
                        holder.getBinding().setHistoryListItemViewModel(
                                new HistoryListItemViewModel(cashBackPaymentDetail.getPurchases()[position]));
                    }
                });

        cashbackHistoryDetailViewBinding.CashBackHistoryDetailViewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                // One page per gift card, or a single page when the payment has none, so the
                // payment item still shows. For example, 3 cards give 3 pages, 0 cards give 1
                // page, and no loaded detail gives 0 pages.
                return (cashBackPaymentDetail != null) ? ((cashBackPaymentDetail.getGiftCards().length > 0) ? cashBackPaymentDetail.getGiftCards().length : 1) : 0;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, final int position) {
                // Inflated with attach set to true, so the page view is already in the pager;
                // destroyItem removes it again, and isViewFromObject matches on this root view.
                final CashbackHistoryDetailPaymentItemViewBinding cashbackHistoryDetailPaymentItemViewBinding =
                        CashbackHistoryDetailPaymentItemViewBinding.inflate(LayoutInflater.from(getContext()), parent, true);

                // The email address is fetched separately for each page, so a page stays unbound
                // until this call answers.
                CustomerProvider.getCurrentCustomerEmailAddress(getContext(), new TypedCompletable<String>() {
                    @Override
                    public void onComplete(String emailAddress) {
                        // Drops the answer when the fragment is no longer active.
                        if (!getFragmentIsActive()) {
                            return;
                        }

                        final PaymentItemViewModel paymentItemViewModel = new PaymentItemViewModel(cashBackPaymentDetail, position, emailAddress);

                        cashbackHistoryDetailPaymentItemViewBinding.setPaymentItemViewModel(paymentItemViewModel);
                        // A tap handler is set only when there is a claim code URL; otherwise
                        // tapping the image does nothing.
                        if(!TextHelper.isNullOrWhitespace(paymentItemViewModel.getClaimCodeUrl())){
                            cashbackHistoryDetailPaymentItemViewBinding.Image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getFragmentListener().onLoadUrlExternal(paymentItemViewModel.getClaimCodeUrl());
                                }
                            });
                        }
                    }
                });

                return cashbackHistoryDetailPaymentItemViewBinding.getRoot();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        cashbackHistoryDetailViewBinding.CashBackHistoryDetailViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Darkens the indicator of the page covering most of the screen, where past the
                // halfway point the next page counts. For example, position 1 with offset 0.7
                // darkens indicator 2, and with offset 0.3 indicator 1; all other indicators get
                // the light tint.
                for (int i = 0; i < cashbackHistoryDetailViewBinding.CashBackHistoryDetailStepIndicators.getChildCount(); i++) {
                    ImageView imageView = (ImageView) cashbackHistoryDetailViewBinding.CashBackHistoryDetailStepIndicators.getChildAt(i);
                    BindingExtensions.setTintRes(imageView, i == ((positionOffset > .5f) ? position + 1 : position) ? R.color.black_translucent_40 : R.color.black_translucent_15);
                }
            }
        });

        return cashbackHistoryDetailViewBinding.getRoot();
    }

    private void initializeStepIndicators() {
        // The indicators are hidden when there is a single page or none.
        cashbackHistoryDetailViewBinding.CashBackHistoryDetailStepIndicators.setVisibility(
                cashbackHistoryDetailViewBinding.CashBackHistoryDetailViewPager.getAdapter().getCount() > 1 ? View.VISIBLE : View.GONE);
        // Clears the old indicators so that reloads from onStart do not add duplicates.
        cashbackHistoryDetailViewBinding.CashBackHistoryDetailStepIndicators.removeAllViews();
        for (int i = 0; i < cashbackHistoryDetailViewBinding.CashBackHistoryDetailViewPager.getAdapter().getCount(); i++) {
            ImageView imageView = new ImageView(getContext());
            BindingExtensions.setSrcCompat(imageView, R.drawable.icon_circle);
            BindingExtensions.setTintRes(imageView, R.color.black_translucent_15);
            // Each indicator is a square circle icon whose size and side margins come from
            // dimension resources.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_MediumSmall),
                    getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_MediumSmall));
            layoutParams.leftMargin = layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_Small);
            imageView.setLayoutParams(layoutParams);
            cashbackHistoryDetailViewBinding.CashBackHistoryDetailStepIndicators.addView(imageView);
        }

        // Darkens the indicator of the page the pager currently shows.
        BindingExtensions.setTintRes((ImageView) cashbackHistoryDetailViewBinding.CashBackHistoryDetailStepIndicators.getChildAt(
                cashbackHistoryDetailViewBinding.CashBackHistoryDetailViewPager.getCurrentItem()), R.color.black_translucent_40);
    }

    @Override
    public String onDefineTitle() {
        return getString(R.string.PageName_Payment_Details);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so returning to the screen refreshes the payment.
        loadData();
    }

    private void loadData() {
        CustomerProvider.getCurrentCustomerCashBackHistoryPaidDetail(getContext(),
                cashBackHistoryPaymentId, new NetworkLoadableTypedCompletable<CashBackPaymentDetail>() {
                    @Override
                    public void onGoingToNetwork() {
                        // Progress is shown only when the provider reports a network trip.
                        getFragmentListener().onStartIndeterminateProgress();
                    }

                    @Override
                    public void onComplete(CashBackPaymentDetail cashBackPaymentDetail) {
                        // Progress is stopped before the active check, so it is not left running
                        // when the fragment has gone inactive.
                        getFragmentListener().onStopIndeterminateProgress();

                        if (!getFragmentIsActive()) {
                            return;
                        }

                        // The field must be set before the refreshes below, since both adapters
                        // and initializeStepIndicators read their counts from it.
                        CashBackHistoryDetailFragment.this.cashBackPaymentDetail = cashBackPaymentDetail;
                        cashbackHistoryDetailViewBinding.setCashBackPaymentDetail(CashBackHistoryDetailFragment.this.cashBackPaymentDetail);

                        cashbackHistoryDetailViewBinding.CashBackHistoryDetailRecyclerView.getAdapter().notifyDataSetChanged();
                        cashbackHistoryDetailViewBinding.CashBackHistoryDetailViewPager.getAdapter().notifyDataSetChanged();
                        initializeStepIndicators();
                        // Logging happens only after the payment data has been shown.
                        logFragment();
                    }
                });
    }

    /**
     * Listener interface for CashBackHistoryDetailFragment
     */
    public interface CashBackHistoryDetailFragmentListener extends ExternalUrlLoadable, IndeterminateProgressReportable {
    }
}
