/*
 * Lists all in-store coupons of one merchant in a recycler view. The merchant id goes from
 * getInstance into the arguments bundle, onCreate reads it back, and onStart asks MerchantProvider
 * for the merchant's data. When the request completes, the result's coupons are copied into
 * merchantDataDeals and the adapter built in onCreateView redraws. Until then the adapter reports
 * zero items. Progress, the title and deal menu actions go to the host listener, and the load
 * callback depends on the adapter, which onCreateView creates before onStart runs.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantDataDeal;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDisplayable;

import java.util.ArrayList;
import java.util.List;

/**
 * Show all in store coupons for the given merchant in a single list.
 *
 */

public class InStoreCouponMultipleDealsFragment extends BaseFragment<InStoreCouponMultipleDealsFragment.InStoreCouponMultipleDealsFragmentListener> {

    /**
     * onCreateViewHolder casts the host listener to the deal menu type, and that cast holds
     * because this interface extends it.
     */
    public interface InStoreCouponMultipleDealsFragmentListener extends StandardDealViewHolder.DealMenuAwareStandardDealViewHolderListener, IndeterminateProgressReportable, TitleDisplayable {
    }

    /**
     * Creates & returns a new instance of the fragment.
     * @param merchantId The id of the merchant to filter coupons on.
     * @return The new instance of the fragment.
     */
    public static InStoreCouponMultipleDealsFragment getInstance(int merchantId){
        InStoreCouponMultipleDealsFragment fragment = new InStoreCouponMultipleDealsFragment();
        fragment.setFragmentListenerType(InStoreCouponMultipleDealsFragmentListener.class);

        Bundle args = new Bundle();
        // Keeping the id in the arguments lets the system restore it when it re-creates the
        // fragment, and onCreate reads it back from there.
        args.putInt(MERCHANT_ID_KEY, merchantId);
        fragment.setArguments(args);

        return fragment;
    }

    private RecyclerView.Adapter recyclerViewAdapter;
    /**
     * A value of 0, which is also the default when the arguments lack the key, makes loadData skip
     * the request.
     */
    private int merchantId = 0;
    private static final String MERCHANT_ID_KEY = "merchantId";
    private MerchantData merchantData;
    /**
     * Each adapter position maps to one index of this list.
     */
    private List<MerchantDataDeal> merchantDataDeals;

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_InStoreCouponMultipleDeals);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_InStoreCouponMultipleDeals);
    }

    private void loadData() {
        // Zero or negative ids send no request, so the list stays empty.
        if(merchantId > 0) {
            MerchantProvider.getMerchantData(getActivity(), merchantId, 0, 0.0f, new NetworkLoadableTypedCompletable<MerchantData>() {

                @Override
                public void onComplete(MerchantData result) {
                    // The indicator is stopped before the active check, so it does not keep
                    // running after the fragment has gone.
                    getFragmentListener().onStopIndeterminateProgress();

                    //check for continuation
                    if (!getFragmentIsActive())
                        return;

                    // A null result keeps any earlier data on screen, but the page is still
                    // logged.
                    if (result != null) {
                        getFragmentListener().onDisplayTitle(result.getMerchantName());
                        merchantData = result;
                        // The coupons are copied into a new list, so the adapter reads from its
                        // own list rather than the model's.
                        merchantDataDeals = new ArrayList<>(merchantData.getInStoreCoupons());
                        recyclerViewAdapter.notifyDataSetChanged();
                    }

                    logFragment();
                }

                @Override
                public void onGoingToNetwork() {
                    getFragmentListener().onStartIndeterminateProgress();
                }

            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate, so it is already set when the base class's
        // onCreate runs.
        Bundle args = getArguments();
        if (args != null && args.containsKey(MERCHANT_ID_KEY)) {
            merchantId = args.getInt(MERCHANT_ID_KEY, 0);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.generic_titled_image_header_recycler_view, container, false);

        final TextView textViewHeader = v.findViewById(R.id.GenericTitledImageRecycler_HeaderLabel);

        final RecyclerView recyclerView = v.findViewById(R.id.GenericRecycler_RecyclerView);
        StandardDealViewHolder.setupRecyclerViewForStandardDealViewHolderUsage(recyclerView, getActivity());

        //Set the header text.
        ViewHelper.setTextViewContent(textViewHeader, "In Store Deals", true);

        //Setup recyclerview adapter
        recyclerViewAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                // The count is zero until both the merchant and its deal list are set by a
                // completed load.
                return (merchantData != null && merchantDataDeals != null) ? merchantDataDeals.size() : 0;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                StandardDealViewHolder vh = (StandardDealViewHolder) holder;
                // Every row gets the same merchantData, together with the deal at its own
                // position.
                vh.setViewData(new StandardDealViewModel(merchantData, merchantDataDeals.get(position), getPageCode(), null));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The host listener is wrapped so that deal menu actions still reach the host,
                // while a favorite change also rebinds every row. The merchant logo is hidden on
                // each row because all rows belong to the merchant named in the title.
                return new StandardDealViewHolder(parent, new StandardDealViewHolder.DealMenuActionAwareDelegatedStandardDealViewHolderListener((StandardDealViewHolder.DealMenuAwareStandardDealViewHolderListener)getFragmentListener()){
                    @Override
                    public void onMerchantFavoriteAction(int merchantId, boolean isSelectionFavorite) {
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                },new StandardDealViewHolder.Options().setShowMerchantLogo(false));
            }
        };

        recyclerView.setAdapter(recyclerViewAdapter);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The data is requested again on every start, including each return to this screen.
        loadData();
    }
}
