/*
 * Shows coupon search results for one phrase as a paged recycler list that loads more deals as the
 * user scrolls. onStart calls performSearch, which asks SearchProvider.searchCoupons for the
 * current page and passes its results to DealProvider.pageDeals. It then appends the returned
 * deals to categoryTopDeals and notifies the adapter. Binding a row near the end of the list calls
 * performSearch again, so scrolling drives paging, while the loading and loadedAll flags hold back
 * overlapping or further requests. An exact merchant match instead pops this fragment and opens
 * that store, and the list and page number are kept across recreation through the saved-state
 * bundle.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CategoryTopDeal;
import com.valmevia.shopathome.datalayer.models.CouponSearch;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.DealProvider;
import com.valmevia.shopathome.datalayer.providers.SearchProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.utilities.interfaces.FragmentPopable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Fragment listing coupon deals found for a search phrase; the host activity must implement
 * CouponSearchFragmentListener, whose callbacks receive progress, pop and store-chosen requests.
 */
public class CouponSearchFragment extends BaseFragment<CouponSearchFragment.CouponSearchFragmentListener> implements TitleDefinable {

    /* CLASS META INFORMATION */
    private static final int PAGE_SIZE = 10;

    /* COMPONENT WIDE OBJECTS */
    private RecyclerView.Adapter recyclerViewAdapter;


    /* CLASS ATTRIBUTES */
    private ArrayList<CategoryTopDeal> categoryTopDeals = new ArrayList<>();
    /**
     * Set once a search returns no results; it removes the trailing loading row from the adapter
     * and makes later performSearch calls return early.
     */
    private boolean loadedAll = false;
    /**
     * Prevents overlapping requests. It is cleared after a page of deals has been added to
     * the list, or when a response arrives while the fragment is inactive.
     */
    private boolean loading = false;
    /**
     * Zero-based page index sent with each search; it advances only after a page of deals has been
     * appended, and 0 marks the first fill, which uses a full adapter refresh.
     */
    private int page = 0;
    /**
     * Read from the arguments bundle in onCreate; shown in the header, sent to the search and
     * added to logging data.
     */
    private String searchPhrase = "";


    /* PUBLIC STATIC METHODS */
    public static CouponSearchFragment getInstance(String searchPhrase) {
        // The phrase goes into the arguments bundle rather than a field, so it is restored when
        // the system recreates the fragment.
        CouponSearchFragment couponSearchFragment = new CouponSearchFragment();
        couponSearchFragment.setFragmentListenerType(CouponSearchFragmentListener.class);
        Bundle arguments = new Bundle();
        arguments.putString("searchPhrase", searchPhrase);
        couponSearchFragment.setArguments(arguments);
        return couponSearchFragment;
    }


    /* PUBLIC INTERFACES */
    public interface CouponSearchFragmentListener extends StandardDealViewHolder.DealMenuAwareStandardDealViewHolderListener, FragmentPopable, IndeterminateProgressReportable {
    }


    /* PROTECTED OVERRIDDEN METHODS */
    @Override
    protected LoggingData getLoggingData() {
        // Adds the search phrase to the event data built by the base class.
        return super.getLoggingData()
                .addEventData(getString(R.string.EventProperty_SearchPhrase), searchPhrase);
    }


