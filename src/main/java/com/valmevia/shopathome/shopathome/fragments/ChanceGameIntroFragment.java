/*
 * Shows an intro screen for one chance-game campaign whose id arrives through the fragment
 * arguments. onCreate copies the id into a field, and each onStart calls loadData. loadData either
 * ends the screen at once when the id is 0, or fetches the campaign and then sizes, downloads and
 * animates its intro image. The image work is posted to a Handler on the calling thread, so it
 * runs after the campaign callback returns, and each async step first checks that the fragment is
 * still active. Three buttons hand control back to the listener: play the game, open the rules
 * page, or finish.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.ChanceGameCampaign;
import com.valmevia.shopathome.datalayer.providers.GameProvider;
import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.Completable;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletableWithReturn;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.ChanceGameChoosable;
import com.valmevia.shopathome.utilities.interfaces.UrlLoadable;

public class ChanceGameIntroFragment extends BaseFragment<ChanceGameIntroFragment.ChanceGameIntroFragmentListener> {

    public interface ChanceGameIntroFragmentListener extends Completable, ChanceGameChoosable, UrlLoadable {
    }

    /**
     * 0 means no campaign: loadData then completes the screen without any network call.
     */
    private int chanceGameCampaignId = 0;

    public ChanceGameIntroFragment() {
        super();
    }

    /**
     * Stores the id under the same key that onCreate reads back; a fragment built without this
     * factory keeps the id at 0.
     */
    public static ChanceGameIntroFragment getInstance(int chanceGameCampaignId) {
        ChanceGameIntroFragment fragment = new ChanceGameIntroFragment();
        fragment.setFragmentListenerType(ChanceGameIntroFragmentListener.class);

        Bundle args = new Bundle();
        args.putInt("chanceGameCampaignId", chanceGameCampaignId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Chance_Game_Intro);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Chance_Game_Intro);
    }

    private void loadData() {
        if(chanceGameCampaignId == 0) {
            getFragmentListener().onComplete();

        } else {
            GameProvider.getChanceGameCampaign(getActivity(), chanceGameCampaignId, new NetworkLoadableTypedCompletable<ChanceGameCampaign>() {
                @Override
                public void onComplete(final ChanceGameCampaign result) {
                    // The fetch can outlast the fragment, so a result that arrives after it stops
                    // being active is dropped.
                    if (!getFragmentIsActive()) {
                        return;
                    }

                    // Posting defers the image work until this callback, including logFragment
                    // below, has returned; by then the view may be gone, hence the second check.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!getFragmentIsActive() || getView() == null) {
                                return;
                            }
                            final ImageView introImage = (ImageView) getView().findViewById(R.id.ChanceGameIntro_Image);
                            ViewGroup.LayoutParams lp = introImage.getLayoutParams();
                            // Width is three quarters of the smallest window side, e.g. 1080 px
                            // gives 810 px; the height is set only once the bitmap is known.
                            lp.width = (int) (0.75 * (double) ViewHelper.getActivitySmallestWindowWidthInPixels(getActivity()));
                            ImageProvider.downloadImageAsync(ChanceGameIntroFragment.this, result.getImagePath() + result.getIntroImage(), introImage, new TypedCompletableWithReturn<Bitmap, Boolean>() {
                                @Override
                                public Boolean onComplete(Bitmap response) {
                                    if (!getFragmentIsActive()) {
                                        return true;
                                    }

                                    // Keeps the bitmap's aspect ratio in integer math, multiplying
                                    // before dividing: width 810 with a 600x400 bitmap gives
                                    // 810*400/600 = 540.
                                    introImage.getLayoutParams().height = introImage.getLayoutParams().width * response.getHeight() / response.getWidth();
                                    // On API levels below this the image appears at full size
                                    // without any animation.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                        // Grows the image from quarter size and half opacity to
                                        // full over 300 ms, slowing toward the end.
                                        AnimatorSet set = new AnimatorSet();
                                        set.playTogether(
                                                ObjectAnimator.ofFloat(introImage, View.SCALE_X, 0.25f, 1),
                                                ObjectAnimator.ofFloat(introImage, View.SCALE_Y, 0.25f, 1),
                                                ObjectAnimator.ofFloat(introImage, View.ALPHA, 0.5f, 1));
                                        set.setInterpolator(new DecelerateInterpolator());
                                        set.setDuration(300);
                                        set.start();
                                    }
                                    return false;
                                }
                            });
                        }
                    });
                    // Logs the page view as soon as the campaign arrives, before the image is
                    // sized or downloaded.
                    logFragment();
                }

                @Override
                public void onGoingToNetwork() {

                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Reads the id before the base onCreate runs, so it is in place by the time onStart
        // triggers loadData.
        if((bundle != null) && (bundle.containsKey("chanceGameCampaignId"))) {
            this.chanceGameCampaignId = bundle.getInt("chanceGameCampaignId", 0);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chance_game_intro_view, container, false);
        View playNowButtonView = rootView.findViewById(R.id.ChanceGameIntro_PlayNowButton);
        playNowButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentListener().onChanceGameChosen(chanceGameCampaignId);
            }
        });

        View officialRulesView = rootView.findViewById(R.id.ChanceGameIntro_OfficialRules);
        officialRulesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds an https address from the site base and rules path resources; opening it
                // is left to the listener.
                getFragmentListener().onLoadUrl("https://" + getString(R.string.url_site_base) + getString(R.string.url_chance_game_rules));
            }
        });

        View continueShoppingView = rootView.findViewById(R.id.ChanceGameIntro_ContinueShopping);
        continueShoppingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without playing, through the same onComplete that loadData uses when no
                // campaign id was given.
                getFragmentListener().onComplete();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen fetches the campaign and resizes the
        // image again.
        loadData();
    }

}
