/*
 * Shows an in-store deal viewer fragment built from the launching intent's full extras bundle. The
 * fragment is added only when none is present, so after recreation the restored one stays. The
 * single-fragment layout supplies the container and the progress spinner.
 */
package com.valmevia.shopathome.shopathome.activities;

import android.os.Bundle;

import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.fragments.InStoreDealViewerFragment;

public class InStoreDealViewerActivity extends BaseActivity implements InStoreDealViewerFragment.InStoreDealViewerFragmentListener {

	@Override
	protected int getPrimaryFragmentContainerId() {
		return R.id.SingleFragmentView_FragmentContainer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_fragment_view);
		setProgressSpinnerViewId(R.id.SingleFragmentView_ProgressSpinner);
		if (getPrimaryFragment() == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(getPrimaryFragmentContainerId(), InStoreDealViewerFragment.getInstance(getIntent().getExtras()))
					.commit();
		}
	}
}
