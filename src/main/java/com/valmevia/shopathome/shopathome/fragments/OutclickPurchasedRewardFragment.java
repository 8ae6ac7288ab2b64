/*
 * Shows a purchased gift-card reward in a dialog fragment: its image, a heading, instructions, the
 * redeem PIN and the redeem code, plus a button to mark the reward as used. The reward and an
 * optional alternate layout id come in through the arguments and are read in onCreate before
 * onCreateView uses them. Tapping the PIN or the code copies it to the clipboard and shows a
 * toast. Marking the reward used asks for confirmation, calls CommunityProvider and reports
 * progress to the listener. On success it asks the host to pop this fragment; otherwise it shows
 * the returned errors.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.ApiStatusResponse;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.providers.CommunityProvider;
import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;
import com.valmevia.shopathome.utilities.interfaces.FragmentPopable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;

import java.util.Arrays;

public class OutclickPurchasedRewardFragment extends BaseDialogFragment<OutclickPurchasedRewardFragment.OutclickPurchasedRewardFragmentListener> {

	public interface OutclickPurchasedRewardFragmentListener extends AbstractBaseDialogFragmentListener, FragmentPopable,
			IndeterminateProgressReportable {
	}

	/**
	 * Starts as an empty reward from the constructor and is replaced in onCreate whenever
	 * arguments are present.
	 */
	private CommunityReward communityReward;
	/**
	 * 0 means the default outclick_purchased_reward_view layout is used.
	 */
	private int   alternateLayoutResourceId = 0;

	public OutclickPurchasedRewardFragment() {
		this.communityReward = new CommunityReward();
	}

	/**
	 * Same as the two-argument form with 0, which selects the default layout.
	 */
	public static OutclickPurchasedRewardFragment getInstance(CommunityReward communityReward) {
		return getInstance(communityReward, 0);
	}

	public static OutclickPurchasedRewardFragment getInstance(CommunityReward communityReward, int alternateLayoutResourceId) {
		OutclickPurchasedRewardFragment fragment = new OutclickPurchasedRewardFragment();
		fragment.setFragmentListenerType(OutclickPurchasedRewardFragmentListener.class);
		Bundle bundle = new Bundle();
		// The reward is stored as a Serializable, so the dialog gets back a deserialized copy when
		// onCreate reads the arguments.
		bundle.putSerializable("communityReward", communityReward);
		bundle.putInt("alternateLayoutResourceId", alternateLayoutResourceId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle fragArguments = getArguments();
		if (fragArguments != null) {
			communityReward = (CommunityReward)fragArguments.getSerializable("communityReward");
			alternateLayoutResourceId = fragArguments.getInt("alternateLayoutResourceId", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An alternate layout must contain every view id used below, because the findViewById
		// results are cast and used without null checks.
		View outclickPurchasedRewardView =
				inflater.inflate((alternateLayoutResourceId != 0) ? alternateLayoutResourceId : R.layout.outclick_purchased_reward_view, container, false);

		// The default faceplate drawable is passed as the fallback image for the reward's image
		// URL.
		ImageProvider.downloadImageAsync(this, communityReward.getImageUrl(),
                (ImageView)outclickPurchasedRewardView.findViewById(R.id.OutclickPurchasedReward_FaceplateImage),
                R.drawable.image_lg_default_faceplate);

		// The heading is two strings joined by one space.
		ViewHelper.setTextViewContent(outclickPurchasedRewardView,
										R.id.OutclickPurchasedReward_Heading,
										getString(R.string.label_gift_card) + " " + getString(R.string.label_details));

		// The format string receives the reward value first and the merchant name second.
		ViewHelper.setTextViewContent(outclickPurchasedRewardView,
										R.id.OutclickPurchasedReward_Instructions,
										String.format(getString(R.string.label_outclick_deals_purchased_reward_instructions),
										communityReward.getValue(), communityReward.getMerchantName()));

		TextView giftCardPinTextView = (TextView)outclickPurchasedRewardView.findViewById(R.id.OutclickPurchasedReward_Pin);
		// The PIN and the code are read from the reward's transaction again on each tap instead of
		// being cached.
		giftCardPinTextView.setText(communityReward.getTransaction().getGiftCardRedeemPin());
		giftCardPinTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextHelper.copyTextToClipboard(getActivity(), communityReward.getTransaction().getGiftCardRedeemPin());
				Toast.makeText(getActivity(),
                    String.format(getString(R.string.label_outclick_deals_gift_card_pin_copied), communityReward.getTransaction().getGiftCardRedeemPin()),
						Toast.LENGTH_LONG).show();
            }
        });

		TextView giftCardCodeTextView = (TextView)outclickPurchasedRewardView.findViewById(R.id.OutclickPurchasedReward_Code);
		giftCardCodeTextView.setText(communityReward.getTransaction().getGiftCardRedeemCode());
		giftCardCodeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TextHelper.copyTextToClipboard(getActivity(), communityReward.getTransaction().getGiftCardRedeemCode());
				Toast.makeText(getActivity(),
					String.format(getString(R.string.label_outclick_deals_gift_card_code_copied), communityReward.getTransaction().getGiftCardRedeemCode()),
						Toast.LENGTH_LONG).show();
			}
		});

		Button markUsedButton = (Button)outclickPurchasedRewardView.findViewById(R.id.OutclickPurchasedReward_MarkUsed);
		markUsedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing is sent until the user confirms; the "no" button has a null listener and
				// only closes the prompt.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder
						.setMessage(getString(R.string.label_reward_selected_mark_used_prompt))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// The request carries the saved action id, the gift-card
								// transaction id, and the merchant's id and name.
								CommunityProvider.markSavedCommunityRewardAsUsed(
									getActivity(), communityReward.getCommunityUserActionId(),
										communityReward.getTransaction().getGiftCardTransactionId(),
										communityReward.getMerchantId(),
										communityReward.getMerchantName(),
										new NetworkLoadableTypedCompletable<ApiStatusResponse>() {
											@Override
											public void onComplete(ApiStatusResponse apiStatusResponse) {
												// Progress is stopped before the active check so the
												// indicator always ends, even when the fragment is
												// gone and the remaining UI work is skipped.
												getFragmentListener().onStopIndeterminateProgress();
												if (!getFragmentIsActive()) {
													return;
												}
												if (apiStatusResponse.getStatus()) {
													// On success the host is asked to pop this fragment
													// off the back stack.
													getFragmentListener().onFragmentPopFromBackStackRequested();
												} else {
													AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
													// All returned errors are joined with newlines into
													// a single alert.
													builder.setMessage(TextHelper.join("\n", Arrays.asList(apiStatusResponse.getErrors())))
															.setPositiveButton(android.R.string.ok, null).show();
												}
											}

											@Override
											public void onGoingToNetwork() {
												// Starts the blocking progress indicator that
												// onComplete stops.
												getFragmentListener().onStartIndeterminateProgress();
											}
										});
							}
						})
						.setNegativeButton(android.R.string.no, null)
						.show();
			}
		});

		return outclickPurchasedRewardView;
	}

    @Override
    public String getLoggingTitle() {
        return null;
    }

    @Override
    public int getPageCode() {
        return 0;
    }
}
