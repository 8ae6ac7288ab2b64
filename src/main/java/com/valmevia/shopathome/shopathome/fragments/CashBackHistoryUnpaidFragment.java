/*
 * Shows the customer's unpaid (current) cash-back purchases in a list. A wheel indicator fills
 * toward the payment threshold, and an info icon opens a fine-print dialog. Each onStart requests
 * the unpaid history from CustomerProvider. Progress is reported while the request is on the
 * network, and the result is then stored, bound, fed to the list and drawn on the wheel. The
 * adapter and the dialog read the stored model field directly.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CashBackHistoryUnpaid;
import com.valmevia.shopathome.datalayer.providers.CustomerProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.adapters.AbstractHistoryListItemAdapter;
import com.valmevia.shopathome.shopathome.databinding.CashBackHistoryUnpaidViewBinding;
import com.valmevia.shopathome.shopathome.databinding.CashBackLegendViewBinding;
import com.valmevia.shopathome.shopathome.viewholders.HistoryListItemViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.HistoryListItemViewModel;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.views.DividerItemDecoration;
import com.dlazaro66.wheelindicatorview.WheelIndicatorItem;

import java.util.ArrayList;

public class CashBackHistoryUnpaidFragment
        extends BaseFragment<CashBackHistoryUnpaidFragment.CashBackHistoryUnpaidFragmentListener> {

    /**
     * A default-constructed model that the adapter and the info dialog read until the first load
     * replaces it.
     */
    private CashBackHistoryUnpaid cashBackHistoryUnpaid = new CashBackHistoryUnpaid();

    private CashBackHistoryUnpaidViewBinding cashBackHistoryUnpaidViewBinding;

    /**
     * Each purchase fills this many list rows. Rows are counted as purchases times the multiplier
     * and mapped back by dividing the position: with 3 purchases and a value of 2 there are 6
     * rows, and rows 4 and 5 both show purchase 2. With 1, every purchase appears once.
     */
    private static final int TEST_MULTIPLIER = 1;

    public CashBackHistoryUnpaidFragment() {

    }

    public static CashBackHistoryUnpaidFragment getInstance() {
        CashBackHistoryUnpaidFragment fragment = new CashBackHistoryUnpaidFragment();
        fragment.setFragmentListenerType(CashBackHistoryUnpaidFragmentListener.class);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.EventName_Cash_Back_History_Current);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_History_Cash_Back);
    }

    /**
     * onGoingToNetwork starts the progress indicator and onComplete stops it, before the activity
     * check so the indicator is cleared either way.
     */
    private void loadData() {
        CustomerProvider.getCurrentCustomerCashBackHistoryUnpaid(getContext(), new NetworkLoadableTypedCompletable<CashBackHistoryUnpaid>() {
            @Override
            public void onComplete(CashBackHistoryUnpaid cashBackHistoryUnpaid) {
                getFragmentListener().onStopIndeterminateProgress();
                // Returning here keeps a late result from touching the views of an inactive
                // fragment.
                if (!getFragmentIsActive()) {
                    return;
                }
                CashBackHistoryUnpaidFragment.this.cashBackHistoryUnpaid = cashBackHistoryUnpaid;
                cashBackHistoryUnpaidViewBinding.setCashBackHistoryUnpaid(CashBackHistoryUnpaidFragment.this.cashBackHistoryUnpaid);
                // The adapter reads the field directly, so this refresh redraws the rows with the
                // new purchases.
                cashBackHistoryUnpaidViewBinding.CashBackHistoryUnpaidRecyclerView.getAdapter().notifyDataSetChanged();
                // The fill is the next payment divided by the payment threshold, times 100, cast
                // to int so any fraction is dropped.
                cashBackHistoryUnpaidViewBinding.CashBackHistoryUnpaidWheelIndicator.setFilledPercent((int)(CashBackHistoryUnpaidFragment.this.cashBackHistoryUnpaid.getNextPayment() / CashBackHistoryUnpaidFragment.this.cashBackHistoryUnpaid.getPaymentThreshold() * 100));
                // The items are cleared before one is added, so repeated loads do not stack wheel
                // items.
                cashBackHistoryUnpaidViewBinding.CashBackHistoryUnpaidWheelIndicator.setWheelIndicatorItems(new ArrayList<WheelIndicatorItem>());
                // A single item whose color shows whether the payment is eligible.
                cashBackHistoryUnpaidViewBinding.CashBackHistoryUnpaidWheelIndicator.addWheelIndicatorItem(new WheelIndicatorItem(1, ResourcesHelper.getColor(getContext(), cashBackHistoryUnpaid.isPaymentEligible() ? R.color.sah_cashback : R.color.sah_eligible_purchase)));
                // The wheel is refreshed before the animation starts, so the animation uses the
                // new item and fill.
                cashBackHistoryUnpaidViewBinding.CashBackHistoryUnpaidWheelIndicator.notifyDataSetChanged();
                cashBackHistoryUnpaidViewBinding.CashBackHistoryUnpaidWheelIndicator.startItemsAnimation();
            }

            @Override
            public void onGoingToNetwork() {
                getFragmentListener().onStartIndeterminateProgress();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cashBackHistoryUnpaidViewBinding = CashBackHistoryUnpaidViewBinding.inflate(inflater, container, false);
        cashBackHistoryUnpaidViewBinding.CashBackHistoryUnpaidRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        cashBackHistoryUnpaidViewBinding.CashBackHistoryUnpaidRecyclerView.addItemDecoration(new DividerItemDecoration(ResourcesHelper.getDrawable(getContext(), R.drawable.divider_line_translucent_black_15)));
        cashBackHistoryUnpaidViewBinding.CashBackHistoryUnpaidRecyclerView.setAdapter(new AbstractHistoryListItemAdapter() {
            @Override
            public int getItemCount() {
                // Row count scales with TEST_MULTIPLIER; a null model gives an empty list.
                return cashBackHistoryUnpaid != null ? cashBackHistoryUnpaid.getPurchases().length * TEST_MULTIPLIER : 0;
            }

            @Override
            public void onBindViewHolder(HistoryListItemViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Each row gets its purchase plus the shared eligibility flag and bonus fine print
                // from the model.
                holder.getBinding().setHistoryListItemViewModel(new HistoryListItemViewModel(cashBackHistoryUnpaid.getPurchases()[position / TEST_MULTIPLIER], cashBackHistoryUnpaid.isPaymentEligible(), cashBackHistoryUnpaid.getBonusFinePrint()));
            }
        });
        // Each tap builds a new legend dialog showing the current model's fine print.
        cashBackHistoryUnpaidViewBinding.CashBackHistoryUnpaidInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CashBackLegendViewBinding binding = CashBackLegendViewBinding.inflate(LayoutInflater.from(getContext()));
                // The dialog is created first so that the Close button's listener can dismiss this
                // instance.
                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setView(binding.getRoot()).create();
                binding.setDetails(cashBackHistoryUnpaid.getFinePrint());
                binding.Close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
                // The size is applied after show so that it takes effect on the dialog's window.
                // The width is the smaller of 440 dp and the activity window width: if 440 dp
                // converts to 880 px and the window is 720 px wide, the dialog is 720 px.
                alertDialog.getWindow().setLayout(Math.min(ViewHelper.getPixelsForDips(getContext(), 440), ViewHelper.getActivityWindowWidthInPixels(getActivity())), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        return cashBackHistoryUnpaidViewBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on each start, so the list and wheel refresh whenever the page becomes visible
        // again.
        loadData();
    }

    /**
     * The host only needs to handle progress reporting for this page.
     */
    interface CashBackHistoryUnpaidFragmentListener extends IndeterminateProgressReportable {
    }
}
