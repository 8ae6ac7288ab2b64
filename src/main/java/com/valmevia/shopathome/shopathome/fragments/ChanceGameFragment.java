/*
 * Runs a scratch-card game screen. It loads a campaign and an entry for the campaign id in its
 * arguments, lays the entry's values out as a square grid of tiles, and lets the user scratch the
 * covers off the tiles by dragging over the grid. Loading is chained: the campaign request
 * finishes before the entry request starts, and the grid shows items only once both have non-zero
 * ids. Each uncovered tile goes to onScratchCoverUncovered, which decides when the game is over,
 * asks the server to verify the entry, reveals every tile, plays effects for a win and then opens
 * a results dialog with continue and share actions. A tutorial overlay with a looping gesture can
 * sit on top, and while it is open the results dialog waits for it to close; the entry and both
 * flags survive recreation through the saved instance state.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.ChanceGameCampaign;
import com.valmevia.shopathome.datalayer.models.ChanceGameEntry;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.GameProvider;
import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.ShareProvider;
import com.valmevia.shopathome.helpers.helpers.SharedPreferencesHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.Completable;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.views.ChanceGameScratchCover;
import com.valmevia.shopathome.utilities.animations.SimpleAnimationListener;
import com.valmevia.shopathome.utilities.animations.SimpleAnimatorListener;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.OnBackPressedOverrideable;
import com.valmevia.shopathome.utilities.views.AbstractTypedDataViewHolder;
import com.valmevia.shopathome.utilities.views.AbstractTypedDataViewHolderFactory;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fragment hosting the game. Its listener reports progress for network loads and receives
 * onComplete when the user leaves through the results dialog, and back presses are answered
 * through onOverrideOnBackPressed.
 */
