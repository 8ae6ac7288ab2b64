/*
 * Hosts a customer dashboard header above a three-page ViewPager of recommended deals, favorite
 * stores and clipped deals, and opens on the page index passed to getInstance. It serves as the
 * listener for its child fragments. Most events go unchanged to this fragment's own host listener.
 * Favorite-stores and saved-deals requests switch tabs here, and clip or favorite actions reload
 * the other pages and the header. A page-change listener logs each selected page after a delay and
 * logs a swipe-direction event when a drag ends on a different page. onStart replays the selection
 * for page 0, which the pager starts on without a selection callback.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.ForYouViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.DataLoadable;
import com.valmevia.shopathome.shopathome.interfaces.DealClipActionListenable;
import com.valmevia.shopathome.shopathome.interfaces.MerchantFavoriteActionListenable;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.utilities.adapters.TrackingFragmentStatePagerAdapter;
import com.valmevia.shopathome.utilities.fragments.AbstractLoggableFragment;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

/**
 * The type parameter is the host listener interface declared below, and every forwarding method
 * calls into it through getFragmentListener().
 */
public class ForYouFragment extends BaseFragment<ForYouFragment.ForYouFragmentListener>
        implements RecommendedDealsFragment.RecommendedDealsFragmentListener,
        FavoriteStoresFragment.FavoriteStoresFragmentListener,
        ClippedDealsFragment.ClippedDealsFragmentListener,
        CustomerDashboardFragment.CustomerDashboardFragmentListener,
        PopularStoresFragment.PopularStoresFragmentListener,
        DealClipActionListenable, TitleDefinable,
        MerchantFavoriteActionListenable {

    /**
     * These values double as pager positions, because onCreateView passes displayType straight to
     * setCurrentItem and the adapter's switches map 0, 1 and 2 to the same three pages.
     */
    public static final int FOR_YOU_DISPLAY_TYPE_RECOMMENDED = 0;
    public static final int FOR_YOU_DISPLAY_TYPE_FAVORITE_STORES = 1;
    public static final int FOR_YOU_DISPLAY_TYPE_CLIPPED_DEALS = 2;
    /**
     * Stays on the recommended page when the arguments carry no displayType key.
     */
    private int displayType = FOR_YOU_DISPLAY_TYPE_RECOMMENDED;

    /**
     * The page choice is stored in the arguments Bundle rather than a field, so onCreate reads it
     * back when the fragment is created or recreated.
     */
    public static ForYouFragment getInstance(int displayType) {
        ForYouFragment result = new ForYouFragment();
        result.setFragmentListenerType(ForYouFragmentListener.class);
        Bundle args = new Bundle();
        args.putInt("displayType", displayType);
        result.setArguments(args);
        return result;
    }

    @Override
    public String getLoggingTitle() {
        return getResources().getString(R.string.PageName_For_You);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_For_You);
    }

    private TrackingFragmentStatePagerAdapter viewPagerAdapter;

    private ForYouViewBinding forYouViewBinding;

    @Override
    public void onCashBackHistoryChosen() {
        getFragmentListener().onCashBackHistoryChosen();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any int is accepted here; values other than the three constants are ignored by the
        // switch in onCreateView, which leaves the pager on page 0.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("displayType")) {
                displayType = args.getInt("displayType");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        forYouViewBinding = ForYouViewBinding.inflate(inflater, container, false);

        // replace, not add, keeps one header in the container when the view is created again, and
        // the child fragment manager ties the header's lifetime to this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.ForYouView_HeaderFragment, CustomerDashboardFragment.getInstance(true)).commit();

        // Fixed tabs share the full width when the dual_pane resource is true; otherwise the three
        // tabs scroll.
        if (getResources().getBoolean(R.bool.dual_pane)) {
            forYouViewBinding.ForYouTabLayoutInclude.TabLayoutTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            forYouViewBinding.ForYouTabLayoutInclude.TabLayoutTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // getItem and getPageTitle both send position 0 and any unexpected position to the
        // recommended page, so titles and pages stay in step.
        viewPagerAdapter = new TrackingFragmentStatePagerAdapter(getChildFragmentManager(), false) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                AbstractLoggableFragment result;
                switch (position) {
                    case 1:
                        // Child pages have their own logging turned off; they are logged instead
                        // through logFragment(true) from the page-change listener once they are
                        // selected.
                        result = FavoriteStoresFragment.getInstance().setLoggingEnabled(false);
                        break;
                    case 2:
                        result = ClippedDealsFragment.getInstance().setLoggingEnabled(false);
                        break;
                    default:
                        result = RecommendedDealsFragment.getInstance().setLoggingEnabled(false);
                }
                return result;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                CharSequence result;
                switch (position) {
                    case 1:
                        result = getString(R.string.label_for_you_tab_favorite_stores);
                        break;
                    case 2:
                        result = getString(R.string.label_for_you_tab_clipped_deals);
                        break;
                    default:
                        result = getString(R.string.label_for_you_tab_recommended);
                }
                return result;
            }
        };
        forYouViewBinding.ForYouViewViewPager.setAdapter(viewPagerAdapter);
        // The listener is also kept in a field so onStart can call onPageSelected on it directly.
        forYouViewBinding.ForYouViewViewPager.addOnPageChangeListener(onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            // -1 means no drag is in progress; a drag records the page it started from.
            int scrollStartPosition = -1;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The adapter may not have created the fragment yet; the instanceof check also
                // rejects null, so nothing is logged then.
                Fragment fragment = viewPagerAdapter.getFragmentAtPosition(position);
                if (fragment instanceof AbstractLoggableFragment) {
                    // The Handler is bound to the calling thread's looper, so the log call runs
                    // 500 ms later on the same thread that delivered the page selection.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((AbstractLoggableFragment) fragment).logFragment(true);
                        }
                    }, 500);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                // Example: a drag starts on page 1 (scrollStartPosition = 1) and settles on page
                // 2, so 2 > 1 logs SwipeLeft; settling back on page 1 logs nothing. Tab taps and
                // setCurrentItem never pass through DRAGGING, so they log no swipe.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (scrollStartPosition > -1) {
                            if (forYouViewBinding.ForYouViewViewPager.getCurrentItem() != scrollStartPosition) {
                                LoggingProvider.logEvent(getContext(), new LoggingData()
                                        .setTitle(forYouViewBinding.ForYouViewViewPager.getCurrentItem() > scrollStartPosition ? getString(R.string.EventName_SwipeLeft) : getString(R.string.EventName_SwipeRight)));
                            }
                        }
                        // The reset at IDLE makes sure a later settle without a drag cannot log a
                        // stale swipe.
                        scrollStartPosition = -1;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        scrollStartPosition = forYouViewBinding.ForYouViewViewPager.getCurrentItem();
                        break;
                }
            }
        });
        // The tab labels come from the adapter's getPageTitle, so the adapter must be set before
        // this call.
        forYouViewBinding.ForYouTabLayoutInclude.TabLayoutTabLayout.setupWithViewPager(forYouViewBinding.ForYouViewViewPager);

        // Changing pages before the first layout fires onPageSelected for pages 1 and 2. Page 0 is
        // already current, so it gets no callback; onStart covers that case.
        switch (displayType) {
            case FOR_YOU_DISPLAY_TYPE_FAVORITE_STORES:
            case FOR_YOU_DISPLAY_TYPE_CLIPPED_DEALS:
            case FOR_YOU_DISPLAY_TYPE_RECOMMENDED:
                forYouViewBinding.ForYouViewViewPager.setCurrentItem(displayType);
                break;
        }

        return forYouViewBinding.getRoot();
    }

    /**
     * The clip details are not used; any clip change reloads the other pages and the header.
     */
    @Override
    public void onDealClipAction(int couponType, int couponId, boolean isClipped) {
        refreshFragmentData();
    }

    @Override
    public void onDealsChosen() {
        getFragmentListener().onDealsChosen();
    }

    /**
     * Returns the screen title string resource.
     */
    @Override
    public String onDefineTitle() {
        return getString(R.string.label_for_you);
    }

    @Override
    public void onFavoriteStoresChosen() {
        // Handled here by switching to the favorite stores tab rather than passing the event on.
        forYouViewBinding.ForYouViewViewPager.setCurrentItem(FOR_YOU_DISPLAY_TYPE_FAVORITE_STORES);
    }

    @Override
    public void onInStoreDealChosen(String pageCode, int specialDealId, int merchantId) {
        getFragmentListener().onInStoreDealChosen(pageCode, specialDealId, merchantId);
    }

    @Override
    public void onInStoreDealChosen(String pageCode, int specialDealId, int merchantId, int merchantLocationId, int merchantSourceId) {
        getFragmentListener().onInStoreDealChosen(pageCode, specialDealId, merchantId, merchantLocationId, merchantSourceId);
    }

    @Override
    public void onMerchantFavoriteAction(int merchantId, boolean isFavorite) {
        refreshFragmentData();
    }

    @Override
    public void onMyProfileChosen() {
        getFragmentListener().onMyProfileChosen();
    }

    @Override
    public void onOnlineDealChosen(int merchantId, int couponType, int couponId) {
        getFragmentListener().onOnlineDealChosen(merchantId, couponType, couponId);
    }

    @Override
    public void onPopularStoresChosen() {
        getFragmentListener().onPopularStoresChosen();
    }

    @Override
    public void onRequestShowSignInSignUp(@NonNull SignInSignUpOptions signInSignUpOptions, @Nullable SignInSignUpCompletionListener signInSignUpCompletionListener) {
        getFragmentListener().onRequestShowSignInSignUp(signInSignUpOptions, signInSignUpCompletionListener);
    }

    @Override
    public void onSavedDealsChosen() {
        // Saved deals maps to the clipped deals tab.
        forYouViewBinding.ForYouViewViewPager.setCurrentItem(FOR_YOU_DISPLAY_TYPE_CLIPPED_DEALS);
    }

    /**
     * Set in onCreateView and null before it, so onStart relies on the view having been created
     * first.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;

    @Override
    public void onStart() {
        super.onStart();
        // Logs this container page on every start, separately from the delayed logging of the
        // selected child page.
        logFragment(true);

        // Posting defers the check until after the current message finishes. It replays a
        // selection only for page 0, since pages 1 and 2 already got onPageSelected from
        // setCurrentItem.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (forYouViewBinding.ForYouViewViewPager.getCurrentItem() == 0) {
                    onPageChangeListener.onPageSelected(forYouViewBinding.ForYouViewViewPager.getCurrentItem());
                }
            }
        });
    }

    @Override
    public void onStartIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
    }

    @Override
    public void onStartIndeterminateProgress() {
        getFragmentListener().onStartIndeterminateProgress();
    }

    @Override
    public void onStopIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
    }

    @Override
    public void onStopIndeterminateProgress() {
        getFragmentListener().onStopIndeterminateProgress();
    }

    @Override
    public void onStoreChosen(int merchantId, StoreChoosable.StoreDisplayType storeDisplayType) {
        getFragmentListener().onStoreChosen(merchantId, storeDisplayType);
    }

    @Override
    public void onStoreChosen(int merchantId, int merchantLocationId, int merchantSourceId, StoreChoosable.StoreDisplayType storeDisplayType) {
        getFragmentListener().onStoreChosen(merchantId, merchantLocationId, merchantSourceId, storeDisplayType);
    }

    /**
     * Combines every child listener, so a host that implements this one interface can receive each
     * event this fragment forwards.
     */
    public interface ForYouFragmentListener
            extends RecommendedDealsFragment.RecommendedDealsFragmentListener,
            FavoriteStoresFragment.FavoriteStoresFragmentListener,
            ClippedDealsFragment.ClippedDealsFragmentListener, CustomerDashboardFragment.CustomerDashboardFragmentListener, PopularStoresFragment.PopularStoresFragmentListener {
    }

    /**
     * Reloads every created page except the selected tab, then the header. Example: with tab 0
     * selected and three pages, pages 1 and 2 reload if they exist and implement DataLoadable. A
     * clip made on the selected page does not reload that page.
     */
    private void refreshFragmentData() {
        int currentTabIndex = forYouViewBinding.ForYouTabLayoutInclude.TabLayoutTabLayout.getSelectedTabPosition();
        int loopCount = viewPagerAdapter.getCount();
        // Pages the adapter has not created return null and are skipped.
        for (int i = 0; i < loopCount; i++) {
            if (i != currentTabIndex && viewPagerAdapter.getFragmentAtPosition(i) != null && viewPagerAdapter.getFragmentAtPosition(i) instanceof DataLoadable) {
                ((DataLoadable) viewPagerAdapter.getFragmentAtPosition(i)).loadData();
            }
        }

        // The header is found by its container id, so it is the fragment placed there in
        // onCreateView.
        Fragment headerFragment = getChildFragmentManager().findFragmentById(R.id.ForYouView_HeaderFragment);
        if (headerFragment instanceof DataLoadable) {
            ((DataLoadable) headerFragment).loadData();
        }
    }
}
