/*
 * Shows community rewards in a grid, in one of two modes chosen by the arguments. In share mode it
 * loads the share rewards for an ad id and gives each item a share button. Otherwise it loads the
 * customer's available points first and the rewards second, and gives each item a claim button,
 * locking rewards that cost more than the loaded points. onCreate reads the mode, onCreateView
 * builds the grid and its adapter, and onStart or refreshData fetch data into a shared array and
 * notify the adapter. Each network call starts the listener's progress indicator and stops it on
 * completion, and the UI work is skipped if the fragment is no longer active.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.enums.SignInSignUpType;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpAuthenticatedListener;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpRequestable;
import com.valmevia.shopathome.datalayer.models.ApiStatusResponse;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.CustomerCommunityPoints;
import com.valmevia.shopathome.datalayer.models.ShareCommunityReward;
import com.valmevia.shopathome.datalayer.models.ShareCommunityRewards;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.datalayer.providers.CommunityProvider;
import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.datalayer.providers.ShareProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.CommunityRewardSelectable;
import com.valmevia.shopathome.utilities.interfaces.AuthenticationRequirable;
import com.valmevia.shopathome.utilities.interfaces.FragmentPopable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.views.AbstractTypedDataViewHolder;
import com.valmevia.shopathome.utilities.views.AbstractTypedDataViewHolderFactory;

import java.util.Arrays;

/**
 * Small screen fragment for displaying rewards or gift cards
 */
