/*
 * Shows the detail of one community reward and lets the customer use, save, remove or mark it
 * used. The reward comes from the fragment arguments, and its purchased and saved flags are
 * derived once in onCreate. The view is inflated hidden, and it is only revealed after the
 * customer's point balance loads, once updateLockedState and then updateLayout have set up the
 * buttons. Each button's network completion stops the progress indicator that the listener
 * reports. It then does nothing if the fragment is no longer active, and either pops this detail
 * or shows the server's errors joined by newlines.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.ApiStatusResponse;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.CustomerCommunityPoints;
import com.valmevia.shopathome.datalayer.providers.CommunityProvider;
import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.CommunityRewardOutclickable;
import com.valmevia.shopathome.shopathome.interfaces.RewardsAvailableChoosable;
import com.valmevia.shopathome.utilities.interfaces.AuthenticationRequirable;
import com.valmevia.shopathome.utilities.interfaces.FragmentPopable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

import java.util.Arrays;

/**
 * The listener supplies navigation (pop, outclick, rewards-available) and progress callbacks, and
 * BaseFragment resolves it from the type registered in getInstance.
 */
public class RewardSelectedFragment extends BaseFragment<RewardSelectedFragment.RewardsSelectedFragmentListener> implements AuthenticationRequirable, TitleDefinable {
    private View useNowButton = null;
    private View markAsUsedButton = null;
    private View saveForLaterButton = null;
    private View removeButton = null;
    private CommunityReward communityReward = null;
    /**
     * Holds Integer.MIN_VALUE until the points request completes, and updateLockedState is only
     * called after this field is assigned from the response.
     */
    private int availablePoints = Integer.MIN_VALUE;
    /**
     * Both flags are set once in onCreate and are not changed anywhere else in this class, so the
     * button states reflect the reward as it was passed in.
     */
    private boolean purchased = false, saved = false;

    public RewardSelectedFragment() {
    }

    /**
     * The reward travels as a Serializable under the "communityReward" key, which onCreate reads
     * back.
     */
    public static RewardSelectedFragment getInstance(CommunityReward communityReward) {
        RewardSelectedFragment fragment = new RewardSelectedFragment();
        fragment.setFragmentListenerType(RewardsSelectedFragmentListener.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("communityReward", communityReward);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getLoggingTitle() {
        return getString(R.string.PageName_Reward_Selected);
    }

    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Reward_Selected);
    }

