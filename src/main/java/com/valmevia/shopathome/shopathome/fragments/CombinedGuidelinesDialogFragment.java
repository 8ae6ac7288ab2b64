/*
 * Shows a merchant's cash back guidelines in a dialog as a leading details row followed by one row
 * per cash back tier. Each onStart fetches the merchant data through MerchantProvider, driving the
 * host's indeterminate progress while the request runs, then swaps the result into merchantData
 * and refreshes the list. The adapter built in onCreateView reads merchantData on every count and
 * bind, so the rows always follow the most recent load. The merchant and source ids travel in the
 * fragment arguments from getInstance to onCreate, which runs before onStart uses them.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.CombinedGuidelinesViewBinding;
import com.valmevia.shopathome.shopathome.viewholders.GuidelinesDetailsViewHolder;
import com.valmevia.shopathome.shopathome.viewholders.GuidelinesTierViewHolder;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.views.AbstractViewHolderFactory;

public class CombinedGuidelinesDialogFragment extends BaseDialogFragment<CombinedGuidelinesDialogFragment.CombinedGuidelinesDialogFragmentListener> {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; position 0 is
     * the only details row and every later position is a tier row.
     */
    private static final int VIEW_TYPE_CASH_BACK_DETAILS = 0;
    private static final int VIEW_TYPE_TIER = 1;

    /**
     * Starts as an empty model so the adapter can be queried before any load; getItemCount reports
     * no rows until a result with a merchant id above 0 replaces it.
     */
    private MerchantData merchantData = new MerchantData();
    /**
     * Both ids are copied from the arguments in onCreate and stay 0 when no arguments are present.
     */
    private int merchantId = 0;
    private int merchantSourceId = 0;

    /**
     * Kept as a field so the load callback can call notifyDataSetChanged; it is assigned in
     * onCreateView, before onStart starts the load.
     */
    private RecyclerView.Adapter recyclerViewAdapter;

    /**
     * Hosts implement this so the fragment can start and stop their progress indicator while
     * merchant data loads.
     */
    public interface CombinedGuidelinesDialogFragmentListener extends AbstractBaseDialogFragmentListener, IndeterminateProgressReportable{

    }

    /**
     * Stores both ids in the arguments bundle rather than in fields, so they come back with the
     * fragment when it is recreated and are read in onCreate.
     */
    public static CombinedGuidelinesDialogFragment getInstance(int merchantId, int merchantSourceId) {
        CombinedGuidelinesDialogFragment fragment = new CombinedGuidelinesDialogFragment();
        fragment.setFragmentListenerType(CombinedGuidelinesDialogFragmentListener.class);

        Bundle args = new Bundle();

        args.putInt("merchantId", merchantId);
        args.putInt("merchantSourceId", merchantSourceId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Rewards_Guidelines);
    }

    private void loadData() {
        // Progress is started from onGoingToNetwork and stopped from onComplete, so the indicator
        // follows the provider's callbacks rather than this call itself.
        MerchantProvider.getMerchantData(getActivity(), merchantId, merchantSourceId, 0.0f, new NetworkLoadableTypedCompletable<MerchantData>(){
            @Override
            public void onComplete(MerchantData result) {
                // Progress is stopped before the activity check so the host's indicator is cleared
                // even when the dialog has already gone away.
                getFragmentListener().onStopIndeterminateProgress();
                if (!getFragmentIsActive()) {
                    return;
                }

                // Replacing the model and notifying the adapter makes getItemCount and
                // onBindViewHolder pick up the new tiers; the page is logged only once data is
                // shown.
                merchantData = result;
                recyclerViewAdapter.notifyDataSetChanged();
                logFragment();
            }

            @Override
            public void onGoingToNetwork() {
                getFragmentListener().onStartIndeterminateProgress();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            merchantId = args.getInt("merchantId", 0);
            merchantSourceId = args.getInt("merchantSourceId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final CombinedGuidelinesViewBinding combinedGuidelinesViewBinding = CombinedGuidelinesViewBinding.inflate(inflater, container, false);
        View result = combinedGuidelinesViewBinding.getRoot();

        // Anonymous adapter that closes over the binding, so both holder factories pass this
        // view's recycler view to the holder constructors.
        recyclerViewAdapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                switch (viewType) {
                    case VIEW_TYPE_CASH_BACK_DETAILS: {
                        return detailsViewHolderFactory.instantiateViewHolder().getRecyclerViewHolder();
                    }
                    case VIEW_TYPE_TIER: {
                        return tierViewHolderFactory.instantiateViewHolder().getRecyclerViewHolder();
                    }
                }
                // Unknown view types fall back to a details holder, so creation never returns
                // null.
                return detailsViewHolderFactory.instantiateViewHolder().getRecyclerViewHolder();
            }

            @Override
            public int getItemViewType(int position) {
                if (position == 0) {
                    return VIEW_TYPE_CASH_BACK_DETAILS;
                } else {
                    return VIEW_TYPE_TIER;
                }
            }

            final AbstractViewHolderFactory<GuidelinesDetailsViewHolder> detailsViewHolderFactory = new AbstractViewHolderFactory<GuidelinesDetailsViewHolder>(GuidelinesDetailsViewHolder.class) {
                @Override
                public GuidelinesDetailsViewHolder instantiateViewHolder() {
                    return new GuidelinesDetailsViewHolder((combinedGuidelinesViewBinding.CombinedGuidelinesRecyclerView));
                }
            };

            final AbstractViewHolderFactory<GuidelinesTierViewHolder> tierViewHolderFactory = new AbstractViewHolderFactory<GuidelinesTierViewHolder>(GuidelinesTierViewHolder.class) {
                @Override
                public GuidelinesTierViewHolder instantiateViewHolder() {
                    return new GuidelinesTierViewHolder((combinedGuidelinesViewBinding.CombinedGuidelinesRecyclerView));
                }
            };

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                String content = "";

                // Any type other than tier, which here means position 0, binds the details layout.
                if (getItemViewType(position) != VIEW_TYPE_TIER) {
                    final GuidelinesDetailsViewHolder detailsViewHolder = detailsViewHolderFactory.getViewHolderFromRecyclerViewHolder(holder);

                    // The title is built from two string resources joined by one space.
                    detailsViewHolder.getTitle().setText(getString(R.string.label_cash_back) + " " + getString(R.string.label_terms));
                    detailsViewHolder.getSummary().setText(getItem(position));

                    // The tier list heading is blanked when there are no cash back tiers, and the
                    // non mobile friendly notice is blanked when the merchant is mobile friendly.
                    ViewHelper.setTextViewContent(detailsViewHolder.getListTitle(), merchantData.getCashBackTiers().size() > 0 ? (getString(R.string.label_cash_back) + " " + getString(R.string.label_tiers)) : "", true);
                    ViewHelper.setTextViewContent(detailsViewHolder.getMobileFriendlyMessage(), merchantData.getIsMobileFriendly() ? "" : getString(R.string.label_guidelines_non_mobile_friendly_cash_back), true);
                } else {
                    final GuidelinesTierViewHolder tierViewHolder = tierViewHolderFactory.getViewHolderFromRecyclerViewHolder(holder);
                    content = getItem(position);
                    if (!TextHelper.isNullOrWhitespace(content)) {
                        // Tier text holds a left and a right column separated by a literal "||",
                        // so "A||B" gives left "A" and right "B". String.split drops trailing
                        // empty pieces, so "A||" yields one piece and "||" yields none, which the
                        // length check skips.
                        String[] splitValues = content.split("\\|\\|");
                        if (splitValues.length > 0) {
                            tierViewHolder.getLeftText().setText(splitValues[0]);

                            // The typeface is set on every bind, not only for the bold row,
                            // because a recycled holder would otherwise keep bold text from an
                            // earlier position; position 1 is the first cash back tier.
                            if (position == 1 || position == (merchantData.getCashBackTiers().size() + 2)) {
                                tierViewHolder.getLeftText().setTypeface(null, Typeface.BOLD);
                            } else {
                                tierViewHolder.getLeftText().setTypeface(null, Typeface.NORMAL);
                            }

                            if (splitValues.length > 1) {
                                tierViewHolder.getRightText().setText(splitValues[1]);
                                if (position == 1 || position == (merchantData.getCashBackTiers().size() + 2)) {
                                    tierViewHolder.getRightText().setTypeface(null, Typeface.BOLD);
                                } else {
                                    tierViewHolder.getRightText().setTypeface(null, Typeface.NORMAL);
                                }
                            } else {
                                // With no right-hand piece the right column is cleared and reset
                                // to normal, again so a recycled holder shows nothing stale.
                                tierViewHolder.getRightText().setText("");
                                tierViewHolder.getRightText().setTypeface(null, Typeface.NORMAL);
                            }
                        }
                    }

                }
            }

            @Override
            public int getItemCount() {
                // One details row plus one row per cash back tier, so a merchant with 3 tiers
                // gives 4 rows. A null model or a merchant id of 0 or less gives no rows.
                return (merchantData != null && merchantData.getMerchantId() > 0) ? merchantData.getCashBackTiers().size() + 1 : 0;
            }

            // Maps an adapter position to its text: 0 is the details text, and positions 1 through
            // the tier count map to cash back tier index position - 1, so with 3 tiers position 3
            // reads index 2. A position that matches no branch returns an empty string, which
            // onBindViewHolder leaves unbound.
            private String getItem(int position) {
                if (position == 0) {
                    return merchantData.getGuidelinesDetailsText();
                }
                else if (merchantData.getCashBackTiers().size() > 0 && position > 0 && position <= merchantData.getCashBackTiers().size()) {
                    // The tier collection is turned into a new array on every lookup so it can be
                    // indexed by position.
                    return merchantData.getCashBackTiers().toArray(new String[merchantData.getCashBackTiers().size()])[position - 1];
                }
                else if (position == (merchantData.getCashBackTiers().size() + 1)) {
                    return merchantData.getCommunityPointGuidelines();
                }
                else if (merchantData.getCommunityPointTiers().size() > 0 && position > (merchantData.getCashBackTiers().size() + 1)) {
                    return merchantData.getCommunityPointTiers().toArray(new String[merchantData.getCommunityPointTiers().size()])[position - (merchantData.getCashBackTiers().size() + 1) - 1];
                }

                return "";
            }
        };
        combinedGuidelinesViewBinding.CombinedGuidelinesRecyclerView.setAdapter(recyclerViewAdapter);

        combinedGuidelinesViewBinding.CombinedGuidelinesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loading runs on every start, so returning to the dialog fetches the merchant data again;
        // the view and adapter already exist by this point.
        loadData();
        // The sizing is applied on every start, right after the load has been started.
        performDialogResize(0.9f, 0.8f, 600, 622, 0.9f, 0.8f, 700, 622);
    }

    @Override
    public int getPageCode() {
        return 9348;
    }

}