public class ChanceGameFragment
		extends BaseFragment<ChanceGameFragment.ChanceGameFragmentListener>
		implements
		OnBackPressedOverrideable {
	/**
	 * Degrees a sparkle turns when its animation runs for the full SPARKLE_ANIMATION_DURATION_MAX;
	 * shorter runs turn proportionally less.
	 */
	private static final int SPARKLE_ANIMATION_MAX_ROTATION = 30;
	/**
	 * Upper bound, in milliseconds, passed to Random.nextInt for a sparkle's duration, so the
	 * drawn value never reaches it and is at most 1199.
	 */
	private static final int SPARKLE_ANIMATION_DURATION_MAX = 1200;
	/**
	 * Lower clamp, in milliseconds, for a sparkle's duration; random draws below it are raised to
	 * it.
	 */
	private static final int SPARKLE_ANIMATION_DURATION_MIN = 400;
	/**
	 * Request code for the system share sheet; onActivityResult matches on it to tell a system
	 * share from a result meant for Facebook.
	 */
	private static final int REQUEST_CODE_SHARE_GAME = 1;
	
	/**
	 * Holders of the tiles currently attached to the grid, rebuilt by syncViewHolderCollection.
	 * Touch handling and markGameComplete walk this list, so a tile that is not attached is not
	 * reached.
	 */
	private final ArrayList<ChanceGameValueViewHolder> chanceGameValueViewHolders = new ArrayList<>();
	/**
	 * Shared source for every random choice in the sparkle effect: size, position angle, duration
	 * and start angle.
	 */
	private final Random random = new Random();
	/**
	 * Created on the first Facebook post and reused afterwards; onActivityResult forwards
	 * non-share results to it so the share dialog callbacks run.
	 */
	private CallbackManager callbackManager;
	private RecyclerView.Adapter valuesContainerAdapter;
	private AbstractTypedDataViewHolderFactory<ChanceGameValueViewHolder, String> valueViewHolderFactory;
	private RecyclerView valuesRecyclerView;
	/**
	 * Starts as an empty object whose id is 0, which loadChanceGameCampaign and getItemCount read
	 * as not loaded yet.
	 */
	private ChanceGameCampaign chanceGameCampaign = new ChanceGameCampaign();
	/**
	 * Taken from the fragment arguments in onCreate; 0 when the argument is missing.
	 */
	private int chanceGameCampaignId = 0;
	/**
	 * An id of 0 means either not loaded yet or, after the server call, that no entry was granted;
	 * loadChanceGameEntry and showWinLoseDailyLimitDialog branch on it.
	 */
	private ChanceGameEntry chanceGameEntry = new ChanceGameEntry();
	private View tutorialBackground;
	private View tutorialContainer;
	private View tutorialGesture;
	/**
	 * The current looping gesture set. Its end listener compares against this field to decide
	 * whether to restart, so the field is cleared before a set is ended.
	 */
	private AnimatorSet tutorialGestureAnimatorSet;
	/**
	 * Set once an end condition is reached and kept in the saved state. It guards the completion
	 * block, makes tiles bind already uncovered, and makes onStart show the result again.
	 */
	private Boolean gameComplete = false;
	/**
	 * Counts of uncovered tiles, and of uncovered tiles holding a winning value, for this fragment
	 * instance only; they are not written to the saved state.
	 */
	private int scratchCoversUncovered = 0;
	private int scratchWinnersUncovered = 0;
	private ImageView loserImage;
	/**
	 * The results dialog, kept so a second call does not open a duplicate and so onDestroyView can
	 * dismiss it.
	 */
	private AlertDialog winLoseDialog;
	private ImageView gameLogo;
	/**
	 * True while the tutorial overlay is meant to be visible; saved so onStart can put it back
	 * without animation.
	 */
	private boolean tutorialShown = false;
	
	
	/**
	 * Builds the fragment with the campaign id stored under the "chanceGameCampaignId" argument
	 * that onCreate reads back, and registers ChanceGameFragmentListener as the expected listener
	 * type.
	 */
	public static ChanceGameFragment getInstance(final int chanceGameCampaignId) {
		ChanceGameFragment fragment = new ChanceGameFragment();
		
		fragment.setFragmentListenerType(ChanceGameFragmentListener.class);
		
		Bundle args = new Bundle();
		args.putInt("chanceGameCampaignId", chanceGameCampaignId);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public String getLoggingTitle() {
		return getString(R.string.PageName_Chance_Game);
	}
	
	@Override
	public int getPageCode() { return getResources().getInteger(R.integer.PageCode_Chance_Game); }
	
	/**
	 * Stops the gesture loop first. It then fades the overlay and its dim background from opaque
	 * to clear over 750 ms and sets them GONE only when the fade ends, so they stay drawn during
	 * it; before Ice Cream Sandwich they are hidden at once.
	 */
	private void hideTutorial() {
		stopTutorialGestureAnimation();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.addListener(new SimpleAnimatorListener() {
				@Override
				public void onAnimationEnd(final Animator animation) {
					ViewHelper.setBulkViewVisibility(View.GONE, tutorialContainer, tutorialBackground);
				}
			});
			
			animatorSet.playTogether(ObjectAnimator.ofFloat(tutorialBackground, "alpha", 1.0f, 0.0f).setDuration(750),
			                         ObjectAnimator.ofFloat(tutorialContainer, "alpha", 1.0f, 0.0f).setDuration(750)
			                        );
			
			animatorSet.start();
		}
		else {
			ViewHelper.setBulkViewVisibility(View.GONE, tutorialContainer, tutorialBackground);
		}
		
		// Cleared before the fade ends, so during the fade onOverrideOnBackPressed already takes
		// its other branches.
		tutorialShown = false;
		
		// Shows the results dialog that waited while the tutorial was open.
		if (gameComplete) {
			showWinLoseDailyLimitDialog();
		}
	}
	
	/**
	 * Fetches the campaign only while its id is still 0, then chains into loadChanceGameEntry from
	 * the network callback or directly. Because loadChanceGameEntry is called only from here, the
	 * entry is never requested before the campaign is in place.
	 */
	private void loadChanceGameCampaign() {
		if (chanceGameCampaign.getChanceGameCampaignId() == 0) {
			GameProvider.getChanceGameCampaign(getActivity(), chanceGameCampaignId, new NetworkLoadableTypedCompletable<ChanceGameCampaign>() {
				@Override
				public void onComplete(final ChanceGameCampaign data) {
					// Progress is stopped before the active check, so the indicator started in
					// onGoingToNetwork ends even when the fragment has gone away.
					getFragmentListener().onStopIndeterminateProgress();
					
					// Everything below touches views and resources, which cannot be used once the
					// fragment is no longer active.
					if (!getFragmentIsActive()) {
						return;
					}
					
					chanceGameCampaign = data;
					
					// getItemCount still returns 0 here unless an entry id is already set, so this
					// refresh only fills the grid when the entry was restored from saved state.
					valuesContainerAdapter.notifyDataSetChanged();
					
					// Picks the landscape or portrait background file for the current orientation
					// and appends it to the campaign's image path.
					ImageProvider.downloadImageAsync(ChanceGameFragment.this,
					                                 chanceGameCampaign.getImagePath() +
					                                  (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
						                                  chanceGameCampaign.getGameBackgroundImageLandscape() :
						                                  chanceGameCampaign.getGameBackgroundImagePortrait()),
					                                 (ImageView) getView().findViewById(R.id.ChanceGame_BackgroundImage));
					
					loadChanceGameEntry();
				}
				
				@Override
				public void onGoingToNetwork() {
					getFragmentListener().onStartIndeterminateProgress();
				}
			});
		}
		else {
			loadChanceGameEntry();
		}
	}
	
	/**
	 * Enters the campaign on the server only when no entry id is held yet. A restored entry skips
	 * the call, so recreating the fragment does not send a second enter request.
	 */
	private void loadChanceGameEntry() {
		if (chanceGameEntry.getChanceGameEntryId() == 0) {
			GameProvider.enterChanceGameCampaign(getActivity(), chanceGameCampaignId, new NetworkLoadableTypedCompletable<ChanceGameEntry>() {
				@Override
				public void onComplete(final ChanceGameEntry data) {
					getFragmentListener().onStopIndeterminateProgress();
					
					if (!getFragmentIsActive()) {
						return;
					}
					
					chanceGameEntry = data;
					
					// A zero id in the server's answer means no entry was granted. The dialog then
					// shows the no-more-plays text, and dismissing it ends the screen.
					if (chanceGameEntry.getChanceGameEntryId() == 0) {
						showWinLoseDailyLimitDialog();
						
						LoggingProvider.logEvent(getActivity(),
						                         new LoggingData().setTitle(getString(R.string.EventName_Chance_Game_Status_Notification))
						                                          .addEventData("Result", "Out of Plays")
						                        );
					}
					else {
						// The grid's column count comes from the entry, so the layout manager and
						// size are set again for the real entry before the adapter refresh that
						// first fills the grid.
						setRecyclerViewSize();
						
						valuesContainerAdapter.notifyDataSetChanged();
						
						//-- Show the tutorial if it has not been viewed yet.
						SharedPreferencesHelper.takeActionForPreferenceValue(getActivity(),
						                                                     R.string.key_preference_chance_game_tutorial_has_been_viewed,
						                                                     true,
						                                                     true,
						                                                     new SharedPreferencesHelper.SimpleTakeActionForPreferenceValueListener() {
							                                                     @Override
							                                                     public void onValueFalse() {
								                                                     // Posted through a Handler so showTutorial runs in a
								                                                     // later message, after the grid refresh above,
								                                                     // instead of inside this callback.
								                                                     new Handler().post(new Runnable() {
									                                                     @Override
									                                                     public void run() {
										                                                     showTutorial(true);
									                                                     }
								                                                     });
							                                                     }
						                                                     });
					}
					
					// Logged once the outcome is known, in both the out-of-plays case and the
					// playable case.
					logFragment();
				}
				
				@Override
				public void onGoingToNetwork() {
					getFragmentListener().onStartIndeterminateProgress();
				}
			});
		}
	}
	
	private void loadData() {
		loadChanceGameCampaign();
	}
	
	/**
	 * Reveals every attached tile with uncover(true). It then either starts sparkles on each tile
	 * and swaps the logo to the win image, or shows the loser image and the try-again logo. bling
	 * adds sparkles only to tiles holding a winning value, so the other tiles stay plain.
	 */
	private void markGameComplete() {
		for (ChanceGameValueViewHolder chanceGameValueViewHolder : chanceGameValueViewHolders) {
			chanceGameValueViewHolder.scratchCover.uncover(true);
		}
		
		if (chanceGameEntry.getIsWinner()) {
			for (ChanceGameValueViewHolder chanceGameValueViewHolder : chanceGameValueViewHolders) {
				chanceGameValueViewHolder.bling();
			}
			
			gameLogo.setImageResource(R.drawable.scratch_youve_won);
		}
		else {
			loserImage.setVisibility(View.VISIBLE);
			
			// The loser image grows from a quarter of its size and half opacity to full over 300
			// ms; on older platforms it simply appears.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				AnimatorSet animatorSet = new AnimatorSet();
				
				animatorSet.playTogether(ObjectAnimator.ofFloat(loserImage, "scaleX", 0.25f, 1.0f),
				                         ObjectAnimator.ofFloat(loserImage, "scaleY", 0.25f, 1.0f),
				                         ObjectAnimator.ofFloat(loserImage, "alpha", 0.5f, 1.0f)
				                        );
				
				animatorSet.setInterpolator(new DecelerateInterpolator());
				
				animatorSet.setDuration(300);
				
				animatorSet.start();
			}
			
			gameLogo.setImageResource(R.drawable.scratch_try_again);
		}
	}
	
	/**
	 * A result with REQUEST_CODE_SHARE_GAME is handled as a finished system share whatever its
	 * resultCode. Any other request code goes to the Facebook callback manager, when one exists,
	 * so the share dialog's callbacks fire.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_CODE_SHARE_GAME) {
			requestChanceGameSupplementalEntry();
			
			LoggingProvider.logEvent(getActivity(),
			                         new LoggingData().setTitle(getString(R.string.EventName_Chance_Game_Share))
			                                          .addEventData("Type", "System")
			                        );
		}
		else if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			chanceGameCampaignId = arguments.getInt("chanceGameCampaignId", 0);
		}
		
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("chanceGameEntry")) {
				chanceGameEntry = (ChanceGameEntry) savedInstanceState.getSerializable("chanceGameEntry");
			}
			
			if (savedInstanceState.containsKey("gameComplete")) {
				gameComplete = savedInstanceState.getBoolean("gameComplete", false);
			}
			
			if (savedInstanceState.containsKey("tutorialShown")) {
				tutorialShown = savedInstanceState.getBoolean("tutorialShown", false);
			}
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		// Views are looked up once and kept in fields. The tutorial views, loser image and gesture
		// start hidden and are shown only by showTutorial, startTutorialGestureAnimation and
		// markGameComplete.
		View rootView = inflater.inflate(R.layout.chance_game_view, container, false);
		
		tutorialBackground = rootView.findViewById(R.id.ChanceGame_TutorialBackground);
		tutorialContainer = rootView.findViewById(R.id.ChanceGame_TutorialContainer);
		tutorialGesture = tutorialContainer.findViewById(R.id.ChanceGame_TutorialGesture);
		loserImage = (ImageView) rootView.findViewById(R.id.ChanceGame_LoserImage);
		gameLogo = (ImageView) rootView.findViewById(R.id.ChanceGame_GameLogo);
		
		ViewHelper.setBulkViewVisibility(View.GONE, tutorialBackground, tutorialContainer, loserImage);
		ViewHelper.setBulkViewVisibility(View.INVISIBLE, tutorialGesture);
		
		//-- Scratch tile recycler view.
		valueViewHolderFactory = new AbstractTypedDataViewHolderFactory<ChanceGameValueViewHolder, String>(ChanceGameValueViewHolder.class) {
			@Override
			public ChanceGameValueViewHolder instantiateViewHolder() {
				return new ChanceGameValueViewHolder(getActivity());
			}
		};
		
		valuesContainerAdapter = new RecyclerView.Adapter() {
			@Override
			public int getItemCount() {
				// The grid stays empty until both the campaign and the entry carry positive ids,
				// so no tile binds against placeholder data.
				return ((chanceGameCampaign.getChanceGameCampaignId() > 0) && (chanceGameEntry.getChanceGameEntryId() > 0)) ?
						chanceGameEntry.getValues().size() : 0;
			}
			
			@Override
			public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
				// The values are turned into an array on every bind to pick the one at this
				// position, so tile order follows the order in which the values collection
				// iterates.
				valueViewHolderFactory.getViewHolderFromRecyclerViewHolderWithData(holder, (String) chanceGameEntry.getValues().toArray()[position]);
			}
			
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
				return valueViewHolderFactory.instantiateViewHolder().getRecyclerViewHolder();
			}
			
			@Override
			public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
				// Every attach, including the first appearance of tiles, rebuilds the holder list
				// from the grid's current children.
				syncViewHolderCollection();
			}
		};
		
		valuesRecyclerView = (RecyclerView) rootView.findViewById(R.id.ChanceGame_ValuesContainer);
		valuesRecyclerView.setAdapter(valuesContainerAdapter);
		// Unclipped children let what a tile draws, such as its sparkles, spill past the tile's
		// own bounds.
		valuesRecyclerView.setClipChildren(false);
		
		// Runs with the entry that is current now, possibly a restored one; loadChanceGameEntry
		// calls it again once a fresh entry arrives.
		setRecyclerViewSize();
		
		valuesRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view, final MotionEvent motionEvent) {
				//-- Punch holes where the fingers pass.
				for (ChanceGameValueViewHolder chanceGameValueViewHolder : chanceGameValueViewHolders) {
					// Touch coordinates are relative to the grid, so subtracting a tile's left and
					// top gives tile-local coordinates. A touch at (150, 80) over a tile at left
					// 100, top 0 punches at (50, 80). The third argument is 48 on dual-pane
					// layouts and 32 otherwise.
					if (ViewHelper.isHit(motionEvent.getX(), motionEvent.getY(), chanceGameValueViewHolder.getRootView())) {
						chanceGameValueViewHolder.scratchCover.punchHole(motionEvent.getX() - chanceGameValueViewHolder.getRootView().getLeft(),
						                                                 motionEvent.getY() - chanceGameValueViewHolder.getRootView().getTop(),
						                                                 getResources().getBoolean(R.bool.dual_pane) ? 48 : 32);
					}
				}
				
				// The touch is reported as handled on every event.
				return true;
			}
		});
		
		//-- Buttons.
		rootView.findViewById(R.id.ChanceGame_Help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The help button always animates the tutorial in, even when it was seen before.
				showTutorial(true);
				
				LoggingProvider.logEvent(getActivity(),
				                         new LoggingData().setPageCode(getResources().getInteger(R.integer.PageCode_Chance_Game_Tutorial))
				                                          .setTitle(getString(R.string.PageName_Chance_Game_Tutorial))
				                        );
			}
		});
		
		// Taps on the dim background and on the close control both close the tutorial.
		View.OnClickListener hideListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				hideTutorial();
			}
		};
		
		tutorialBackground.setOnClickListener(hideListener);
		tutorialContainer.findViewById(R.id.ChanceGame_TutorialClose).setOnClickListener(hideListener);
		
		return rootView;
	}
	
	/**
	 * The dismiss listener is removed first, so dismissing here does not report onComplete to the
	 * listener, as the no-more-plays dialog otherwise would.
	 */
	@Override
	public void onDestroyView() {
		if (winLoseDialog != null) {
			winLoseDialog.setOnDismissListener(null);
			winLoseDialog.dismiss();
			winLoseDialog = null;
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onOverrideOnBackPressed(@Nullable final TypedCompletable<Boolean> completable) {
		if (completable != null) {
			if (!getFragmentIsActive()) {
				completable.onComplete(false);
			}
			else {
				if (tutorialShown) {
					hideTutorial();
					
					completable.onComplete(true);
				}
				else {
					// Only a started but unfinished game asks for confirmation; leaving is logged
					// as forfeited, together with whether the entry was a winner.
					if ((chanceGameEntry.getChanceGameEntryId() > 0) && !gameComplete) {
						new AlertDialog.Builder(getActivity())
								.setTitle(R.string.label_chance_game_close_title)
								.setMessage(R.string.label_chance_game_close_message)
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, final int which) {
										completable.onComplete(false);
										
										LoggingProvider.logEvent(getActivity(),
										                         new LoggingData().setTitle(getString(R.string.EventName_Chance_Game_Forfeited))
										                                          .addEventData("Result", chanceGameEntry.getIsWinner() ? "Winner" : "Not a Winner")
										                                          .addEventData("Entry ID", "" + chanceGameEntry.getChanceGameEntryId())
										                        );
									}
								})
								.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, final int which) {
										completable.onComplete(true);
									}
								}).show();
					}
					else {
						completable.onComplete(false);
					}
				}
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putSerializable("chanceGameEntry", chanceGameEntry);
		outState.putSerializable("gameComplete", gameComplete);
		outState.putSerializable("tutorialShown", tutorialShown);
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Called for each tile whose cover comes off. Every call counts the tile and logs its value,
	 * and the first call that meets an end condition also runs the completion block.
	 */
	private void onScratchCoverUncovered(boolean isWinningValue, final String value) {
		if (isWinningValue) {
			scratchWinnersUncovered++;
		}
		
		scratchCoversUncovered++;
		
		// The game ends when a winning entry has as many winning tiles uncovered as its winning
		// count, or when every tile is uncovered. With 9 values and a winning count of 3, a winner
		// ends on its third winning tile, possibly after only 3 scratches, and a non-winner ends
		// on the ninth tile.
		if (!gameComplete &&
		    (
				    (chanceGameEntry.getIsWinner() && (scratchWinnersUncovered >= chanceGameEntry.getChanceGameWinningValueCount())) ||
				    (scratchCoversUncovered >= chanceGameEntry.getValues().size())
		    )
			) {
			// Set before the reveal below, so any call made after this point only counts and logs.
			gameComplete = true;
			
			//-- Verify the games result on the server.
			GameProvider.verifyChanceGameEntry(getActivity(),
			                                   chanceGameEntry.getChanceGameEntryId(),
			                                   new NetworkLoadableTypedCompletable<Boolean>() {
				                                   @Override
				                                   public void onComplete(final Boolean data) {
					                                   if (!getFragmentIsActive()) {
						                                   return;
					                                   }
					
					                                   LoggingProvider.logEvent(getActivity(),
					                                                            new LoggingData().setTitle(getString(R.string.EventName_Chance_Game_Win_Verification))
					                                                                             .addEventData("Result", data ? "Verified" : "Verification failed")
					                                                                             .addEventData("Entry ID", "" + chanceGameEntry.getChanceGameEntryId())
					                                                           );
				                                   }
				
				                                   @Override
				                                   public void onGoingToNetwork() {
					
				                                   }
			                                   }
			);
			
			if (chanceGameEntry.getIsWinner()) {
				//-- Play chimes if the user won.
				playChimes();
			}
			
			//-- Mark the game as complete at the described win/lose state.
			markGameComplete();
			
			//-- Show the results dialog.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!getFragmentIsActive()) {
						return;
					}
					
					showWinLoseDailyLimitDialog();
					
					LoggingProvider.logEvent(getActivity(),
					                         new LoggingData().setTitle(getString(R.string.EventName_Chance_Game_Status_Notification))
					                                          .addEventData("Result", chanceGameEntry.getIsWinner() ? "Winner" : "Not a Winner")
					                        );
				}
			}, chanceGameEntry.getIsWinner() ? 3000 : 1000);
			
			LoggingProvider.logEvent(getActivity(),
			                         new LoggingData().setTitle(getString(R.string.EventName_Chance_Game_Complete))
			                                          .addEventData("Result", chanceGameEntry.getIsWinner() ? "Winner" : "Not a Winner")
			                                          .addEventData("Entry ID", "" + chanceGameEntry.getChanceGameEntryId())
			                        );
		}
		
		LoggingProvider.logEvent(getActivity(),
		                         new LoggingData().setTitle(getString(R.string.EventName_Chance_Game_Value_Uncovered))
		                                          .addEventData("Value", value)
		                        );
	}
	
	/**
	 * Each start runs loading again, which skips any request whose data is already held. It then
	 * restores the tutorial without animation and, for a finished game, applies the revealed state
	 * again. The results dialog opens here only when the tutorial is not on top; otherwise
	 * hideTutorial opens it later.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		loadData();
		
		if (tutorialShown) {
			showTutorial(false);
		}
		
		if (gameComplete) {
			markGameComplete();
			
			if (!tutorialShown) {
				showWinLoseDailyLimitDialog();
			}
		}
	}
	
	/**
	 * Plays the chime sound on the music stream and releases the player when playback finishes, so
	 * each call creates and frees its own player.
	 */
	private void playChimes() {
		MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.chimes);
		
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer mp) {
				mp.release();
			}
		});
		
		mediaPlayer.start();
	}
	
	/**
	 * Does nothing when the Facebook share dialog cannot show link content. The posted image is
	 * the campaign's share image under its image path, and the description depends on whether the
	 * entry won.
	 */
	private void postOnFacebook() {
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(getString(R.string.url_share_app)))
					.setImageUrl(Uri.parse(chanceGameCampaign.getImagePath() + chanceGameCampaign.getFacebookShareImage()))
					.setContentTitle(getString(R.string.label_chance_game_share_subject))
					.setContentDescription(getString(chanceGameEntry.getIsWinner() ?
							                                 R.string.label_chance_game_share_description_facebook_winner :
							                                 R.string.label_chance_game_share_description_facebook_loser))
					.build();
			
			// One callback manager is kept for the fragment and reused by later posts;
			// onActivityResult needs it to pass the share result on.
			if (callbackManager == null) {
				callbackManager = CallbackManager.Factory.create();
			}
			
			ShareDialog shareDialog = new ShareDialog(this);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(final Sharer.Result result) {
					// Only a successful share is followed up and logged; cancel and error do
					// nothing.
					requestChanceGameSupplementalEntry();
					
					LoggingProvider.logEvent(getActivity(),
					                         new LoggingData().setTitle(getString(R.string.EventName_Chance_Game_Share))
					                                          .addEventData("Type", "Facebook")
					                        );
				}
				
				@Override
				public void onCancel() {
				}
				
				@Override
				public void onError(final FacebookException error) {
				}
			});
			shareDialog.show(content);
		}
	}
	
	private void requestChanceGameSupplementalEntry() {
	}
	
	/**
	 * Sizes the grid as a square, one tile container size per column in both directions. With a
	 * 100 px container size and 3 columns, the grid is 300 px by 300 px.
	 */
	private void setRecyclerViewSize() {
		valuesRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), chanceGameEntry.getChanceGameColumnCount()));
		
		int containerSize = getResources().getDimensionPixelSize(R.dimen.ChanceGame_TileContainerSize) * chanceGameEntry.getChanceGameColumnCount();
		
		ViewGroup.LayoutParams recyclerViewLayoutParams = valuesRecyclerView.getLayoutParams();
		
		valuesRecyclerView.getLayoutParams().height = containerSize;
		recyclerViewLayoutParams.width = containerSize;
	}
	
	/**
	 * With animation, the overlay becomes visible when its 750 ms fade-in starts and the gesture
	 * loop begins when the fade ends. Without animation, or before Ice Cream Sandwich, both happen
	 * at once. tutorialShown is set in every case, even before the fade finishes.
	 */
	private void showTutorial(final boolean withAnimation) {
		if (!withAnimation) {
			ViewHelper.setBulkViewVisibility(View.VISIBLE, tutorialContainer, tutorialBackground);
			
			startTutorialGestureAnimation();
		}
		else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(ObjectAnimator.ofFloat(tutorialBackground, "alpha", 0.0f, 1.0f).setDuration(750),
				                         ObjectAnimator.ofFloat(tutorialContainer, "alpha", 0.0f, 1.0f).setDuration(750)
				                        );
				
				animatorSet.addListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationStart(final Animator animation) {
						ViewHelper.setBulkViewVisibility(View.VISIBLE, tutorialContainer, tutorialBackground);
					}
					
					@Override
					public void onAnimationEnd(final Animator animation) {
						startTutorialGestureAnimation();
					}
				});
				
				animatorSet.start();
			}
			else {
				ViewHelper.setBulkViewVisibility(View.VISIBLE, tutorialContainer, tutorialBackground);
				
				startTutorialGestureAnimation();
			}
		}
		
		tutorialShown = true;
	}
	
	/**
	 * Opens the results dialog unless one is already showing, then fills it for one of three
	 * cases. With no entry granted it shows the no-more-plays text, hides the prize and ends the
	 * screen on dismiss; a win shows the winning heading and the value won; a loss shows the loser
	 * heading. Continue always reports onComplete to the listener.
	 */
	private void showWinLoseDailyLimitDialog() {
		if ((winLoseDialog == null) || !winLoseDialog.isShowing()) {
			winLoseDialog = new AlertDialog.Builder(getActivity())
					.setView(LayoutInflater.from(getActivity()).inflate(R.layout.chance_game_results_view, null))
					.show();
			
			winLoseDialog.findViewById(R.id.ChanceGameResults_Continue).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					getFragmentListener().onComplete();
				}
			});
			
			// The system share goes through ShareProvider with REQUEST_CODE_SHARE_GAME, and its
			// result comes back in onActivityResult. The text is the win or loss description, then
			// a blank line, then the app link.
			winLoseDialog.findViewById(R.id.ChanceGameResults_Share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					ShareProvider.shareGeneric(ChanceGameFragment.this,
					                           getString(R.string.label_chance_game_share_subject),
					                           getString(chanceGameEntry.getIsWinner() ?
							                                     R.string.label_chance_game_share_description_system_winner :
							                                     R.string.label_chance_game_share_description_system_loser)
							                           + "\n\n" + getString(R.string.url_share_app),
					                           getString(R.string.label_share_dialog_title),
					                           REQUEST_CODE_SHARE_GAME);
				}
			});
			
			winLoseDialog.findViewById(R.id.ChanceGameResults_FacebookPost).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					postOnFacebook();
				}
			});
			
			if (chanceGameEntry.getChanceGameEntryId() == 0) {
				ViewHelper.setTextViewContent((TextView) winLoseDialog.findViewById(R.id.ChanceGameResults_Heading),
				                              getString(R.string.label_chance_game_no_more_plays_heading),
				                              true);
				
				ViewHelper.setTextViewContent((TextView) winLoseDialog.findViewById(R.id.ChanceGameResults_SubHeading),
				                              getString(R.string.label_chance_game_loser_play_again),
				                              true);
				
				ViewHelper.setBulkViewVisibility(View.GONE, winLoseDialog.findViewById(R.id.ChanceGameResults_WinContainer));
				
				winLoseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(final DialogInterface dialog) {
						getFragmentListener().onComplete();
					}
				});
			}
			else if (chanceGameEntry.getIsWinner()) {
				ViewHelper.setTextViewContent((TextView) winLoseDialog.findViewById(R.id.ChanceGameResults_Heading),
				                              getString(R.string.label_chance_game_winner_heading),
				                              true);
				
				ViewHelper.setTextViewContent((TextView) winLoseDialog.findViewById(R.id.ChanceGameResults_SubHeading),
				                              getString(R.string.label_chance_game_winner_play_again),
				                              true);
				
				ViewHelper.setTextViewContent((TextView) winLoseDialog.findViewById(R.id.ChanceGameResults_WinValue), chanceGameEntry.getValueWon());
				
				ViewHelper.setBulkViewVisibility(View.VISIBLE, winLoseDialog.findViewById(R.id.ChanceGameResults_WinContainer));
			}
			else {
				ViewHelper.setTextViewContent((TextView) winLoseDialog.findViewById(R.id.ChanceGameResults_Heading),
				                              getString(R.string.label_chance_game_loser_heading),
				                              true);
				
				ViewHelper.setTextViewContent((TextView) winLoseDialog.findViewById(R.id.ChanceGameResults_SubHeading),
				                              getString(R.string.label_chance_game_loser_play_again),
				                              true);
				
				ViewHelper.setBulkViewVisibility(View.GONE, winLoseDialog.findViewById(R.id.ChanceGameResults_WinContainer));
			}
			
			winLoseDialog.show();
		}
	}
	
	/**
	 * Adds one sparkle image to a tile's sparkle container and starts its cycle. sparkleSize picks
	 * a size, sparkleTranslate places it and sparkleAnimate plays it; the animation's end leads
	 * back to sparkleSize, so each sparkle repeats with new random values until the fragment is no
	 * longer active.
	 */
	private void sparkleAdd(final ViewGroup rootViewGroup) {
		ImageView sparkleImageView = new ImageView(getActivity());
		
		sparkleImageView.setImageResource(R.drawable.scratch_sparkle);
		sparkleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		rootViewGroup.addView(sparkleImageView);
		
		sparkleSize(rootViewGroup, sparkleImageView);
	}
	
	private void sparkleAnimate(final ViewGroup rootViewGroup, final ImageView sparkleImageView) {
		// The duration is a random draw raised to at least 400 ms, so it lies between 400 and 1199
		// ms. A draw of 900 gives a 450 ms grow, a 225 ms fade-in, a 450 ms shrink starting at 450
		// ms and a 225 ms fade-out starting at 675 ms, all ending at 900 ms.
		int animationDuration = Math.max(SPARKLE_ANIMATION_DURATION_MIN, random.nextInt(SPARKLE_ANIMATION_DURATION_MAX));
		
		//-- Scale the image up to double its size.
		ScaleAnimation growScaleAnimation = new ScaleAnimation(1,
		                                                       2,
		                                                       1,
		                                                       2,
		                                                       sparkleImageView.getWidth() / 2,
		                                                       sparkleImageView.getHeight() / 2);
		
		growScaleAnimation.setDuration(animationDuration / 2);
		growScaleAnimation.setInterpolator(new AccelerateInterpolator());
		
		//-- Fade in the sparkle.
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(growScaleAnimation.getDuration() / 2);
		
		//-- Scale the image down by half.
		ScaleAnimation shrinkScaleAnimation = new ScaleAnimation(1,
		                                                         0.5f,
		                                                         1,
		                                                         0.5f,
		                                                         sparkleImageView.getWidth() / 2,
		                                                         sparkleImageView.getHeight() / 2);
		
		shrinkScaleAnimation.setDuration(animationDuration / 2);
		shrinkScaleAnimation.setStartOffset(growScaleAnimation.getDuration());
		shrinkScaleAnimation.setInterpolator(new DecelerateInterpolator());
		
		//-- Fade out the sparkle.
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(shrinkScaleAnimation.getDuration() / 2);
		// Places the fade-out so it ends exactly when the shrink ends: its start is grow plus
		// shrink minus the fade-out's own duration.
		fadeOut.setStartOffset(growScaleAnimation.getDuration() + shrinkScaleAnimation.getDuration() - fadeOut.getDuration());
		
		//-- Rotate the sparkle image during the whole animation so it spins a bit.
		int fromDegrees = random.nextInt(90);
		float toDegrees = fromDegrees + ((float) animationDuration / SPARKLE_ANIMATION_DURATION_MAX) * SPARKLE_ANIMATION_MAX_ROTATION;
		
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees,
		                                                      toDegrees,
		                                                      sparkleImageView.getWidth() / 2,
		                                                      sparkleImageView.getHeight() / 2);
		
		rotateAnimation.setDuration(animationDuration);
		
		//-- Combine the animations.
		AnimationSet animationSet = new AnimationSet(getActivity(), null);
		animationSet.addAnimation(growScaleAnimation);
		animationSet.addAnimation(fadeIn);
		animationSet.addAnimation(shrinkScaleAnimation);
		animationSet.addAnimation(fadeOut);
		animationSet.addAnimation(rotateAnimation);
		
		// Fill-after keeps the final, faded state on screen until the listener restarts the cycle.
		animationSet.setFillAfter(true);
		
		animationSet.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(final Animation animation) {
				// The loop stops here once the fragment is inactive, so no new size or position
				// work is scheduled.
				if (!getFragmentIsActive()) {
					return;
				}
				
				sparkleSize(rootViewGroup, sparkleImageView);
			}
		});
		
		sparkleImageView.startAnimation(animationSet);
	}
	
	/**
	 * The side is a random value below one sixth of the tile size, raised to at least 4 dp. A 120
	 * px tile gives draws of 0 to 19 px, and on a 2× density screen the 4 dp floor lifts small
	 * draws to 8 px. Width is set equal to height, so the sparkle is square.
	 */
	private void sparkleSize(final ViewGroup rootViewGroup, final ImageView sparkleImageView) {
		ViewGroup.LayoutParams layoutParams = sparkleImageView.getLayoutParams();
		layoutParams.height = Math.max(ViewHelper.getPixelsForDips(getActivity(), 4), random.nextInt(getResources().getDimensionPixelSize(R.dimen.ChanceGame_TileSize) / 6));
		layoutParams.width = layoutParams.height;
		
		sparkleImageView.requestLayout();
		
		// Placement is posted to run after the layout request, when getWidth and getHeight reflect
		// the new size.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (!getFragmentIsActive()) {
					return;
				}
				
				sparkleTranslate(rootViewGroup, sparkleImageView);
			}
		});
	}
	
	private void sparkleTranslate(final ViewGroup rootViewGroup, final ImageView sparkleImageView) {
		// Picks a random angle and sets the margins so the sparkle's center lies on a circle
		// around the container's center, with a radius of half of (tile size − 2 dp). A 120 px
		// tile at 2× density gives a radius of 58 px; at angle 0 the center sits 58 px right of
		// the container's center.
		double angle = random.nextFloat() * Math.PI * 2;
		int centerX = (rootViewGroup.getWidth() / 2) +
				(int) (Math.cos(angle) * ((getResources().getDimensionPixelSize(R.dimen.ChanceGame_TileSize) - ViewHelper.getPixelsForDips(getActivity(), 2)) / 2)) -
				(sparkleImageView.getWidth() / 2);
		
		int centerY = (rootViewGroup.getHeight() / 2) +
				(int) (Math.sin(angle) * ((getResources().getDimensionPixelSize(R.dimen.ChanceGame_TileSize) - ViewHelper.getPixelsForDips(getActivity(), 2)) / 2)) -
				(sparkleImageView.getHeight() / 2);
		
		// The cast depends on the sparkle's parent being a FrameLayout, which the tile's sparkle
		// container is.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sparkleImageView.getLayoutParams();
		
		layoutParams.leftMargin = centerX;
		layoutParams.topMargin = centerY;
		
		sparkleImageView.requestLayout();
		
		//-- Allow the spacial changes to be applied before animating.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (!getFragmentIsActive()) {
					return;
				}
				
				sparkleAnimate(rootViewGroup, sparkleImageView);
			}
		});
	}
	
	/**
	 * Runs the hand gesture: fade in over 500 ms, slide across the container width less the
	 * gesture width over 2000 ms, fade out over 500 ms, then restart, for 3000 ms per loop. Before
	 * Ice Cream Sandwich the gesture is only shown, without motion.
	 */
	private void startTutorialGestureAnimation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Posted so the widths that set the slide distance are read in a later message than
			// any visibility change that has just been made.
			new Handler().post(new Runnable() {
				@Override
				@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				public void run() {
					if (tutorialGestureAnimatorSet != null) {
						// The field is cleared before end(), so the old set's end listener sees it
						// is no longer current and does not restart itself.
						AnimatorSet previousAnimatorSet = tutorialGestureAnimatorSet;
						tutorialGestureAnimatorSet = null;
						previousAnimatorSet.end();
					}
					
					tutorialGestureAnimatorSet = new AnimatorSet();
					
					ObjectAnimator gestureSlide = ObjectAnimator.ofFloat(tutorialGesture,
					                                                     "translationX",
					                                                     0,
					                                                     tutorialContainer.getWidth() - tutorialGesture.getWidth()).setDuration(2000);
					
					gestureSlide.setInterpolator(new AccelerateDecelerateInterpolator());
					
					tutorialGestureAnimatorSet.playSequentially(ObjectAnimator.ofFloat(tutorialGesture, "alpha", 0.0f, 1.0f).setDuration(500),
					                                            gestureSlide,
					                                            ObjectAnimator.ofFloat(tutorialGesture, "alpha", 1.0f, 0.0f).setDuration(500)
					                                           );
					
					tutorialGestureAnimatorSet.addListener(new SimpleAnimatorListener() {
						@Override
						public void onAnimationStart(final Animator animation) {
							tutorialGesture.setVisibility(View.VISIBLE);
						}
						
						// Resets the slide and starts again, so the gesture loops until the set is
						// ended and no longer the current one.
						@Override
						public void onAnimationEnd(final Animator animation) {
							tutorialGesture.setTranslationX(0);
							
							if (animation != tutorialGestureAnimatorSet) {
								return;
							}
							
							tutorialGestureAnimatorSet.start();
						}
					});
					
					tutorialGestureAnimatorSet.start();
				}
			});
		}
		else {
			tutorialGesture.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Uses the same clear-then-end order as startTutorialGestureAnimation so the ending set does
	 * not loop again; the gesture is hidden on every platform.
	 */
	private void stopTutorialGestureAnimation() {
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (tutorialGestureAnimatorSet != null)) {
			AnimatorSet animatorSet = tutorialGestureAnimatorSet;
			tutorialGestureAnimatorSet = null;
			animatorSet.end();
		}
		
		tutorialGesture.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Replaces the list with the holders of the grid's current children; the factory maps each
	 * child view back to its holder.
	 */
	private void syncViewHolderCollection() {
		chanceGameValueViewHolders.clear();
		
		for (int i = 0; i < valuesRecyclerView.getChildCount(); i++) {
			chanceGameValueViewHolders.add(valueViewHolderFactory.getViewHolderFromView(valuesRecyclerView.getChildAt(i)));
		}
	}
	
	/**
	 * Host contract: starting and stopping progress for network loads, and onComplete when the
	 * user leaves through the results dialog.
	 */
	public interface ChanceGameFragmentListener extends Completable, IndeterminateProgressReportable {
	}
	
	
	/**
	 * One scratch tile: the value text over a win or lose background, the scratch cover on top,
	 * and a sparkle container used after a win.
	 */
	private class ChanceGameValueViewHolder
			extends AbstractTypedDataViewHolder<String> {
		private FrameLayout loseBackground;
		private ImageView winBackground;
		private TextView value;
		private ChanceGameScratchCover scratchCover;
		private FrameLayout sparkleContainer;
		/**
		 * Set on each bind from the entry, so a recycled holder reflects the value it shows now.
		 */
		private boolean isWinningValue = false;
		
		
		public ChanceGameValueViewHolder(Context context) {
			super(context);
		}
		
		/**
		 * Clears earlier sparkles so repeated calls, such as a rebind in a finished game, do not
		 * stack them, then adds six sparkles to a winning tile only.
		 */
		public void bling() {
			sparkleContainer.removeAllViews();
			
			if (isWinningValue) {
				sparkleAdd(sparkleContainer);
				sparkleAdd(sparkleContainer);
				sparkleAdd(sparkleContainer);
				sparkleAdd(sparkleContainer);
				sparkleAdd(sparkleContainer);
				sparkleAdd(sparkleContainer);
			}
		}
		
		@Override
		protected void findChildViewsById(final View rootView) {
			loseBackground = (FrameLayout) rootView.findViewById(R.id.ChanceGameValue_LoseBackground);
			winBackground = (ImageView) rootView.findViewById(R.id.ChanceGameValue_WinBackground);
			value = (TextView) rootView.findViewById(R.id.ChanceGameValue_Value);
			scratchCover = (ChanceGameScratchCover) rootView.findViewById(R.id.ChanceGameValue_ScratchCover);
			sparkleContainer = (FrameLayout) rootView.findViewById(R.id.ChanceGameValue_SparkleContainer);
		}
		
		@Override
		protected int getRootViewLayoutResourceId() {
			return R.layout.chance_game_value_view;
		}
		
		@Override
		public void setViewData(final String viewData) {
			// Whether the value wins comes from the entry; a winning tile loads the campaign's
			// coin image as its background.
			isWinningValue = chanceGameEntry.isValueWon(viewData);
			
			value.setText(viewData);
			
			if (isWinningValue) {
				ImageProvider.downloadImageAsync(ChanceGameFragment.this, chanceGameCampaign.getImagePath() + chanceGameCampaign.getCoinImage(), winBackground);
				loseBackground.setVisibility(View.GONE);
				winBackground.setVisibility(View.VISIBLE);
			}
			else {
				winBackground.setVisibility(View.GONE);
				loseBackground.setVisibility(View.VISIBLE);
			}
			
			// A finished game binds its tiles already uncovered and sparkling, so tiles bound
			// after the end, or after recreation, show the result. Otherwise the uncover listener
			// passes this tile's value and win flag to onScratchCoverUncovered.
			if (gameComplete) {
				scratchCover.uncover(false);
				
				bling();
			}
			else {
				scratchCover.setOnUncoveredListener(new ChanceGameScratchCover.OnUncoveredListener() {
					@Override
					public void onUncovered() {
						onScratchCoverUncovered(isWinningValue, viewData);
					}
				});
			}
		}
	}
}
