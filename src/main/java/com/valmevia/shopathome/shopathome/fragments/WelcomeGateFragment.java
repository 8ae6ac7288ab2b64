/*
 * Shows a horizontally paged welcome carousel whose steps are fetched each time the fragment
 * starts, with a row of dot indicators and a description that follow the scroll position, and two
 * bottom sheets hosting sign-up and log-in dialog fragments. onCreateView inflates the binding,
 * builds the sheets and wires the buttons, adapter, touch and scroll listeners; onStart then calls
 * loadData, whose completion fills welcomeGateSteps, rebuilds the dots and refreshes the adapter.
 * The sheets' slide offset drives animateBackground, which scales, blurs and darkens the carousel
 * behind them. Back presses are consumed in a fixed order, and most dialog and progress callbacks
 * are passed on to the host listener.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmevia.shopathome.datalayer.enums.SignInSignUpType;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpRequestable;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.WelcomeGateData;
import com.valmevia.shopathome.datalayer.models.WelcomeGateStep;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.providers.HomePageProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.DeviceHelper;
import com.valmevia.shopathome.helpers.helpers.NumberHelper;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.activities.WebViewActivity;
import com.valmevia.shopathome.shopathome.databinding.WelcomeGateRecyclerViewBinding;
import com.valmevia.shopathome.shopathome.databinding.WelcomeGateStepViewBinding;
import com.valmevia.shopathome.utilities.fragments.SignInSignUpDialogFragment;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.OnBackPressedOverrideable;
import com.valmevia.shopathome.utilities.views.BindingViewHolder;
import com.valmevia.shopathome.utilities.views.PagedRecyclerView;

import java.util.EnumSet;

public class WelcomeGateFragment
        extends BaseFragment<WelcomeGateFragment.WelcomeGateFragmentListener>
        implements
                OnBackPressedOverrideable, SignInSignUpDialogFragment.SignInSignUpDialogFragmentListener
{
    /**
     * The two tags let removeChildFragments find each hosted dialog fragment; the suffixes keep
     * them distinct although both share one class name.
     */
    private static final String LOG_IN_DIALOG_FRAGMENT_TAG = SignInSignUpDialogFragment.class.getName() + "LogIn";
    private static final String SIGN_UP_DIALOG_FRAGMENT_TAG = SignInSignUpDialogFragment.class.getName() + "SignUp";
    /**
     * Both behaviours are created in initBottomSheets, and bottomSheetsExpanded, showBottomSheet
     * and the back handler dereference them, so those must only run after onCreateView.
     */
    private BottomSheetBehavior bottomSheetBehaviorLogIn;
    private BottomSheetBehavior bottomSheetBehaviorSignUp;
    private LinearLayoutManager recyclerViewLayoutManager;
    private RecyclerView.Adapter<BindingViewHolder<WelcomeGateStepViewBinding>> recyclerViewAdapter;

    private WelcomeGateRecyclerViewBinding welcomeGateRecyclerViewBinding;
    /**
     * Null until the first load completes, and the adapter reports zero items while it is null;
     * each successful load replaces the whole array.
     */
    private WelcomeGateStep[] welcomeGateSteps;
    /**
     * Built by initStepProgress with exactly one dot per step, so a dot index matches an adapter
     * position.
     */
    private ImageView[] stepIndicatorViews;

    /**
     * The host must handle sign-in requests, the dialog fragment's callbacks and progress
     * reporting, as well as closing the gate.
     */
    public interface WelcomeGateFragmentListener
            extends
                SignInSignUpRequestable, SignInSignUpDialogFragment.SignInSignUpDialogFragmentListener,
                IndeterminateProgressReportable
    {
        /**
         * In the shown code this is called only from the long-press handler, and only in verbose
         * builds.
         */
        void onCloseWelcomeGate ();
    }

    /**
     * Registers the listener interface type with the base class and attaches an empty argument
     * bundle before returning the new instance.
     */
    public static WelcomeGateFragment getInstance ()
    {
        WelcomeGateFragment welcomeGateFragment = new WelcomeGateFragment();
        welcomeGateFragment.setFragmentListenerType(WelcomeGateFragmentListener.class);
        welcomeGateFragment.setArguments(new Bundle());
        return welcomeGateFragment;
    }

    /**
     * Adds the current source code and the refer code taken from the hosting activity's intent to
     * the base logging data, so getActivity() must be non-null when this runs.
     */
    @Override
    protected LoggingData getLoggingData ()
    {
        //noinspection ConstantConditions
        return super.getLoggingData()
                .addEventData(getString(R.string.EventProperty_SourceCode), LoggingProvider.getCurrentSourceCode(getContext()))
                .addEventData(getString(R.string.EventProperty_ReferCode), LoggingProvider.getCurrentReferCode(getContext(), getActivity().getIntent()));

    }

    @Override
    public String getLoggingTitle ()
    {
        return getString(R.string.PageName_WelcomeGate);
    }

    @Override
    public int getPageCode ()
    {
        return getResources().getInteger(R.integer.PageCode_WelcomeGate);
    }

    /**
     * Builds both sheets the same way: host a SignInSignUpDialogFragment in the sheet container
     * under its tag, size the sheet, hide it fully when collapsed, and on collapse pop any
     * navigation inside the hosted fragment. Both sheets report their slide offset to
     * animateBackground, so either one drives the same background effect. It reads the binding, so
     * it must run after inflation.
     */
    private void initBottomSheets()
    {
        // Each sheet fills the window below the logo; for example a 1920 px window with a 300 px
        // logo gives sheets 1620 px tall.
        int bottomSheetHeight = ViewHelper.getActivityWindowHeightInPixels(getActivity()) - welcomeGateRecyclerViewBinding.WelcomeGateLogo.getLayoutParams().height;

        // Replace, rather than add, keeps one hosted fragment per container; the hosted fragment
        // has its own logging turned off.
        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        welcomeGateRecyclerViewBinding.WelcomeGateBottomSheetSignUp.getId(),
                        SignInSignUpDialogFragment.getInstance(
                                new SignInSignUpOptions().setSignInSignUpType(SignInSignUpType.SignUpAuto),
                                null)
                                .setLoggingEnabled(false),
                        SIGN_UP_DIALOG_FRAGMENT_TAG)
                .commit();

        welcomeGateRecyclerViewBinding.WelcomeGateBottomSheetSignUp.getLayoutParams().height = bottomSheetHeight;
        bottomSheetBehaviorSignUp = BottomSheetBehavior.from(welcomeGateRecyclerViewBinding.WelcomeGateBottomSheetSignUp);
        // A peek height of zero means a collapsed sheet shows nothing at all.
        bottomSheetBehaviorSignUp.setPeekHeight(0);
        bottomSheetBehaviorSignUp.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onSlide (@NonNull View bottomSheet, float slideOffset)
            {
                animateBackground(slideOffset);
            }

            @Override
            public void onStateChanged (@NonNull View bottomSheet, int newState)
            {
                // On collapse the hosted fragment's inner back stack is popped by one entry, so it
                // does not keep that entry while hidden.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                {
                    removeChildFragments(SIGN_UP_DIALOG_FRAGMENT_TAG);
                }
            }
        });


        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        welcomeGateRecyclerViewBinding.WelcomeGateBottomSheetLogIn.getId(),
                        SignInSignUpDialogFragment.getInstance(
                                new SignInSignUpOptions().setSignInSignUpType(SignInSignUpType.SignInAuto),
                                null)
                                .setLoggingEnabled(false),
                        LOG_IN_DIALOG_FRAGMENT_TAG)
                .commit();

        welcomeGateRecyclerViewBinding.WelcomeGateBottomSheetLogIn.getLayoutParams().height = bottomSheetHeight;
        bottomSheetBehaviorLogIn = BottomSheetBehavior.from(welcomeGateRecyclerViewBinding.WelcomeGateBottomSheetLogIn);
        bottomSheetBehaviorLogIn.setPeekHeight(0);
        bottomSheetBehaviorLogIn.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onSlide (@NonNull View bottomSheet, float slideOffset)
            {
                animateBackground(slideOffset);
            }

            @Override
            public void onStateChanged (@NonNull View bottomSheet, int newState)
            {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                {
                    removeChildFragments(LOG_IN_DIALOG_FRAGMENT_TAG);
                }
            }
        });

        // The blurring view renders a blurred copy of the carousel container; calling
        // animateBackground(0) puts everything in the collapsed state from the start.
        welcomeGateRecyclerViewBinding.WelcomeGateBlurringView.setBlurredView(welcomeGateRecyclerViewBinding.WelcomeGateContainer);
        welcomeGateRecyclerViewBinding.WelcomeGateBlurringView.setDownsampleFactor(8);
        animateBackground(0);
    }

    /**
     * Replaces any previous dots with fresh 8 dp square ImageViews that have 4 dp side margins.
     * All dots share one LayoutParams instance. It then highlights the first visible page, falling
     * back to 0 when the layout manager reports no visible item (a negative position).
     */
    private void initStepProgress()
    {
        welcomeGateRecyclerViewBinding.WelcomeGateStepImages.removeAllViews();

        int stepIndicatorSize = ViewHelper.getPixelsForDips(getActivity(), 8);
        int stepIndicatorMarginSides = ViewHelper.getPixelsForDips(getActivity(), 4);

        LinearLayout.LayoutParams stepIndicatorLayoutParams = new LinearLayout.LayoutParams(stepIndicatorSize, stepIndicatorSize);
        stepIndicatorLayoutParams.setMargins(stepIndicatorMarginSides, 0, stepIndicatorMarginSides, 0);

        stepIndicatorViews = new ImageView[welcomeGateSteps.length];

        for (int i = 0; i < stepIndicatorViews.length; i++)
        {
            stepIndicatorViews[i] = new ImageView(getActivity());
            stepIndicatorViews[i].setLayoutParams(stepIndicatorLayoutParams);

            welcomeGateRecyclerViewBinding.WelcomeGateStepImages.addView(stepIndicatorViews[i]);
        }

        // After an empty load there are no dots, so updateStepProgress(0) fails its bounds check
        // and changes nothing.
        updateStepProgress(recyclerViewLayoutManager.findFirstVisibleItemPosition() >= 0 ? recyclerViewLayoutManager.findFirstVisibleItemPosition() : 0);
    }

    /**
     * Requests the welcome steps from HomePageProvider, showing the host's non-intrusive progress
     * while the request goes to the network. On completion it stops that progress, logs the page
     * view, converts the step list to an array, rebuilds the dots, refreshes the adapter and
     * scrolls to the position the paged view reports.
     */
    private void loadData()
    {

        HomePageProvider.getWelcomeGateData(getActivity(), new NetworkLoadableTypedCompletable<WelcomeGateData>()
            {
                @Override
                public void onGoingToNetwork ()
                {
                    getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
                }

                @Override
                public void onComplete (WelcomeGateData value)
                {
                    // Progress is stopped before the active check so the host's indicator is
                    // cleared even when the fragment is no longer active.
                    getFragmentListener().onStopIndeterminateNonIntrusiveProgress();

                    if (!getFragmentIsActive())
                    {
                        return;
                    }

                    logFragment();

                    // A null result or a null step list leaves the previous steps, dots and
                    // adapter contents untouched.
                    if ((value != null) && (value.getSteps() != null))
                    {
                        // An empty list gives an empty array, which makes the adapter show nothing
                        // and initStepProgress build no dots.
                        welcomeGateSteps = value.getSteps().toArray(new WelcomeGateStep[value.getSteps().size()]);

                        initStepProgress();
                        recyclerViewAdapter.notifyDataSetChanged();
                        welcomeGateRecyclerViewBinding.WelcomeGateRecyclerView.smoothScrollToPosition(welcomeGateRecyclerViewBinding.WelcomeGateRecyclerView.getPosition());
                    }
                }
            }
        );
    }

    /**
     * Inflates the binding without attaching it to the container, then sets up the sheets,
     * buttons, adapter, gesture handling, step tracking and page logging before returning the root
     * view.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        welcomeGateRecyclerViewBinding = WelcomeGateRecyclerViewBinding.inflate(inflater, container, false);
        View layoutView = welcomeGateRecyclerViewBinding.getRoot();

        // Must run before any handler that touches the sheet behaviours can fire.
        initBottomSheets();

        welcomeGateRecyclerViewBinding.WelcomeGateSignUp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                SignInSignUpOptions signInSignUpOptions = new SignInSignUpOptions()
                        .setSignInSignUpType(SignInSignUpType.SignUpAuto);

                // A non-null type with switchExisting false means a zero delay, so the sign-up
                // sheet expands on the next handler turn.
                showBottomSheet(SignInSignUpType.SignUpAuto, false);

                LoggingProvider.logEvent(getContext(), new LoggingData()
                        .setTitle(getString(R.string.EventName_Go_To_Sign_Up))
                );
            }
        });

        welcomeGateRecyclerViewBinding.WelcomeGateSignIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                SignInSignUpOptions signInSignUpOptions = new SignInSignUpOptions()
                        .setSignInSignUpType(SignInSignUpType.SignInAuto);

                // Same path as sign-up, but expanding the log-in sheet.
                showBottomSheet(SignInSignUpType.SignInAuto, false);

                LoggingProvider.logEvent(getContext(), new LoggingData()
                        .setTitle(getString(R.string.EventName_Go_To_Log_In))
                );
            }
        });

        welcomeGateRecyclerViewBinding.WelcomeGateDescription.setTypeface(TypefaceProvider.getTypeface(getActivity(), TypefaceProvider.TypefaceType.RobotoRegular));

        // Reads welcomeGateSteps directly, so loadData must replace the array before calling
        // notifyDataSetChanged.
        recyclerViewAdapter = new RecyclerView.Adapter<BindingViewHolder<WelcomeGateStepViewBinding>>()
        {
            @Override
            public int getItemCount ()
            {
                return welcomeGateSteps != null ? welcomeGateSteps.length : 0;
            }

            @Override
            public void onBindViewHolder (BindingViewHolder<WelcomeGateStepViewBinding> holder, int position)
            {
                holder.getBinding().setStep(welcomeGateSteps[position]);
            }

            @Override
            public BindingViewHolder<WelcomeGateStepViewBinding> onCreateViewHolder (ViewGroup parent, int viewType)
            {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                return new BindingViewHolder<>(WelcomeGateStepViewBinding.inflate(inflater, parent, false));
            }
        };

        // Horizontal layout; its findFirstVisibleItemPosition is the page index used by the dots,
        // tap advance and back navigation.
        recyclerViewLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        welcomeGateRecyclerViewBinding.WelcomeGateRecyclerView.setLayoutManager(recyclerViewLayoutManager);
        welcomeGateRecyclerViewBinding.WelcomeGateRecyclerView.setAdapter(recyclerViewAdapter);

        // While either sheet is expanded, touches are intercepted and then dropped by the empty
        // onTouchEvent, so the carousel neither scrolls nor reacts behind the sheet. Otherwise
        // events go to the gesture detector and are not intercepted, so normal swiping still
        // works.
        welcomeGateRecyclerViewBinding.WelcomeGateRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
        {
            final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getActivity(), new GestureDetector.SimpleOnGestureListener()
            {
                // A single tap advances one page. The scroll is posted, so it runs after the
                // current touch event has been dispatched.
                @Override
                public boolean onSingleTapUp (MotionEvent event)
                {
                    if (bottomSheetsExpanded())
                    {
                        return true;
                    }

                    new Handler().post(new Runnable()
                    {
                        @Override
                        public void run ()
                        {
                            welcomeGateRecyclerViewBinding.WelcomeGateRecyclerView.smoothScrollToPosition(recyclerViewLayoutManager.findFirstVisibleItemPosition() + 1);
                        }
                    });
                    return true;
                }

                // Vibrates for 100 ms; verbose builds treat a long press as a shortcut that closes
                // the gate, and other builds treat it like a tap.
                @Override
                public void onLongPress (MotionEvent event)
                {
                    DeviceHelper.vibrateDevice(getActivity(), 100);

                    if (PackageHelper.isVerboseBuild(WelcomeGateFragment.this))
                    {
                        getFragmentListener().onCloseWelcomeGate();
                    } else
                    {
                        new Handler().post(new Runnable()
                        {
                            @Override
                            public void run ()
                            {
                                welcomeGateRecyclerViewBinding.WelcomeGateRecyclerView.smoothScrollToPosition(recyclerViewLayoutManager.findFirstVisibleItemPosition() + 1);
                            }
                        });
                    }
                }
            });

            @Override
            public boolean onInterceptTouchEvent (RecyclerView rv, MotionEvent e)
            {
                if (bottomSheetsExpanded())
                {
                    return true;
                } else
                {
                    gestureDetectorCompat.onTouchEvent(e);
                    return false;
                }
            }

            @Override
            public void onTouchEvent (RecyclerView rv, MotionEvent e)
            {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent (boolean disallowIntercept)
            {
            }
        });

        // Highlights the first visible page, then switches the highlight to the next page once
        // more than half of the visible width has been scrolled past the current page.
        welcomeGateRecyclerViewBinding.WelcomeGateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled (
                    RecyclerView recyclerView,
                    int dx,
                    int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                int position = recyclerViewLayoutManager.findFirstVisibleItemPosition();
                updateStepProgress(position);

                // Progress is measured in units of the visible width: with an extent of 1080 and
                // position 2, an offset of 2700 gives 540 and a percent of exactly 0.5, so dot 2
                // stays lit, while 2701 lights dot 3.
                float scrollOffset = recyclerView.computeHorizontalScrollOffset() - (recyclerView.computeHorizontalScrollExtent() * position);
                float scrollPercent = scrollOffset / (float) (recyclerView.computeHorizontalScrollExtent());

                if (scrollPercent > 0.5f)
                {
                    // Past the last page this index fails the bounds check in updateStepProgress
                    // and is ignored.
                    updateStepProgress(position + 1);
                }
            }
        });

        // Opens WebViewActivity with a title and an https URL built from the site base and FAQ
        // path string resources.
        welcomeGateRecyclerViewBinding.WelcomeGateTellMeMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                Intent webViewIntent = new Intent(getContext(), WebViewActivity.class);
                webViewIntent.putExtra("Title", getString(R.string.label_tell_me_more));
                webViewIntent.putExtra("InitialUrl", "https://" + getString(R.string.url_site_base) + getString(R.string.url_help_faq));
                startActivity(webViewIntent);
            }
        });

        // Logs each page change with a 1-based step number; for example position 0 is passed as 1
        // to NumberHelper, then camel-cased and appended to the step event name.
        welcomeGateRecyclerViewBinding.WelcomeGateRecyclerView.setPageChangedListener(new PagedRecyclerView.PageChangedListener()
        {
            @Override
            public void onPageChanged (int currentPosition)
            {
                LoggingProvider.logEvent(getContext(), new LoggingData()
                        .setTitle(getString(R.string.EventName_WelcomeGate_Step) + " " + TextHelper.toCamelCase(NumberHelper.convertToFriendlyString(currentPosition + 1)))
                        .addEventData(getString(R.string.EventProperty_SourceCode), LoggingProvider.getCurrentSourceCode(getContext()))
                        .addEventData(getString(R.string.EventProperty_ReferCode), LoggingProvider.getCurrentReferCode(getContext(), getActivity().getIntent()))
                );
            }
        });

        return layoutView;
    }

    /**
     * This and the other one-line overrides below pass the hosted dialog's callbacks straight to
     * the host listener.
     */
    @Override
    public void onDisplayTitle (String title)
    {
        getFragmentListener().onDisplayTitle(title);
    }

    @Override
    public void onLoadUrlExternal (String url)
    {
        getFragmentListener().onLoadUrlExternal(url);
    }

    /**
     * Back handling runs in priority order: pop navigation inside a hosted dialog, else collapse
     * open sheets, else scroll back one page; only when none applies is false reported so the host
     * handles back itself. A null callback does nothing.
     */
    @Override
    public void onOverrideOnBackPressed (TypedCompletable<Boolean> callback)
    {
        if (callback != null)
        {
            // The short-circuit means that when the sign-up fragment pops an entry, the log-in
            // fragment is not checked on this press.
            if (
                    removeChildFragments(SIGN_UP_DIALOG_FRAGMENT_TAG)
                            || removeChildFragments(LOG_IN_DIALOG_FRAGMENT_TAG)
            )
            {
                callback.onComplete(true);
            } else if (bottomSheetsExpanded())
            {
                // Both sheets are collapsed because it is not tracked which one is open.
                bottomSheetBehaviorSignUp.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetBehaviorLogIn.setState(BottomSheetBehavior.STATE_COLLAPSED);
                callback.onComplete(true);
            } else if (recyclerViewLayoutManager.findFirstVisibleItemPosition() > 0)
            {
                welcomeGateRecyclerViewBinding.WelcomeGateRecyclerView.smoothScrollToPosition(recyclerViewLayoutManager.findFirstVisibleItemPosition() - 1);
                callback.onComplete(true);
            } else
            {
                callback.onComplete(false);
            }
        }
    }

    @Override
    public void onReportDialogCreated (Dialog dialogCreated)
    {
        getFragmentListener().onReportDialogCreated(dialogCreated);
    }

    @Override
    public void onReportDialogDestroyed (Dialog dialogDestroyed)
    {
        getFragmentListener().onReportDialogDestroyed(dialogDestroyed);
    }

    /**
     * After a password reminder, one inner back-stack entry is popped in each hosted dialog; every
     * completion type, this one included, is then forwarded to the host.
     */
    @Override
    public void onSignInSignUpCompleted (SignInSignUpCompletionListener.SignInSignUpCompletionType signInSignUpCompletionType)
    {
        if (signInSignUpCompletionType == SignInSignUpCompletionListener.SignInSignUpCompletionType.PasswordReminderSent)
        {
            removeChildFragments(SIGN_UP_DIALOG_FRAGMENT_TAG);
            removeChildFragments(LOG_IN_DIALOG_FRAGMENT_TAG);
        }
        getFragmentListener().onSignInSignUpCompleted(signInSignUpCompletionType);
    }

    @Override
    public void onSignInSignUpDialogSwitchViews (SignInSignUpDialogFragment signInSignUpDialogFragment, SignInSignUpOptions options, SignInSignUpCompletionListener signInSignUpCompletionListener)
    {
        getFragmentListener().onSignInSignUpDialogSwitchViews(signInSignUpDialogFragment, options, signInSignUpCompletionListener);
    }

    @Override
    public void onSignInSignUpDialogComplete (SignInSignUpDialogFragment signInSignUpDialogFragment)
    {
    }

    @Override
    public void onSignInSignUpReportResult (int requestCode, Intent dataIntent)
    {
        getFragmentListener().onSignInSignUpReportResult(requestCode, dataIntent);
    }

    /**
     * Loads on every start, so returning to the fragment fetches the steps again and rebuilds the
     * dots.
     */
    @Override
    public void onStart ()
    {
        super.onStart();
        loadData();
    }

    @Override
    public void onStartIndeterminateNonIntrusiveProgress ()
    {
        getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
    }

    @Override
    public void onStartIndeterminateProgress ()
    {
        getFragmentListener().onStartIndeterminateProgress();
    }

    @Override
    public void onStopIndeterminateNonIntrusiveProgress ()
    {
        getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
    }

    @Override
    public void onStopIndeterminateProgress ()
    {
        getFragmentListener().onStopIndeterminateProgress();
    }

    /**
     * Finds a hosted dialog by tag and pops one entry from that fragment's own child back stack;
     * the hosted fragment itself stays. It returns true only when an entry existed and was popped,
     * which is what lets back presses and sheet collapses be reported as handled.
     */
    private boolean removeChildFragments(String tag)
    {
        boolean removedFragment = false;

        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

        if (
                fragment != null
                && fragment.getChildFragmentManager().getBackStackEntryCount() > 0
        )
        {
            // The immediate pop runs synchronously, so the returned flag reflects a change already
            // made.
            fragment.getChildFragmentManager().popBackStackImmediate();

            removedFragment = true;
        }

        return removedFragment;
    }

    /**
     * True when either sheet is fully expanded; sheets in mid-slide count as not expanded.
     */
    private boolean bottomSheetsExpanded()
    {
        return (
                (bottomSheetBehaviorSignUp.getState() == BottomSheetBehavior.STATE_EXPANDED)
                        || (bottomSheetBehaviorLogIn.getState() == BottomSheetBehavior.STATE_EXPANDED)
        );
    }

    /**
     * Collapses both sheets, then expands the one for the chosen type after a delay. A null type
     * means sign-in after 600 ms. switchExisting flips the three sign-in types to SignUpAuto and
     * every other type to SignInAuto, with a 400 ms delay that replaces the 600. For example
     * (null, true) becomes SignInAuto, then SignUpAuto, after 400 ms.
     */
    public void showBottomSheet(SignInSignUpType signInSignUpType, boolean switchExisting)
    {
        bottomSheetBehaviorSignUp.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehaviorLogIn.setState(BottomSheetBehavior.STATE_COLLAPSED);

        int displaySheetDelay = 0;

        if (signInSignUpType == null)
        {
            signInSignUpType = SignInSignUpType.SignInAuto;
            displaySheetDelay = 600;
        }

        if (switchExisting)
        {
            if (EnumSet.of(
                    SignInSignUpType.SignInActivityExplicit,
                    SignInSignUpType.SignInAuto,
                    SignInSignUpType.SignInDialogExplicit
            ).contains(signInSignUpType))
            {
                signInSignUpType = SignInSignUpType.SignUpAuto;
            } else
            {
                signInSignUpType = SignInSignUpType.SignInAuto;
            }
            displaySheetDelay = 400;
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final SignInSignUpType finalSignInSignUpType = signInSignUpType;
        new Handler().postDelayed(
                new Runnable()
                {
                    @Override
                    public void run ()
                    {
                        displayBottomSheet(finalSignInSignUpType);
                    }
                },
                displaySheetDelay
        );
    }

    /**
     * Expands the sign-up sheet for the three sign-up types and the log-in sheet for the three
     * sign-in types, logging a view event for each. Any other type expands nothing and logs
     * nothing.
     */
    private void displayBottomSheet(SignInSignUpType signInSignUpType)
    {
        if (
                (signInSignUpType == SignInSignUpType.SignUpActivityExplicit)
                        || (signInSignUpType == SignInSignUpType.SignUpAuto)
                        || (signInSignUpType == SignInSignUpType.SignUpDialogExplicit)
        )
        {
            bottomSheetBehaviorSignUp.setState(BottomSheetBehavior.STATE_EXPANDED);
            LoggingProvider.logEvent(getContext(), new LoggingData()
                    .setTitle(getString(R.string.EventName_Sign_Up_View))
            );
        }

        if (
                (signInSignUpType == SignInSignUpType.SignInActivityExplicit)
                        || (signInSignUpType == SignInSignUpType.SignInAuto)
                        || (signInSignUpType == SignInSignUpType.SignInDialogExplicit)
        )
        {
            bottomSheetBehaviorLogIn.setState(BottomSheetBehavior.STATE_EXPANDED);
            LoggingProvider.logEvent(getContext(), new LoggingData()
                    .setTitle(getString(R.string.EventName_Log_In_View))
            );
        }
    }

    /**
     * Maps the sheet slide offset (0 collapsed, 1 expanded) to the background effect. At 0 the
     * container is scaled 1.025, the logo is invisible at scale 0.9, the blur is hidden with
     * radius 1. At 1 everything is at scale 1, the logo is opaque, and the blur is fully shown
     * with overlay alpha 153 and radius 20.
     */
    private void animateBackground(float slideOffset)
    {
        //  Non-linear opacity and scale on the way in
        float blurScaleDelta = 0.025f;
        // AccelerateInterpolator squares the offset, so at 0.5 this is 0.025 minus 0.25 times
        // 0.025, which is 0.01875, giving a container scale of 1.01875.
        float decelerationScaleOffset = blurScaleDelta - (new AccelerateInterpolator().getInterpolation(slideOffset) * blurScaleDelta);
        // Four times the container's extra scale, so the logo grows from 0.9 to 1; at offset 0.5
        // it is 0.925.
        float logoScaleDelta = 1.00f - (decelerationScaleOffset * 4);
        welcomeGateRecyclerViewBinding.WelcomeGateContainer.setScaleX(1 + decelerationScaleOffset);
        welcomeGateRecyclerViewBinding.WelcomeGateContainer.setScaleY(1 + decelerationScaleOffset);
        welcomeGateRecyclerViewBinding.WelcomeGateLogo.setAlpha(slideOffset);
        welcomeGateRecyclerViewBinding.WelcomeGateLogo.setScaleX(logoScaleDelta);
        welcomeGateRecyclerViewBinding.WelcomeGateLogo.setScaleY(logoScaleDelta);
        float finalAlpha = 0;
        // The blur view turns fully on as soon as the offset passes 0.05 rather than fading in;
        // the fade comes from the overlay and radius below.
        if (slideOffset > 0.05)
        {
            finalAlpha = 1;
        }
        welcomeGateRecyclerViewBinding.WelcomeGateBlurringView.setAlpha(finalAlpha);
        welcomeGateRecyclerViewBinding.WelcomeGateBlurringView.setScaleX(1 + decelerationScaleOffset);
        welcomeGateRecyclerViewBinding.WelcomeGateBlurringView.setScaleY(1 + decelerationScaleOffset);
        // The black overlay alpha rises to 60 percent; for example offset 0.5 gives (int) 76.5,
        // which is 76.
        welcomeGateRecyclerViewBinding.WelcomeGateBlurringView.setOverlayColor(ResourcesHelper.getAlphaColorFromResource(getContext(), android.R.color.black, (int) ((slideOffset * 0.60) * 255)));
        // Radius is offset times 20, rounded and kept at least 1, so offset 0.5 gives 10.
        welcomeGateRecyclerViewBinding.WelcomeGateBlurringView.setBlurRadius(Math.max(1, Math.round(slideOffset * 20)));
        welcomeGateRecyclerViewBinding.WelcomeGateBlurringView.invalidate();
    }

    /**
     * Greys every dot, turns the current one blue and shows that step's description; an index
     * outside the dot array is ignored, which absorbs no-position (-1) results and
     * one-past-the-end pages.
     */
    private void updateStepProgress(int currentStep)
    {
        if ((currentStep >= 0) && (currentStep < stepIndicatorViews.length))
        {
            for (ImageView stepProgress : stepIndicatorViews)
            {
                stepProgress.setImageDrawable(ResourcesHelper.getDrawable(getActivity(), R.drawable.progress_dot_grey));
            }

            stepIndicatorViews[currentStep].setImageDrawable(ResourcesHelper.getDrawable(getActivity(), R.drawable.progress_dot_blue));

            // The dot count always equals the step count, so once the bounds check passes the
            // index is also valid for welcomeGateSteps.
            if ((welcomeGateSteps != null) && (welcomeGateSteps.length > 0))
            {
                welcomeGateRecyclerViewBinding.setDescription(welcomeGateSteps[currentStep].getDescription());
            }
        }
    }
}
