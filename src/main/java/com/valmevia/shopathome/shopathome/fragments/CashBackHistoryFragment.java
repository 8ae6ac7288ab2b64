/*
 * Shows the cash-back history as a two-page tabbed ViewPager, with unpaid purchases on page 0 and
 * paid payments on page 1. onCreateView builds the pager adapter and the tabs. It also attaches a
 * page-change listener that blends the tab indicator color while scrolling, logs a swipe event
 * when a drag settles on another page, and asks the newly selected child to log itself after a
 * delay. The fragment implements the child fragments' listener interfaces and forwards each of
 * those calls unchanged to its own listener.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.CashBackHistoryViewBinding;
import com.valmevia.shopathome.utilities.adapters.TrackingFragmentStatePagerAdapter;
import com.valmevia.shopathome.utilities.fragments.AbstractLoggableFragment;
import com.valmevia.shopathome.utilities.interfaces.AuthenticationRequirable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

public class CashBackHistoryFragment
        extends BaseFragment<CashBackHistoryFragment.CashBackHistoryFragmentListener>
        implements CashBackHistoryDetailFragment.CashBackHistoryDetailFragmentListener,
        CashBackHistoryPaidFragment.CashBackHistoryPaidFragmentListener,
        CashBackHistoryUnpaidFragment.CashBackHistoryUnpaidFragmentListener,
        AuthenticationRequirable, TitleDefinable {

    /**
     * Assigned in onCreateView; the pager listener and adapter callbacks all reach the views
     * through it.
     */
    private CashBackHistoryViewBinding cashBackHistoryViewBinding;
    /**
     * Kept as a field so onPageSelected can look up the fragment currently shown at a page
     * position.
     */
    private TrackingFragmentStatePagerAdapter viewPagerAdapter;

    /**
     * One evaluator is shared by every onPageScrolled call to interpolate the indicator color.
     */
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public CashBackHistoryFragment() {
    }

    /**
     * Use this instead of the constructor: it records the listener interface type and attaches an
     * empty arguments bundle.
     */
    public static CashBackHistoryFragment getInstance() {
        CashBackHistoryFragment fragment = new CashBackHistoryFragment();
        fragment.setFragmentListenerType(CashBackHistoryFragmentListener.class);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCashBackPaymentChosen(int paymentId) {
        getFragmentListener().onCashBackPaymentChosen(paymentId);
    }

    @Override
    public String getLoggingTitle() {
        return null;
    }

    @Override
    public int getPageCode() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the root is returned at the end and attached by the
        // fragment machinery.
        cashBackHistoryViewBinding = CashBackHistoryViewBinding.inflate(inflater, container, false);
        // Create adapter for the viewPager
        viewPagerAdapter = new TrackingFragmentStatePagerAdapter(getChildFragmentManager(), false) {
            @Override
            public Fragment getItem(int position) {
                // The default falls through to case 0, so any position other than 1 yields the
                // unpaid page. A new child instance is created on each call.
                switch (position) {
                    default:
                    case 0:
                        return CashBackHistoryUnpaidFragment.getInstance();
                    case 1:
                        return CashBackHistoryPaidFragment.getInstance();
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The title order must match getItem: position 0 is "current" (unpaid) and
                // position 1 is "paid".
                switch (position) {
                    default:
                    case 0:
                        return getString(R.string.label_current);
                    case 1:
                        return getString(R.string.label_paid);
                }
            }

            @Override
            public int getCount() {
                // Must stay equal to the number of cases handled in getItem and getPageTitle.
                return 2;
            }
        };
        cashBackHistoryViewBinding.CashBackHistoryViewPager.setAdapter(viewPagerAdapter);
        ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            // The left color is shown on page 0 and the right color on page 1. Both are resolved
            // once, when the listener is built in onCreateView.
            private int leftIndicatorColor = ResourcesHelper.getColor(getContext(), R.color.sah_blue_light);
            private int rightIndicatorColor = ResourcesHelper.getColor(getContext(), R.color.sah_pink);
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // A drag records its starting page and the following idle state compares against
                // it, so only user drags are logged, not programmatic settles.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // -1 means no drag was recorded since the last idle, so nothing is logged.
                        if (scrollStartPosition > -1) {
                            if (cashBackHistoryViewBinding.CashBackHistoryViewPager.getCurrentItem() != scrollStartPosition) {
                                Context context = getContext();
                                // If a drag starts on page 0 and settles on page 1, the current
                                // item (1) exceeds the start (0) and SwipeLeft is logged; going
                                // from 1 to 0 logs SwipeRight.
                                LoggingProvider.logEvent(context, new LoggingData().setTitle(getString(cashBackHistoryViewBinding.CashBackHistoryViewPager.getCurrentItem() > scrollStartPosition ? R.string.EventName_SwipeLeft : R.string.EventName_SwipeRight)));
                            }
                        }
                        // Reset so that a later idle with no preceding drag does not log again.
                        scrollStartPosition = -1;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        scrollStartPosition = cashBackHistoryViewBinding.CashBackHistoryViewPager.getCurrentItem();
                        break;
                }
            }

            // Holds the page index where the current drag began, or -1 when there is none.
            private int scrollStartPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // On page 0 the fraction is positionOffset, which runs from 0 to 1 toward page 1;
                // any position above 0 pins it to 1. For example, halfway through the swipe gives
                // 0.5, the midpoint color. The cast is needed because evaluate returns an Object.
                cashBackHistoryViewBinding.CashBackHistoryTabLayoutInclude.TabLayoutTabLayout.setSelectedTabIndicatorColor((int)argbEvaluator.evaluate(position > 0 ? 1 : positionOffset, leftIndicatorColor, rightIndicatorColor));
            }

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                // The instanceof check also rejects a null result, so positions without a loggable
                // fragment are skipped.
                final Fragment fragment = viewPagerAdapter.getFragmentAtPosition(position);
                if (fragment instanceof AbstractLoggableFragment) {
                    // Wait until the transition animation stops
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((AbstractLoggableFragment) fragment).logFragment(true);
                        }
                    }, 500);
                }
            }
        };
        // The adapter is set before setupWithViewPager, so the tabs can read their labels from
        // getPageTitle.
        cashBackHistoryViewBinding.CashBackHistoryViewPager.addOnPageChangeListener(pageChangeListener);
        cashBackHistoryViewBinding.CashBackHistoryTabLayoutInclude.TabLayoutTabLayout.setupWithViewPager(cashBackHistoryViewBinding.CashBackHistoryViewPager);
        return cashBackHistoryViewBinding.getRoot();
    }

    @Override
    public String onDefineTitle() {
        return getString(R.string.label_cash_back);
    }

    @Override
    public void onLoadUrlExternal(String url) {
        // This and the following overrides pass child requests (external URLs, progress start and
        // stop) straight to this fragment's own listener.
        getFragmentListener().onLoadUrlExternal(url);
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

    /**
     * Merges all three child listener contracts, so one host implementation can receive everything
     * this fragment forwards.
     */
    public interface CashBackHistoryFragmentListener
            extends CashBackHistoryDetailFragment.CashBackHistoryDetailFragmentListener,
            CashBackHistoryPaidFragment.CashBackHistoryPaidFragmentListener,
            CashBackHistoryUnpaidFragment.CashBackHistoryUnpaidFragmentListener {

    }
}