public class RewardsAvailableFragmentSmall
        extends BaseFragment<RewardsAvailableFragmentSmall.RewardsAvailableFragmentSmallListener>
        implements AuthenticationRequirable, TitleDefinable {

    /**
     * Bundle keys that getInstance writes and onCreate reads back, so the mode and ad id survive
     * fragment recreation.
     */
    private static final String SHARE_REWARDS_KEY = "shareRewards";
    private static final String AD_ID_KEY = "adId";

    /**
     * Stays null until the first load completes, and the adapter's getCount reports zero while it
     * is null.
     */
    private CommunityReward[] availableCommunityRewards;
    private BaseAdapter gridViewAdapter;
    private boolean shareRewards;
    private int adId;
    /**
     * Starts at Integer.MIN_VALUE so that, until the points request returns, every reward compares
     * as costing more than the available points. For example, a reward of 0 points gives 0 >
     * MIN_VALUE, so it is shown locked and a claim is refused. Only the non-share load path
     * assigns it.
     */
    private int availablePoints = Integer.MIN_VALUE;

    /**
     * The host must implement all of these, because the fragment uses sign-in requests, reward
     * selection and progress reporting through this one listener.
     */
    public interface RewardsAvailableFragmentSmallListener
            extends SignInSignUpRequestable,
            CommunityRewardSelectable,
            FragmentPopable,
            IndeterminateProgressReportable {
    }

    /**
     * Opens the plain rewards mode, with share mode off and an ad id of 0.
     */
    public static RewardsAvailableFragmentSmall getInstance() {
        return getInstance(false, 0);
    }

    /**
     * Passes the listener interface to the base class and puts both values into the arguments
     * Bundle rather than fields, because onCreate is where they are applied.
     */
    public static RewardsAvailableFragmentSmall getInstance(boolean shareRewards, int adId) {
        RewardsAvailableFragmentSmall fragment = new RewardsAvailableFragmentSmall();
        fragment.setFragmentListenerType(RewardsAvailableFragmentSmallListener.class);
        Bundle args = new Bundle();
        args.putBoolean(SHARE_REWARDS_KEY, shareRewards);
        args.putInt(AD_ID_KEY, adId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Rewards_Available);
    }

    /**
     * Depends on shareRewards, so it gives the right code only after onCreate has read the
     * arguments.
     */
    @Override
    public int getPageCode() {
        return shareRewards
                ? getResources().getInteger(R.integer.PageCode_Rewards_Share)
                : getResources().getInteger(R.integer.PageCode_Rewards_Available);
    }

    /**
     * Reads shareRewards to pick the request chain. Both chains end by replacing
     * availableCommunityRewards and notifying the adapter, so gridViewAdapter must already exist;
     * onStart runs after onCreateView, which creates it.
     */
    private void loadData() {
        if (shareRewards) {
            // Share mode needs a single request, keyed by adId, which returns both the share
            // points and the reward list.
            CommunityProvider.getShareCommunityRewards(
                    getActivity(),
                    adId,
                    new NetworkLoadableTypedCompletable<ShareCommunityRewards>() {

                        @Override
                        public void onComplete(ShareCommunityRewards shareCommunityRewards) {
                            // The progress indicator is stopped before the active check, so it is
                            // cleared even when the result arrives after the fragment has gone.
                            RewardsAvailableFragmentSmall.this
                                    .getFragmentListener()
                                    .onStopIndeterminateProgress();
                            if (!getFragmentIsActive()) return;
                            // Writes the share points, prefixed with a plus, into the fragment's
                            // own root view. For example, 50 points shows as "+50".
                            ViewHelper.setTextViewContent(getView(), R.id.FreeBucksTag_Amount, "+" + shareCommunityRewards.getSharePoints());
                            availableCommunityRewards = shareCommunityRewards.getRewards();
                            gridViewAdapter.notifyDataSetChanged();
                            logFragment();
                        }

                        @Override
                        public void onGoingToNetwork() {
                            RewardsAvailableFragmentSmall.this
                                    .getFragmentListener()
                                    .onStartIndeterminateProgress();
                        }
                    });
        } else {
            // The points are fetched before the rewards so availablePoints holds the real value by
            // the time items are bound. Otherwise every item would be drawn locked against the
            // MIN_VALUE default.
            CommunityProvider.getCustomerCommunityPoints(
                    getActivity(),
                    new NetworkLoadableTypedCompletable<CustomerCommunityPoints>() {
                        @Override
                        public void onComplete(CustomerCommunityPoints customerCommunityPoints) {
                            RewardsAvailableFragmentSmall.this
                                    .getFragmentListener()
                                    .onStopIndeterminateProgress();
                            if (!getFragmentIsActive()) return;

                            // Assigned before the rewards request starts, so the lock checks in
                            // setViewData and claimCommunityRewardWorker see this value.
                            availablePoints = customerCommunityPoints.getAvailablePoints();
                            // The nested request reports its own start and stop to the listener,
                            // so each of the two requests is paired separately.
                            CommunityProvider.getAvailableCommunityRewards(
                                    getActivity(),
                                    new NetworkLoadableTypedCompletable<CommunityReward[]>() {
                                        @Override
                                        public void onComplete(CommunityReward[] availableRewards) {
                                            RewardsAvailableFragmentSmall.this
                                                    .getFragmentListener()
                                                    .onStopIndeterminateProgress();
                                            if (!getFragmentIsActive()) return;
                                            availableCommunityRewards = availableRewards;
                                            gridViewAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onGoingToNetwork() {
                                            RewardsAvailableFragmentSmall.this
                                                    .getFragmentListener()
                                                    .onStartIndeterminateProgress();
                                        }
                                    });
                        }

                        @Override
                        public void onGoingToNetwork() {
                            RewardsAvailableFragmentSmall.this
                                    .getFragmentListener()
                                    .onStartIndeterminateProgress();
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If there are no arguments, the fields keep their defaults, which are non-share mode and
        // ad id 0.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            shareRewards = args.getBoolean(SHARE_REWARDS_KEY, false);
            adId = args.getInt(AD_ID_KEY, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        final View rootView = inflater.inflate(R.layout.rewards_available_view, container, false);
        final GridView gridView = (GridView)rootView.findViewById(R.id.RewardsAvailable_GridView);
        // In a dual-pane layout the header container is hidden.
        if (getResources().getBoolean(R.bool.dual_pane)) {
            ViewHelper.setBulkViewVisibility(
                View.GONE,
                rootView,
                new int[]{R.id.RewardsAvailable_HeadContainer});
        }

        // The root width is unknown until layout, so the column count is set in a global layout
        // callback.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //noinspection deprecation
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener is removed on its first call so the columns are computed only
                    // once. The method was renamed in Jelly Bean, so older releases need the
                    // deprecated name.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Fits as many 235dp columns as the width allows, capped at 2. For example, a
                // 1080px width at density 3 gives 1080 / 705 = 1 column, and 1600px at density 2
                // gives 1600 / 470 = 3, capped to 2.
                gridView.setNumColumns(
                        Math.min(2, rootView.getWidth() / ViewHelper.getPixelsForDips(getActivity(), 235)));
            }
        });
        // The factory is given the recycled view and the item for each cell and returns a bound
        // RewardsAvailableViewHolder.
        final AbstractTypedDataViewHolderFactory<RewardsAvailableViewHolder, CommunityReward> availableRewardsViewHolderFactory
                = new AbstractTypedDataViewHolderFactory<RewardsAvailableViewHolder, CommunityReward>(RewardsAvailableViewHolder.class) {
            @Override
            public RewardsAvailableViewHolder instantiateViewHolder() {
                return new RewardsAvailableViewHolder(getActivity());
            }
        };
        // Reads the field on every call rather than holding a copy, so loadData only has to
        // replace the array and call notifyDataSetChanged.
        gridViewAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return availableCommunityRewards != null ? availableCommunityRewards.length : 0;
            }

            @Override
            public CommunityReward getItem(int position) {
                return availableCommunityRewards[position];

            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id, since the rewards are not given stable ids here.
                return position;
            }

            @Override
            public View getView(int index, View oldView, ViewGroup parentGroup) {
                return availableRewardsViewHolderFactory.getViewHolderFromViewWithData(oldView, getItem(index)).getRootView();
            }
        };
        gridView.setAdapter(gridViewAdapter);
        // Calling notify here redraws the grid with any rewards a previous load left in the field,
        // before the next loadData finishes.
        gridViewAdapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public String onDefineTitle() {
        String rewardsLabel = getString(R.string.label_rewards);
        // Share mode uses the share-a-gift-card label, and every other case uses the rewards
        // label.
        return shareRewards ? getString(R.string.label_share_a_gift_card_button) : rewardsLabel;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data is reloaded on every start, so the points and rewards are fresh each time the
        // fragment becomes visible again.
        loadData();
    }

    /**
     * Lets the host trigger the same reload as onStart.
     */
    public void refreshData()
    {
        loadData();
    }

    /**
     * An inner class, so it reads the fragment's shareRewards and availablePoints directly when
     * binding and claiming.
     */
    private class RewardsAvailableViewHolder extends AbstractTypedDataViewHolder<CommunityReward> {

        /**
         * Both are overwritten on each bind. The claim listener attached in findChildViewsById
         * reads them at click time, so it acts on whichever reward the recycled view shows now.
         */
        private int currentRewardId;
        private CommunityReward currentReward;

        private TextView actionPoints;
        private Button claimButton;
        private TextView description;
        private View freeBucksTag;
        private ImageView image;
        private TextView merchantName;
        private ImageButton shareButton;
        private RelativeLayout lockedBackground;
        private ImageView lockedIcon;
        public RewardsAvailableViewHolder(Context context) {
            super(context);
        }

        /**
         * Child views are looked up once per created view. The claim listener is attached here a
         * single time and works only through the holder's current fields.
         */
        @Override
        protected void findChildViewsById(View currentView) {
            actionPoints = (TextView) currentView.findViewById(R.id.FreeBucksTag_Amount);
            claimButton = (Button) currentView.findViewById(R.id.RewardsAvailableItem_ClaimButton);
            description = (TextView) currentView.findViewById(R.id.RewardsAvailableItem_Description);
            freeBucksTag = currentView.findViewById(R.id.RewardsAvailableItem_FreebucksTag);
            image = (ImageView) currentView.findViewById(R.id.RewardsAvailableItem_Image);
            merchantName = (TextView) currentView.findViewById(R.id.RewardsAvailableItem_Title);
            shareButton = (ImageButton) currentView.findViewById(R.id.RewardsAvailableItem_ShareButton);
            lockedBackground = (RelativeLayout)currentView.findViewById(R.id.RewardsAvailableItem_LockedBackground);
            lockedIcon = (ImageView)currentView.findViewById(R.id.RewardsAvailableItem_LockedIcon);

            claimButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // An unauthenticated user is sent to sign in first, and the same worker runs
                    // once authentication succeeds.
                    if (AuthenticationProvider.isAuthenticated(getActivity())) {
                        claimCommunityRewardWorker();
                    } else {
                        SignInSignUpOptions signInSignUpOptions = new SignInSignUpOptions();
                        signInSignUpOptions.setSignInSignUpType(SignInSignUpType.SignInDialogExplicit);
                        signInSignUpOptions.setMessage(getString(R.string.label_sign_in_sign_up_please));

                        // The listener passed here resumes the claim after sign-in, so the user
                        // does not have to tap again.
                        getFragmentListener().onRequestShowSignInSignUp(signInSignUpOptions, new SignInSignUpAuthenticatedListener() {
                            @Override
                            public void onSignInSignUpAuthenticated() {
                                claimCommunityRewardWorker();
                            }
                        });

                    }
                }

                private void claimCommunityRewardWorker() {
                    // Points are checked locally before any request is made. For example, a
                    // 500-point reward with 300 available shows the insufficient-points dialog and
                    // sends nothing.
                    if (RewardsAvailableViewHolder.this.currentReward.getPoints() > availablePoints) {
                        new AlertDialog.Builder(RewardsAvailableFragmentSmall.this.getActivity())
                                .setMessage(getString(R.string.label_reward_insufficient_points_message))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();

                    } else {
                        // The server must validate the reward id before the host is told the
                        // reward was selected.
                        CommunityProvider.validateCommunityReward(
                                getActivity(),
                                currentRewardId,
                                new NetworkLoadableTypedCompletable<ApiStatusResponse>() {
                                    @Override
                                    public void onComplete(ApiStatusResponse apiStatusResponse) {
                                        RewardsAvailableFragmentSmall.this
                                                .getFragmentListener()
                                                .onStopIndeterminateProgress();

                                        if (!getFragmentIsActive()) return;
                                        // Undoes the disable done in onGoingToNetwork. It runs
                                        // after the active check, so it is skipped if the fragment
                                        // became inactive meanwhile.
                                        RewardsAvailableViewHolder.this.claimButton.setEnabled(true);

                                        // A true status hands the reward to the host, and a false
                                        // status shows the returned errors joined with commas in a
                                        // dialog.
                                        if (apiStatusResponse.getStatus()) {
                                            RewardsAvailableFragmentSmall.this
                                                    .getFragmentListener()
                                                    .onCommunityRewardSelected(currentReward);
                                        } else {
                                            new AlertDialog.Builder(RewardsAvailableFragmentSmall.this.getActivity())
                                                    .setMessage(
                                                            TextHelper.join(", ", new Object[]{Arrays.asList(apiStatusResponse.getErrors())}))
                                                    .setPositiveButton(android.R.string.ok, null)
                                                    .show();
                                        }
                                    }

                                    @Override
                                    public void onGoingToNetwork() {

                                        RewardsAvailableFragmentSmall.this
                                                .getFragmentListener()
                                                .onStartIndeterminateProgress();
                                        // The claim button is disabled while validation is in
                                        // progress, which blocks repeated taps.
                                        RewardsAvailableViewHolder.this.claimButton.setEnabled(false);

                                    }
                                });
                    }
                }
            });
        }

        @Override
        public void setViewData(final CommunityReward reward) {

            currentRewardId = reward.getId();
            currentReward = reward;

            // The default faceplate drawable is shown until the download finishes or if it fails.
            ImageProvider.downloadImageAsync(
                    RewardsAvailableFragmentSmall.this,
                    reward.getImageUrl(),
                    image,
                    R.drawable.image_default_faceplate);

            // Share mode hides the points tag, and the lock overlay is not updated in this mode.
            if (RewardsAvailableFragmentSmall.this.shareRewards) {
                freeBucksTag.setVisibility(View.GONE);
            } else {
                actionPoints.setText(reward.getPoints() + "");
                freeBucksTag.setVisibility(View.VISIBLE);
                if(currentReward.getPoints() > availablePoints){

                    lockedBackground.setVisibility(View.VISIBLE);
                    lockedIcon.setVisibility(View.VISIBLE);

                    // mutate() gives this button its own drawable state, so the grey tint does not
                    // spread to other buttons that share the same background drawable.
                    claimButton.getBackground().mutate().setColorFilter(new LightingColorFilter(ResourcesHelper.getColor(RewardsAvailableFragmentSmall.this.getContext(), R.color.grey_80), 0));
                }else{

                    lockedBackground.setVisibility(View.GONE);
                    lockedIcon.setVisibility(View.GONE);
                    // Clearing the filter matters because a recycled view may still carry the grey
                    // tint from a locked reward.
                    claimButton.getBackground().mutate().clearColorFilter();
                }
            }

            // The value is cast to int, so 25.75 shows as "$25", followed by the gift card label
            // when the type is 1 and the reward label for any other type.
            description.setText(String.format(
                    "$%1$s %2$s",
                    (int) reward.getValue(),
                    reward.getType() == 1 ? getString(R.string.label_gift_card) : getString(R.string.label_reward)));
            merchantName.setText(reward.getMerchantName());

            // The two modes show exactly one action button per item, share in share mode and claim
            // otherwise.
            shareButton.setVisibility(RewardsAvailableFragmentSmall.this.shareRewards ? View.VISIBLE : View.GONE);
            claimButton.setVisibility(RewardsAvailableFragmentSmall.this.shareRewards ? View.GONE : View.VISIBLE);

            // Attached on every bind, so the closure captures this bind's reward.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AuthenticationProvider.isAuthenticated(getActivity())) {
                        shareCommunityRewardWorker();
                    } else {
                        SignInSignUpOptions signInSignUpOptions = new SignInSignUpOptions();
                        signInSignUpOptions.setSignInSignUpType(SignInSignUpType.SignInDialogExplicit);
                        signInSignUpOptions.setMessage(getString(R.string.label_sign_in_sign_up_please));

                        getFragmentListener().onRequestShowSignInSignUp(signInSignUpOptions,
                                new SignInSignUpAuthenticatedListener() {
                                    @Override
                                    public void onSignInSignUpAuthenticated() {
                                        shareCommunityRewardWorker();
                                    }
                                });
                    }

                }

                // Uses the reward captured by this bind's closure, not the holder's currentReward
                // field, and passes the app name, share URL and dialog title that ShareProvider
                // needs.
                private void shareCommunityRewardWorker() {
                    ShareProvider.shareCommunityReward(
                            getActivity(),
                            reward,
                            getActivity().getString(R.string.app_name),
                            getActivity().getString(R.string.url_share_app),
                            getActivity().getString(R.string.label_share_dialog_title),
                            new NetworkLoadableTypedCompletable<ShareCommunityReward>() {
                                @Override
                                public void onComplete(ShareCommunityReward shareResult) {
                                    RewardsAvailableFragmentSmall.this
                                            .getFragmentListener()
                                            .onStopIndeterminateProgress();
                                    if (!getFragmentIsActive()) return;
                                    // A successful share produces no UI here, and only a false
                                    // status shows its errors in a dialog.
                                    if (!shareResult.getStatus()) {
                                        new AlertDialog.Builder(RewardsAvailableFragmentSmall.this.getActivity())
                                                .setMessage(
                                                        TextHelper.join(", ", new Object[]{Arrays.asList(shareResult.getErrors())}))
                                                .setPositiveButton(android.R.string.ok, null)
                                                .show();
                                    }

                                }

                                @Override
                                public void onGoingToNetwork() {

                                    RewardsAvailableFragmentSmall.this
                                            .getFragmentListener()
                                            .onStartIndeterminateProgress();
                                }
                            });
                }
            });
        }

        @Override
        protected int getRootViewLayoutResourceId() {
            // The layout inflated for each grid cell, whose children findChildViewsById looks up.
            return R.layout.rewards_available_grid_item_view;
        }
    }
}
