/*
 * Hosts a two-pane screen: a big flash deal list in the left pane and one deal's detail in the
 * right pane, both as child fragments. On first view creation it adds the list, fetches the deals
 * through DealProvider and opens either the preselected deal id or, when that id is 0, the first
 * deal returned. Choosing a deal, from the list or from that initial load, swaps the right-pane
 * detail fragment and marks the same id as selected in the list. Progress and URL requests from
 * the children are passed up unchanged to this fragment's own listener.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.BigFlashDeal;
import com.valmevia.shopathome.datalayer.providers.DealProvider;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.interfaces.UrlLoadable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Parent Fragment for BigFlashDeals list and BigFlashDeals detail (used in split view).
 */
public class BigFlashDealsParentFragment extends BaseFragment<BigFlashDealsParentFragment.BigFlashDealsParentFragmentListener> implements
        BigFlashDealDetailFragment.BigFlashDealDetailFragmentListener, BigFlashDealsFragment.BigFlashDealsFragmentListener, TitleDefinable {
    /**
     * Left-pane list, set in onCreateView, so onDefineTitle and onBigFlashDealChosen rely on the
     * view having been created.
     */
    private BigFlashDealsFragment bigFlashDealsFragment;

    /**
     * Key for the preselected deal id, used both in the arguments and in the instance value
     * bundle.
     */
    private static final String BIG_FLASH_DEAL_ID_KEY = "BigFlashDealId";

    /**
     * Right-pane detail currently shown, or null when none is; popBigFlashDealDetailFragment uses
     * it to remove the old detail before a new one is added.
     */
    private BigFlashDealDetailFragment bigFlashDealDetailFragment;

    /**
     * Default constructor for BigFlashDealsParentFragment
     */
    public BigFlashDealsParentFragment() {
        // Required empty public constructor
    }

    /**
     * Get new instance of BigFlashDealsParentFragment with no preselected BigFlashDeal
     *
     * @return BigFlashDealsParentFragment instance
     */
    public static BigFlashDealsParentFragment getInstance() {
        // Id 0 means no preselection, which later makes the first loaded deal be shown.
        return getInstance(0);
    }

    /**
     * Get new instance of BigFlashDealsParentFragment using BigFlashDealId
     *
     * @param bigFlashDealId stored in that BigFlashDeal
     * @return BigFlashDealsParentFragment instance
     */
    public static BigFlashDealsParentFragment getInstance(int bigFlashDealId) {
        BigFlashDealsParentFragment fragment = new BigFlashDealsParentFragment();
        fragment.setFragmentListenerType(BigFlashDealsParentFragmentListener.class);

        Bundle args = new Bundle();
        args.putInt(BIG_FLASH_DEAL_ID_KEY, bigFlashDealId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(BIG_FLASH_DEAL_ID_KEY)) {
                // Copies the requested id into the instance value bundle, where the load callback
                // reads it; this is done before super.onCreate runs.
                getInstanceValueBundle().putInt(BIG_FLASH_DEAL_ID_KEY, args.getInt(BIG_FLASH_DEAL_ID_KEY));
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.generic_split_view, container, false);

        // After recreation the child manager already holds the list, so it is reused and no new
        // load is started.
        bigFlashDealsFragment = (BigFlashDealsFragment) getChildFragmentManager().findFragmentById(R.id.GenericSplit_Left);

        if (bigFlashDealsFragment == null) {
            bigFlashDealsFragment = BigFlashDealsFragment.getInstance();

            getChildFragmentManager().beginTransaction().replace(R.id.GenericSplit_Left, bigFlashDealsFragment).commit();

            // The deals are fetched only when the list is newly added here.
            DealProvider.getBigFlashDeals(getContext(), new NetworkLoadableTypedCompletable<Collection<BigFlashDeal>>() {
                @Override public void onGoingToNetwork() {
                    // Nothing to do
                }

                @Override public void onComplete(Collection<BigFlashDeal> bigFlashDeals) {
                    // A fragment that is no longer attached has no child fragments to show a deal
                    // in.
                    if (!isAdded()) {
                        return;
                    }
                    // A null result is treated as an empty list, in which case nothing is selected
                    // and no detail is shown.
                    Collection<BigFlashDeal> nonNullBigFlashDeals = ObjectHelper.ensureObjectValue(bigFlashDeals, new ArrayList<BigFlashDeal>());
                    if (nonNullBigFlashDeals.size() > 0) {

                        // A stored id of 0 falls back to the first deal's id: with deals 17 and
                        // 42, stored 0 gives 17 and stored 42 gives 42. A nonzero stored id is
                        // used without checking that it appears in the list.
                        int selectedBigFlashDealId = (getInstanceValueBundle().getInt(BIG_FLASH_DEAL_ID_KEY) == 0) ?
                                ((BigFlashDeal)bigFlashDeals.toArray()[0]).getId() : getInstanceValueBundle().getInt(BIG_FLASH_DEAL_ID_KEY);

                        bigFlashDealsFragment.setSelectedItemId(selectedBigFlashDealId);

                        onBigFlashDealChosen(selectedBigFlashDealId);
                    }
                }
            });
        }

        // Picks up a detail fragment kept by the child manager across recreation, so the next
        // choice removes it first.
        bigFlashDealDetailFragment = (BigFlashDealDetailFragment) getChildFragmentManager().findFragmentById(R.id.GenericSplit_Right);

        return view;
    }

    @Override
    public int getPageCode() {
        return 0;
    }

    @Override
    public String getLoggingTitle() {
        return null;
    }

    @Override
    public void onBigFlashDealChosen(int bigFlashDealId) {
        // Removes the previous detail so the right pane holds only one.
        popBigFlashDealDetailFragment();

        bigFlashDealDetailFragment = BigFlashDealDetailFragment.getInstance(bigFlashDealId);

        // State loss is allowed so that a list answering while the screen is stopped still shows
        // its first deal.
        getChildFragmentManager().beginTransaction().replace(R.id.GenericSplit_Right, bigFlashDealDetailFragment).commitAllowingStateLoss();

        // Keeps the list's highlight in step with the detail shown, also when the choice came from
        // the initial load.
        bigFlashDealsFragment.setSelectedItemId(bigFlashDealId);
    }

    @Override
    public void onBigFlashDealsChosen() {
        // Nothing to do
    }

    @Override
    public void onLoadUrl(String url) {
        // Forwards the child's request to this fragment's listener; the progress methods below do
        // the same.
        getFragmentListener().onLoadUrl(url);
    }

    @Override
    public void onStartIndeterminateProgress() {
        getFragmentListener().onStartIndeterminateProgress();
    }

    @Override
    public void onStartIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
    }

    @Override
    public void onStopIndeterminateProgress() {
        getFragmentListener().onStopIndeterminateProgress();
    }

    @Override
    public void onStopIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
    }

    /**
     * Returns true when a detail was removed, false when none was shown.
     */
    private boolean popBigFlashDealDetailFragment() {
        if (bigFlashDealDetailFragment != null) {
            getChildFragmentManager().beginTransaction().remove(bigFlashDealDetailFragment).commitAllowingStateLoss();

            bigFlashDealDetailFragment = null;
            return true;
        }
        return false;
    }

    @Override
    public String onDefineTitle() {
        // The title comes from the list fragment, so this needs onCreateView to have run.
        return bigFlashDealsFragment.onDefineTitle();
    }

    /**
     * Listener interface for BigFlashDealParentFragment
     */
    public interface BigFlashDealsParentFragmentListener extends IndeterminateProgressReportable, UrlLoadable {
    }
}