    /**
     * A reward counts as purchased when its gift card transaction id is positive and as saved when
     * its community user action id is positive, so an id of 0 means neither.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.communityReward = (CommunityReward) bundle.getSerializable("communityReward");
            this.purchased = this.communityReward.getTransaction().getGiftCardTransactionId() > 0;
            this.saved = this.communityReward.getCommunityUserActionId() > 0;
        }
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.reward_selected_view, container, false);
        // The view is hidden until the point balance decides the locked state and button
        // visibility, so the layout's default button states are never shown.
        rootView.setVisibility(View.INVISIBLE);

        ImageView faceplate = (ImageView) rootView.findViewById(R.id.RewardSelected_FaceplateImage);
        ImageProvider.downloadImageAsync(this, this.communityReward.getImageUrl(), faceplate, R.drawable.image_lg_default_faceplate);

        this.useNowButton = rootView.findViewById(R.id.RewardSelected_UseNowButton);
        this.markAsUsedButton = rootView.findViewById(R.id.RewardSelected_MarkAsUsedButton);
        this.saveForLaterButton = rootView.findViewById(R.id.RewardSelected_SaveButton);
        this.removeButton = rootView.findViewById(R.id.RewardSelected_RemoveButton);

        // This request drives the reveal: onGoingToNetwork starts the progress indicator and
        // onComplete stops it before the active check, so the indicator is cleared even if the
        // user has already left.
        CommunityProvider.getCustomerCommunityPoints(getActivity(), new NetworkLoadableTypedCompletable<CustomerCommunityPoints>() {
            @Override
            public void onComplete(CustomerCommunityPoints customerCommunityPoints) {
                getFragmentListener().onStopIndeterminateProgress();

                if (!getFragmentIsActive()) {
                    return;
                }

                RewardSelectedFragment.this.availablePoints = customerCommunityPoints.getAvailablePoints();
                // The order matters because updateLockedState sets the button visibilities that
                // updateLayout counts; running them the other way round would size the row from
                // stale visibility.
                updateLockedState(rootView, RewardSelectedFragment.this.purchased, RewardSelectedFragment.this.saved);
                updateLayout(rootView);

                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGoingToNetwork() {
                getFragmentListener().onStartIndeterminateProgress();
            }
        });

        useNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the detail first, then hands the reward to the listener to open its
                // merchant, without saving it.
                getFragmentListener().onFragmentPopFromBackStackRequested();
                getFragmentListener().onOutclickReward(communityReward);
            }
        });

        markAsUsedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the Yes button sends the request; No just dismisses the prompt.
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.label_reward_selected_mark_used_prompt))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Sends both the saved-action id and the gift card transaction id,
                                // so one call covers saved and purchased rewards.
                                CommunityProvider.markSavedCommunityRewardAsUsed(
                                        getActivity(),
                                        communityReward.getCommunityUserActionId(),
                                        communityReward.getTransaction().getGiftCardTransactionId(),
                                        communityReward.getMerchantId(),
                                        communityReward.getMerchantName(),
                                        new NetworkLoadableTypedCompletable<ApiStatusResponse>() {
                                            @Override
                                            public void onComplete(ApiStatusResponse apiStatusResponse) {
                                                getFragmentListener().onStopIndeterminateProgress();

                                                if (!getFragmentIsActive()) {
                                                    return;
                                                }

                                                // On success the detail closes; on failure it stays
                                                // open behind an OK-only error dialog.
                                                if (apiStatusResponse.getStatus()) {
                                                    getFragmentListener().onFragmentPopFromBackStackRequested();
                                                } else {
                                                    new AlertDialog.Builder(getActivity())
                                                            .setMessage(TextHelper.join("\n", Arrays.asList(apiStatusResponse.getErrors())))
                                                            .setPositiveButton(android.R.string.ok, null)
                                                            .show();
                                                }
                                            }

                                            @Override
                                            public void onGoingToNetwork() {
                                                getFragmentListener().onStartIndeterminateProgress();
                                            }
                                        }
                                );
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });

        saveForLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves without opening the merchant, then closes the detail. On failure the
                // completion shows the server's errors and the detail stays open.
                saveCommunityRewardWorker(false, true);
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unsaves by reward id and saved-action id.
                CommunityProvider.unsaveCommunityReward(
                        getActivity(),
                        communityReward.getId(),
                        communityReward.getCommunityUserActionId(),
                        new NetworkLoadableTypedCompletable<ApiStatusResponse>() {
                            @Override
                            public void onComplete(ApiStatusResponse apiStatusResponse) {
                                getFragmentListener().onStopIndeterminateProgress();

                                if (!getFragmentIsActive()) {
                                    return;
                                }

                                if (apiStatusResponse.getStatus()) {
                                    // Pops the detail before telling the listener to show the
                                    // available rewards.
                                    getFragmentListener().onFragmentPopFromBackStackRequested();
                                    getFragmentListener().onRewardsAvailableChosen();
                                } else {
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(TextHelper.join("\n", Arrays.asList(apiStatusResponse.getErrors())))
                                            .setPositiveButton(android.R.string.ok, null)
                                            .show();
                                }
                            }

                            @Override
                            public void onGoingToNetwork() {
                                getFragmentListener().onStartIndeterminateProgress();
                            }
                        }
                );
            }
        });

        return rootView;
    }

    /**
     * A saved reward is always titled as a saved gift card, whatever its type. Otherwise the title
     * is the claim label plus "gift card" when the type is 1, or plus "reward" for any other type.
     */
    public String onDefineTitle() {
        if (communityReward.getCommunityUserActionId() > 0) {
            return getString(R.string.label_saved) + " " + getString(R.string.label_gift_card);
        } else {
            String rewardTypeString = "";
            if (communityReward != null) {
                rewardTypeString = communityReward.getType() == 1
                        ? getString(R.string.label_gift_card)
                        : getString(R.string.label_reward);
            } else {
                rewardTypeString = getString(R.string.label_reward);
            }

            return getString(R.string.label_claim) + " " + rewardTypeString;
        }
    }

    public void onStart() {
        super.onStart();
        logFragment();
    }

