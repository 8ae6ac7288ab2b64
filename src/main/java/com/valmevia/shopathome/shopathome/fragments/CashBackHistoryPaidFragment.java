/*
 * Lists the customer's paid cash-back payments in a vertical RecyclerView. Each onStart asks
 * CustomerProvider for the paid history. Progress is reported to the listener while the request is
 * on the network, and the result is then stored, bound to the layout and pushed to the list. The
 * adapter reads the stored model directly, and tapping a row reports that payment's id to the
 * listener.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CashBackHistoryPaid;
import com.valmevia.shopathome.datalayer.models.CashBackPayment;
import com.valmevia.shopathome.datalayer.providers.CustomerProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.adapters.AbstractHistoryListItemAdapter;
import com.valmevia.shopathome.shopathome.databinding.CashBackHistoryPaidViewBinding;
import com.valmevia.shopathome.shopathome.viewholders.HistoryListItemViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.HistoryListItemViewModel;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.views.DividerItemDecoration;

public class CashBackHistoryPaidFragment
        extends BaseFragment<CashBackHistoryPaidFragment.CashBackHistoryPaidFragmentListener> {

    /**
     * A default-constructed model that the adapter reads until the first load completes; each
     * completed load replaces it.
     */
    private CashBackHistoryPaid cashBackHistoryPaid = new CashBackHistoryPaid();

    private CashBackHistoryPaidViewBinding cashBackHistoryPaidViewBinding;

    public CashBackHistoryPaidFragment() {

    }

    /**
     * Factory that records the listener interface type and attaches an empty arguments bundle.
     */
    public static CashBackHistoryPaidFragment getInstance() {
        CashBackHistoryPaidFragment fragment = new CashBackHistoryPaidFragment();
        fragment.setFragmentListenerType(CashBackHistoryPaidFragmentListener.class);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.EventName_Cash_Back_History_Paid);
    }

    @Override
    public int getPageCode() {
        // Returns the same page code resource as the unpaid page.
        return getResources().getInteger(R.integer.PageCode_History_Cash_Back);
    }

    /**
     * onGoingToNetwork starts the progress indicator and onComplete stops it.
     */
    private void loadData() {
        CustomerProvider.getCurrentCustomerCashBackHistoryPaid(getContext(), new NetworkLoadableTypedCompletable<CashBackHistoryPaid>() {
            @Override
            public void onComplete(CashBackHistoryPaid cashBackHistoryPaid) {
                // Progress is stopped before the activity check, so the indicator is cleared even
                // if the fragment is no longer active.
                getFragmentListener().onStopIndeterminateProgress();
                // Returning here keeps a late result from touching the view binding of an inactive
                // fragment.
                if (!getFragmentIsActive()) {
                    return;
                }
                CashBackHistoryPaidFragment.this.cashBackHistoryPaid = cashBackHistoryPaid;
                // The layout variable is set before the list refresh; the adapter itself reads the
                // field, so notifyDataSetChanged is what redraws the rows.
                cashBackHistoryPaidViewBinding.setCashBackHistoryPaid(CashBackHistoryPaidFragment.this.cashBackHistoryPaid);
                cashBackHistoryPaidViewBinding.CashBackHistoryPaidRecyclerView.getAdapter().notifyDataSetChanged();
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
        cashBackHistoryPaidViewBinding = CashBackHistoryPaidViewBinding.inflate(inflater, container, false);
        // Vertical and not reversed, so payments appear in array order from the top.
        cashBackHistoryPaidViewBinding.CashBackHistoryPaidRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        cashBackHistoryPaidViewBinding.CashBackHistoryPaidRecyclerView.addItemDecoration(new DividerItemDecoration(ResourcesHelper.getDrawable(getContext(), R.drawable.divider_line_translucent_black_15)));
        cashBackHistoryPaidViewBinding.CashBackHistoryPaidRecyclerView.setAdapter(new AbstractHistoryListItemAdapter() {
            @Override
            public int getItemCount() {
                // A null model (for example, a null passed to onComplete) shows an empty list
                // instead of reading getPayments.
                return cashBackHistoryPaid != null ? cashBackHistoryPaid.getPayments().length : 0;
            }

            @Override
            public void onBindViewHolder(HistoryListItemViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Captured as final so the click listener below reports the payment bound to this
                // row at bind time.
                final CashBackPayment cashBackPayment = cashBackHistoryPaid.getPayments()[position];
                // The listener is replaced on every bind, so a recycled row never reports a
                // previous row's payment.
                holder.getRootView().setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        getFragmentListener().onCashBackPaymentChosen(cashBackPayment.getId());
                    }
                });
                // Marked pressable because every paid row responds to taps.
                holder.getBinding().setHistoryListItemViewModel(new HistoryListItemViewModel(cashBackPayment).setPressable(true));
            }
        });
        return cashBackHistoryPaidViewBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on each start, so returning to this page fetches the history again.
        loadData();
    }

    /**
     * The host must handle progress reporting and receive the id of a tapped payment.
     */
    interface CashBackHistoryPaidFragmentListener extends IndeterminateProgressReportable {
        void onCashBackPaymentChosen(int paymentId);
    }
}
