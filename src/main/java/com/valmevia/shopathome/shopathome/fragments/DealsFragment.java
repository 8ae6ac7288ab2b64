/*
 * Shows the deals screen as a list of deal categories and special-event banners built from the
 * home page data. onStart fills the three static image-URL arrays and then calls loadData, whose
 * callback turns the hot deals into view models. loadDealsListData makes one entry per category,
 * with a running count, and a queue of special events; buildSortedDealsList then merges them into
 * sortedDealsList in a fixed order. The adapter made in onCreateView reads that list, picks a
 * random category image on each bind and sends clicks to the host listener. Dual-pane layouts use
 * a two-column staggered grid in place of a single vertical list.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.HomePageData;
import com.valmevia.shopathome.datalayer.models.HotDeal;
import com.valmevia.shopathome.datalayer.providers.HomePageProvider;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.DealsItemViewBinding;
import com.valmevia.shopathome.shopathome.databinding.DealsViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.BigFlashDealsChoosable;
import com.valmevia.shopathome.shopathome.interfaces.DealTypeChoosable;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.DealItemViewModel;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.views.BindingViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

public class DealsFragment extends BaseFragment<DealsFragment.DealsFragmentListener> implements TitleDefinable {
    /**
     * Static caches of category image URLs, shared by all instances; the adapter indexes these
     * fields directly, so they must be filled before any row is bound.
     */
    private static String[] bfdImages;
    private static String[] hotDealImages;
    private static String[] mobileEcbImages;
    private DealsViewBinding dealsViewBinding;
    private Random random = new Random();
    private RecyclerView.Adapter recyclerViewAdapter;
    /**
     * Final display order of the rows; null until the first load completes, which getItemCount
     * treats as an empty list.
     */
    private List<DealItemViewModel> sortedDealsList;
    /**
     * Row height in pixels, equal to half the window width in dips; for a 400dp-wide window each
     * row is 200dp tall, converted to pixels.
     */
    private int itemHeight;

    public static DealsFragment getInstance() {
        DealsFragment toReturn = new DealsFragment();
        // Registers the listener interface type with BaseFragment; the fragment reaches the host
        // only through getFragmentListener.
        toReturn.setFragmentListenerType(DealsFragmentListener.class);
        toReturn.setArguments(null);
        return toReturn;
    }

    /**
     * Interleaves category entries with up to three special events from the queue, recolouring
     * each event by its slot. In single pane with all categories present and events E1, E2 and E3,
     * the order is ECB, E1 (turquoise), Special, E2 (coral), E3 (blue), BIGFlashDeal. In dual pane
     * it is ECB, E1, E2, Special, E3, BIGFlashDeal. Queue entries past the third are not added.
     */
    private void buildSortedDealsList(List<DealItemViewModel> dealsList, Queue<DealItemViewModel> dealQueue) {
        sortedDealsList = new ArrayList<>();
        // The probe model carries only the deal type, so this lookup depends on DealItemViewModel
        // equality to find the category entry.
        int index = dealsList.indexOf(new DealItemViewModel().setDealType("ECB"));
        if (index > -1) {
            sortedDealsList.add(dealsList.get(index));
        }
        if (dealQueue.size() > 0) {
            // element() recolours the head before remove() takes it, so the turquoise set in
            // loadDealsListData is replaced here by the slot colour.
            dealQueue.element().setOverlayColor(ResourcesHelper.getColor(getActivity(), R.color.sah_turquoise));
            sortedDealsList.add(dealQueue.remove());
        }
        // Only the order of the second event and the Special entry differs between the two
        // layouts.
        if (getActivity().getResources().getBoolean(R.bool.dual_pane)) {
            if (dealQueue.size() > 0) {
                dealQueue.element().setOverlayColor(ResourcesHelper.getColor(getActivity(), R.color.sah_coral));
                sortedDealsList.add(dealQueue.remove());
            }
            index = dealsList.indexOf(new DealItemViewModel().setDealType("Special"));
            if (index > -1) {
                sortedDealsList.add(dealsList.get(index));
            }
        } else {
            index = dealsList.indexOf(new DealItemViewModel().setDealType("Special"));
            if (index > -1) {
                sortedDealsList.add(dealsList.get(index));
            }
            if (dealQueue.size() > 0) {
                dealQueue.element().setOverlayColor(ResourcesHelper.getColor(getActivity(), R.color.sah_coral));
                sortedDealsList.add(dealQueue.remove());
            }
        }
        if (dealQueue.size() > 0) {
            dealQueue.element().setOverlayColor(ResourcesHelper.getColor(getActivity(), R.color.sah_blue));
            sortedDealsList.add(dealQueue.remove());
        }
        index = dealsList.indexOf(new DealItemViewModel().setDealType("BIGFlashDeal"));
        if (index > -1) {
            sortedDealsList.add(dealsList.get(index));
        }
    }

    /**
     * New layout params replace whatever the holder had, so the height is set again here to keep
     * the row at itemHeight; on a non-grid layout manager nothing changes.
     */
    private void displayAsFullSpan(RecyclerView.ViewHolder viewHolder) {
        if (dealsViewBinding.DealsRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            layoutParams.height = itemHeight;
            viewHolder.itemView.setLayoutParams(layoutParams);
        }
    }

    public static String[] getBfdImages(Context context) {
        // The array argument is built on every call; whatever ObjectHelper.ensureObjectValue
        // returns is stored back into the shared static field.
        return bfdImages = ObjectHelper.ensureObjectValue(bfdImages, new String[]{
                context.getString(R.string.url_image_site_base) + "/images/mobile/deals/hot_deals/bfd1.jpg",
                context.getString(R.string.url_image_site_base) + "/images/mobile/deals/hot_deals/bfd2.jpg",
                context.getString(R.string.url_image_site_base) + "/images/mobile/deals/hot_deals/bfd3.jpg"
        });
    }

    public static String[] getHotDealsImages(Context context) {
        return hotDealImages = ObjectHelper.ensureObjectValue(hotDealImages, new String[]{
                context.getString(R.string.url_image_site_base) + "/images/mobile/deals/hot_deals/hotdeals1.jpg",
                context.getString(R.string.url_image_site_base) + "/images/mobile/deals/hot_deals/hotdeals2.jpg",
                context.getString(R.string.url_image_site_base) + "/images/mobile/deals/hot_deals/hotdeals3.jpg"
        });
    }

    /**
     * Private, unlike the other two getters, and called only from onStart.
     */
    private static String[] getMobileEcbImages(Context context) {
        return mobileEcbImages = ObjectHelper.ensureObjectValue(mobileEcbImages, new String[]{
                context.getString(R.string.url_image_site_base) + "/images/mobile/deals/hot_deals/mobile1.jpg",
                context.getString(R.string.url_image_site_base) + "/images/mobile/deals/hot_deals/mobile2.jpg",
                context.getString(R.string.url_image_site_base) + "/images/mobile/deals/hot_deals/mobile3.jpg"
        });
    }

    @Override
    public String getLoggingTitle() {
        // Title and page code used by the fragment's logging, read from resources.
        return getString(R.string.PageName_Deals);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Deals);
    }

    private void loadData() {
        HomePageProvider.getHomePageData(getActivity(), new NetworkLoadableTypedCompletable<HomePageData>() {
            @Override
            public void onComplete(HomePageData obj) {
                // Progress is stopped before the active check, so the indicator is cleared even
                // when the fragment is no longer showing.
                getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
                if (!getFragmentIsActive()) return;
                // Rebuilds sortedDealsList from scratch; getHotDeals is iterated, so a null
                // collection would throw inside loadDealsListData.
                DealsFragment.this.loadDealsListData(obj.getHotDeals());
                if (null != sortedDealsList) {
                    recyclerViewAdapter.notifyDataSetChanged();
                }
                DealsFragment.this.logFragment();
            }

            @Override
            public void onGoingToNetwork() {
                getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
            }
        });
    }

    /**
     * Folds the deals into one entry per category plus one queued entry per special event. For a
     * category, the first deal adds an entry and each later deal only rewrites its count. So three
     * ECB deals give one entry whose count text is 3 followed by the uppercased deals label.
     */
    private void loadDealsListData(Collection<HotDeal> hotDeals) {
        Queue<DealItemViewModel> dealsQueue = new LinkedList<>();
        List<DealItemViewModel> dealsList = new ArrayList<>();
        int mobileAppExclCount = 0, hotDealCount = 0, flashDealCount = 0;
        for (HotDeal hotDeal : hotDeals) {
            // getType is compared by calling equals on it, so a deal with a null type throws;
            // types other than the four checked here are skipped.
            if (hotDeal.getType().equals("ECB")) {
                mobileAppExclCount += 1;
                String countString = mobileAppExclCount + " " + getString(R.string.label_deals).toUpperCase();
                DealItemViewModel dealItemViewModel = new DealItemViewModel()
                        .setTitle(getString(R.string.label_mobile_app_exclusives))
                        .setDealType("ECB")
                        .setCountString(countString)
                        .setOverlayColor(ResourcesHelper.getColor(getActivity(), R.color.sah_blue));
                // contains and indexOf rely on the same equality as the probes in
                // buildSortedDealsList, so the first model built for a type is the one kept.
                if (!dealsList.contains(dealItemViewModel)) {
                    dealsList.add(dealItemViewModel);
                } else {
                    dealsList.get(dealsList.indexOf(dealItemViewModel)).setCountString(countString);
                }
            }
            if (hotDeal.getType().equals("Special")) {
                hotDealCount += 1;
                String countString = hotDealCount + " " + getString(R.string.label_deals).toUpperCase();
                DealItemViewModel dealItemViewModel = new DealItemViewModel()
                        .setTitle(getString(R.string.label_hot_deals))
                        .setDealType("Special")
                        .setCountString(countString)
                        .setOverlayColor(ResourcesHelper.getColor(getActivity(), R.color.sah_yellow));
                if (!dealsList.contains(dealItemViewModel)) {
                    dealsList.add(dealItemViewModel);
                } else {
                    dealsList.get(dealsList.indexOf(dealItemViewModel)).setCountString(countString);
                }
            }
            if (hotDeal.getType().equals("BIGFlashDeal")) {
                flashDealCount += 1;
                String countString = flashDealCount + " " + getString(R.string.label_deals).toUpperCase();
                DealItemViewModel dealItemViewModel = new DealItemViewModel()
                        .setTitle(getString(R.string.label_big_flash_deals_button))
                        .setDealType("BIGFlashDeal")
                        .setCountString(countString)
                        .setOverlayColor(ResourcesHelper.getColor(getActivity(), R.color.sah_pink));
                if (!dealsList.contains(dealItemViewModel)) {
                    dealsList.add(dealItemViewModel);
                } else {
                    dealsList.get(dealsList.indexOf(dealItemViewModel)).setCountString(countString);
                }
            }
            if (hotDeal.getType().equals("SpecialEvent")) {
                // Each special event becomes its own row and keeps its own image, title and coupon
                // count.
                dealsQueue.add(new DealItemViewModel()
                        .setTitle(hotDeal.getBannerTitle())
                        .setDescription(hotDeal.getTitle())
                        .setDealType("SpecialEvent")
                        .setId(hotDeal.getId())
                        .setImageUrl(hotDeal.getImage())
                        .setOverlayColor(ResourcesHelper.getColor(getActivity(), R.color.sah_turquoise))
                        .setCountString(hotDeal.getCouponCount() + " " + getString(R.string.label_deals).toUpperCase())
                        .setDealTypeSlot(dealsQueue.size() + 1)
                );
            }
        }
        buildSortedDealsList(dealsList, dealsQueue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Deserialize the view template
        dealsViewBinding = DealsViewBinding.inflate(inflater, container, false);
        final View rootView = dealsViewBinding.getRoot();
        // Computed before the adapter exists because onCreateViewHolder and displayAsFullSpan both
        // read it.
        itemHeight = ViewHelper.getPixelsForDips(
                getActivity(),
                ViewHelper.getActivityWindowWidthInDips(getActivity()) / 2
        );
        recyclerViewAdapter = new RecyclerView.Adapter<BindingViewHolder<DealsItemViewBinding>>() {
            @Override
            public int getItemCount() {
                // Returns 0 before the first load, so the list shows empty instead of failing on
                // the null list.
                return null != sortedDealsList ? sortedDealsList.size() : 0;
            }

            @Override
            public void onBindViewHolder(BindingViewHolder<DealsItemViewBinding> holder, int position) {
                final DealItemViewModel viewModel = sortedDealsList.get(position);
                final View view = holder.getRootView();
                if (getActivity().getResources().getBoolean(R.bool.dual_pane)) {
                    // In a two-column grid with an odd row count, the last row spans both columns;
                    // with five rows, position 4 is full span. Other rows have full span cleared
                    // because holders are recycled, and a holder that once held the last row would
                    // otherwise keep spanning.
                    if (position == (sortedDealsList.size() - 1) && sortedDealsList.size() % 2 != 0) {
                        displayAsFullSpan(holder);
                    } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                        layoutParams.setFullSpan(false);
                        holder.itemView.setLayoutParams(layoutParams);
                    }
                }
                // A null deal type would throw in this switch; every model made in
                // loadDealsListData has its type set.
                switch (viewModel.getDealType()) {
                    case "ECB":
                        // A new random image is chosen on every bind, so scrolling a category row
                        // off screen and back can change its picture.
                        viewModel.setImageUrl(mobileEcbImages[random.nextInt(mobileEcbImages.length)]);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getFragmentListener().onDealTypeChosen(viewModel);
                            }
                        });
                        break;
                    case "Special":
                        viewModel.setImageUrl(hotDealImages[random.nextInt(hotDealImages.length)]);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getFragmentListener().onDealTypeChosen(viewModel);
                            }
                        });
                        break;
                    case "BIGFlashDeal":
                        viewModel.setImageUrl(bfdImages[random.nextInt(bfdImages.length)]);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the other cases, this click passes no model; the host is
                                // only told that big flash deals were picked.
                                getFragmentListener().onBigFlashDealsChosen();
                            }
                        });
                        break;
                    case "SpecialEvent":
                        // Special events already carry the image URL from their hot deal, so it is
                        // set back unchanged.
                        viewModel.setImageUrl(viewModel.getImageUrl());
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getFragmentListener().onDealTypeChosen(viewModel);
                            }
                        });
                        break;
                }
                // The model is bound after its image URL is set, so the binding sees the chosen
                // image.
                holder.getBinding().setViewModel(viewModel);
            }

            @Override
            public BindingViewHolder<DealsItemViewBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                BindingViewHolder<DealsItemViewBinding> item = new BindingViewHolder<>(DealsItemViewBinding.inflate(inflater, parent, false));
                // The grid flag is read from the layout manager, which is set just below; holders
                // are only made after setAdapter, by which time the manager is in place.
                item.getBinding().setIsGridView(dealsViewBinding.DealsRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager);
                // Relies on the inflated item layout already having layout params; the height is
                // fixed to itemHeight for every row.
                item.getRootView().getLayoutParams().height = itemHeight;
                return item;
            }
        };
        // The dual_pane resource picks the layout and must agree with the checks in
        // buildSortedDealsList and onBindViewHolder, which read the same flag.
        if (getActivity().getResources().getBoolean(R.bool.dual_pane)) {
            dealsViewBinding.DealsRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            dealsViewBinding.DealsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
        dealsViewBinding.DealsRecyclerView.setAdapter(recyclerViewAdapter);
        return rootView;
    }

    @Override
    public String onDefineTitle() {
        return getString(R.string.label_deals);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Filling the image caches before loadData ensures onBindViewHolder can index them once
        // rows arrive.
        getMobileEcbImages(getActivity());
        getBfdImages(getActivity());
        getHotDealsImages(getActivity());
        // Runs on every start, so returning to the fragment fetches and rebuilds the list again.
        loadData();
    }

    /**
     * Everything the host activity must implement: deal-type and big-flash-deal choice, standard
     * deal holder callbacks, and the non-intrusive progress start and stop used by loadData.
     */
    public interface DealsFragmentListener extends
            BigFlashDealsChoosable,
            DealTypeChoosable,
            StandardDealViewHolder.StandardDealViewHolderListener,
            IndeterminateProgressReportable {
    }
}