    /**
     * This is the shared save routine. outclickMerchant and popFragmentFromBackStack choose what
     * happens after a successful save, in the order pop and then outclick. A failure returns after
     * the error dialog, so neither action runs and the detail stays open.
     */
    private void saveCommunityRewardWorker(final boolean outclickMerchant, final boolean popFragmentFromBackStack) {
        CommunityProvider.saveCommunityReward(
                getActivity(),
                this.communityReward.getId(),
                this.communityReward.getMerchantId(),
                this.communityReward.getMerchantName(),
                new NetworkLoadableTypedCompletable<ApiStatusResponse>() {
                    @Override
                    public void onComplete(ApiStatusResponse apiStatusResponse) {
                        getFragmentListener().onStopIndeterminateProgress();

                        if (!getFragmentIsActive()) {
                            return;
                        }

                        if (!apiStatusResponse.getStatus()) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(TextHelper.join("\n", Arrays.asList(apiStatusResponse.getErrors())))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                            return;
                        }

                        if (popFragmentFromBackStack) {
                            getFragmentListener().onFragmentPopFromBackStackRequested();
                        }

                        if (outclickMerchant) {
                            getFragmentListener().onOutclickReward(communityReward);
                        }
                    }

                    @Override
                    public void onGoingToNetwork() {
                        getFragmentListener().onStartIndeterminateProgress();
                    }
                });
    }

    /**
     * Counts the visible buttons among use-now, mark-as-used and save; the remove button is not
     * counted.
     */
    private void updateLayout(View rootView) {
        int numberOfVisibleButtons = 0;
        numberOfVisibleButtons += (this.useNowButton.getVisibility() == View.GONE ? 0 : 1);
        numberOfVisibleButtons += (this.markAsUsedButton.getVisibility() == View.GONE ? 0 : 1);
        numberOfVisibleButtons += (this.saveForLaterButton.getVisibility() == View.GONE ? 0 : 1);

        // Lay the buttons out side by side only if each visible one gets at least 220dp
        LinearLayout buttonLayout = (LinearLayout) rootView.findViewById(R.id.RewardSelected_ButtonContainer);
        // The container width is converted from pixels to dp and compared with 220dp per visible
        // button. For example, a 500dp width with 2 buttons needs 440 and goes horizontal, while 3
        // buttons need 660 and go vertical. A width of 0 gives vertical unless no button is
        // visible.
        buttonLayout.setOrientation(
                ViewHelper.getDipsForPixels(getActivity(), buttonLayout.getWidth()) >= (220 * numberOfVisibleButtons)
                        ? LinearLayout.HORIZONTAL
                        : LinearLayout.VERTICAL
        );
    }

    private void updateLockedState(View rootView, boolean purchased, boolean saved) {
        // A saved or purchased reward skips the point check. For example, a 300-point reward with
        // a 250-point balance is locked unless it is already saved or purchased.
        boolean enough = (saved || purchased || this.communityReward.getPoints() <= this.availablePoints);

        ((TextView) rootView.findViewById(R.id.RewardSelected_IntroText)).setText(
                !enough
                        ? getString(R.string.label_reward_insufficient_points_message)
                        : (
                            saved
                                ? String.format(getString(R.string.label_reward_selected_intro_text_saved), this.communityReward.getMerchantName())
                                : String.format(getString(R.string.label_reward_selected_intro_text_unsaved), this.communityReward.getPoints(), getString(R.string.label_shopgold), this.communityReward.getValue(), this.communityReward.getMerchantName())
                        )
        );

        RelativeLayout lockedBg = (RelativeLayout) rootView.findViewById(R.id.RewardSelected_LockedBackground);
        ImageView lockedIcon = (ImageView) rootView.findViewById(R.id.RewardSelected_LockedIcon);

        // When the reward is locked, the locked overlay and icon appear and the promotion
        // statement is hidden; when unlocked it is the reverse.
        lockedBg.setVisibility(enough ? View.GONE : View.VISIBLE);
        lockedIcon.setVisibility(enough ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.RewardSelected_PromotionStatement).setVisibility(enough ? View.VISIBLE : View.GONE);

        // When the reward is locked, use-now and save stay visible but disabled. Save disappears
        // once the reward is saved, mark-as-used shows only when the reward is purchased, and
        // remove shows only when it is saved but not purchased.
        this.useNowButton.setEnabled(enough);
        this.saveForLaterButton.setEnabled(enough);
        this.saveForLaterButton.setVisibility(saved ? View.GONE : View.VISIBLE);
        this.markAsUsedButton.setVisibility(purchased ? View.VISIBLE : View.GONE);
        this.removeButton.setVisibility((saved && !purchased) ? View.VISIBLE : View.GONE);
    }

    public interface RewardsSelectedFragmentListener extends CommunityRewardOutclickable, RewardsAvailableChoosable, FragmentPopable, IndeterminateProgressReportable {
    }
}