    /* PUBLIC OVERRIDDEN METHODS */
    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Coupon_Search);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Coupon_Search);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            searchPhrase = arguments.getString("searchPhrase");
        }

        // Restores the deal list and page index, so a recreated fragment keeps its rows and the
        // next search asks for the following page.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("categoryTopDeals")) {
                // Unchecked cast; onSaveInstanceState stores this key as the ArrayList field
                // itself.
                categoryTopDeals = (ArrayList<CategoryTopDeal>) savedInstanceState.getSerializable("categoryTopDeals");
            }
            if (savedInstanceState.containsKey("page")) {
                page = savedInstanceState.getInt("page");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.generic_titled_recycler_view, container, false);

        // Header text is the localized format string filled with the search phrase.
        ViewHelper.setTextViewContent(fragmentView, R.id.GenericTitledRecycler_HeaderLabel, String.format(getString(R.string.label_search_results_for), searchPhrase), true);

        RecyclerView recyclerView = (RecyclerView) fragmentView.findViewById(R.id.GenericRecycler_RecyclerView);
        StandardDealViewHolder.setupRecyclerViewForStandardDealViewHolderUsage(recyclerView, getActivity());
        recyclerViewAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                // One extra row is the loading footer until loadedAll is set; for example 10 deals
                // and more to come give 11 rows, with the footer at position 10.
                return categoryTopDeals.size() + (loadedAll ? 0 : 1);
            }

            public static final int ITEM_TYPE_COUPON = 0;
            public static final int ITEM_TYPE_LOADING = 1;

            @Override
            public int getItemViewType(int position) {
                // Only the position just past the last deal is the footer; every other position is
                // a deal.
                return (!loadedAll && position == categoryTopDeals.size()) ? ITEM_TYPE_LOADING : ITEM_TYPE_COUPON;
            }

            private CategoryTopDeal getItem(int position) {
                // Load the next page when nearing the end of the list
                if (position > (categoryTopDeals.size() - 1) - 5) {
                    performSearch();
                }
                return categoryTopDeals.get(position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                if (viewType == ITEM_TYPE_LOADING) {
                    TextView loadingTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.generic_footer_list_item_view, recyclerView, false);
                    loadingTextView.setText(getString(R.string.label_loading));
                    RecyclerView.ViewHolder loadingViewHolder = new RecyclerView.ViewHolder(loadingTextView) {
                    };
                    if (parent instanceof RecyclerView) {
                        // In a staggered grid the footer gets full-span layout params so it
                        // stretches across all columns instead of filling one cell.
                        if (((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams.setFullSpan(true);
                            loadingViewHolder.itemView.setLayoutParams(layoutParams);
                        }

                    }
                    return loadingViewHolder;
                } else {
                    return new StandardDealViewHolder(parent, getFragmentListener());
                }

            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Footer rows need no binding; only deal rows receive a view model, and binding
                // them may start the next page load through getItem.
                if (getItemViewType(position) == ITEM_TYPE_COUPON) {
                    StandardDealViewHolder dealViewHolder = (StandardDealViewHolder) holder;
                    dealViewHolder.setViewData(new StandardDealViewModel(getItem(position)));
                }
            }
        };
        recyclerView.setAdapter(recyclerViewAdapter);

        return fragmentView;
    }

    @Override
    public String onDefineTitle() {
        return getString(R.string.label_search_button);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the loaded deals and page index so onCreate can restore them.
        outState.putSerializable("categoryTopDeals", categoryTopDeals);
        outState.putInt("page", page);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; if a page is already loading or all pages are loaded, it only
        // refreshes the empty-list message.
        performSearch();
    }


    /* PRIVATE METHODS */
    private void performSearch() {
        // Guards against overlapping requests and requests past the last page, which matters
        // because adapter binding calls this method repeatedly.
        if (loading || loadedAll) {
            setNoItemsMessage();
            return;
        }
        // Set before the request so re-entrant calls from row binding return early.
        loading = true;

        // Requests the current page, then hands its results on to DealProvider.pageDeals, whose
        // returned deals are what the list shows.
        SearchProvider.searchCoupons(getActivity(), searchPhrase, page, PAGE_SIZE, new NetworkLoadableTypedCompletable<CouponSearch>() {
            @Override
            public void onGoingToNetwork() {
                getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
            }

            @Override
            public void onComplete(CouponSearch couponSearch) {
                getFragmentListener().onStopIndeterminateNonIntrusiveProgress();

                // A response that arrives while getFragmentIsActive() is false is dropped and the
                // flag cleared, so a later start requests the same page again.
                if (!getFragmentIsActive()) {
                    loading = false;
                    return;
                }
                logFragment();

                // An exact match with a positive merchant id leaves this screen: the fragment asks
                // to be popped and the host is told to open that store online; the list is not
                // changed.
                if (couponSearch.isExactMatch() && couponSearch.getMerchantId() > 0) {
                    getFragmentListener().onFragmentPopFromBackStackRequested();
                    getFragmentListener().onStoreChosen(couponSearch.getMerchantId(), StoreChoosable.StoreDisplayType.Online);
                } else {
                    if (couponSearch.getResults().size() > 0) {

                        DealProvider.pageDeals(getActivity(), couponSearch.getResults(), 0, new NetworkLoadableTypedCompletable<Collection<CategoryTopDeal>>() {
                            @Override
                            public void onGoingToNetwork() {
                                getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
                            }

                            @Override
                            public void onComplete(Collection<CategoryTopDeal> categoryTopDealCollection) {
                                getFragmentListener().onStopIndeterminateNonIntrusiveProgress();

                                if (!getFragmentIsActive()) {
                                    loading = false;
                                    return;
                                }
                                // The insert position is taken before appending; with 10 deals
                                // already shown and 10 new ones this notifies an insertion of 10
                                // rows at position 10, ahead of the footer.
                                int newInsertPosition = categoryTopDeals.size();
                                categoryTopDeals.addAll(categoryTopDealCollection);
                                setNoItemsMessage();
                                // The first page replaces the initial footer-only state, so the
                                // whole data set is refreshed instead of a range insertion.
                                if (page == 0) {
                                    recyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    recyclerViewAdapter.notifyItemRangeInserted(newInsertPosition, categoryTopDealCollection.size());
                                }
                                // The page advances only after a successful append, so a dropped
                                // response does not skip a page.
                                page++;

                                loading = false;
                            }
                        });
                    } else {
                        // An empty page ends paging; the full refresh removes the footer row,
                        // since getItemCount no longer counts it.
                        loadedAll = true;
                        setNoItemsMessage();
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    private void setNoItemsMessage() {
        // The no-results text appears only while the list is empty and is cleared otherwise.
        ViewHelper.setTextViewContent(getView(), R.id.GenericRecycler_NoItemsMessage, categoryTopDeals.size() == 0 ? getString(R.string.label_coupon_search_no_results) : "", true);
    }

}
