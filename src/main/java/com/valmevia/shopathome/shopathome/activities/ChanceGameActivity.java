/*
 * Hosts the chance game fragment for the campaign id passed in the intent, using the generic
 * progress layout, and finishes when the fragment reports completion through onComplete. The
 * fragment is built only on first creation; after recreation, the fragment manager's restored
 * fragment is kept.
 */
package com.valmevia.shopathome.shopathome.activities;

import android.os.Bundle;
import android.os.Handler;

import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.helpers.helpers.DeviceHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.fragments.ChanceGameFragment;

public class ChanceGameActivity extends BaseActivity implements ChanceGameFragment.ChanceGameFragmentListener {
	/**
	 * Intent extra that holds the campaign id. When it is absent, the fragment receives 0.
	 */
	public static final String INTENT_EXTRA_CHANCE_GAME_CAMPAIGN_ID = "ChanceGameCampaignId";

	@Override
	public void onComplete() {
		supportFinishAfterTransition();
	}

	@Override
	protected int getPrimaryFragmentContainerId() {
		return R.id.GenericProgress_FragmentContainer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_progress_view);
		setProgressSpinnerViewId(R.id.GenericProgress_ProgressSpinner);
		if (getPrimaryFragment() == null) {
            // Cached data is freed before the game loads, on every first creation.
            CacheProvider.freeCacheMemory(this);
            // On low-memory devices, collect garbage and defer the fragment creation
            if (DeviceHelper.getMaximumDeviceMemoryClass(this) < 64) {
                System.gc();
                // The post runs the transaction in a later message on this thread's looper, after
                // onCreate has returned.
                new Handler()
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(getPrimaryFragmentContainerId(), ChanceGameFragment.getInstance(getIntent().getIntExtra(INTENT_EXTRA_CHANCE_GAME_CAMPAIGN_ID, 0)))
                                        .commit();
                            }
                        });
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(getPrimaryFragmentContainerId(), ChanceGameFragment.getInstance(getIntent().getIntExtra(INTENT_EXTRA_CHANCE_GAME_CAMPAIGN_ID, 0)))
                        .commit();
            }
		}
	}
}
