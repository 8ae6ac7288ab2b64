package com.valmevia.shopathome.shopathome.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.enums.SiteArea;
import com.valmevia.shopathome.shopathome.utilities.Utilities;
import com.valmevia.shopathome.utilities.fragments.WebViewFragment;

import java.util.EnumSet;

/**
 * Activity hosting a web view that loads an initial URL and displays a title.
 */

public class WebViewActivity extends BaseActivity {
    /**
     * Intent Extra key - the value of the Intent Extra is the initial URL that the WebViewFragment should load.
     */
    @SuppressWarnings("unused")
    public final static String INTENT_EXTRA_INITIAL_URL = "InitialUrl";


    /**
     * Intent Extra key - the value is the title of the webpage that is being displayed by this WebViewActivity.
     * It may also be an empty string if the title is unknown.
     */
    @SuppressWarnings("unused")
    public final static String INTENT_EXTRA_TITLE = "Title";

    /**
     * Both default to empty, so with no extras the blank-title checks skip logging and onLoadUrl
     * receives "".
     */
    private String title = "";
    private String url = "";

    @Override
    public void onBackPressed() {
        if(getPrimaryFragment() instanceof WebViewFragment){
            supportFinishAfterTransition();
        }

        // Back clicks are logged only when a non-blank title is known.
        if (!TextHelper.isNullOrWhitespace(title)) {
            LoggingProvider.logEvent(WebViewActivity.this, new LoggingData().setTitle(getString(R.string.EventName_Back_Click_From) + " " + title));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_view);
        setProgressSpinnerViewId(R.id.SingleFragmentView_ProgressSpinner);

        // Extras are read whenever the intent carries them, the url only while there is no
        // primary fragment: a recreated activity keeps the page its restored web view shows.
        // Otherwise title and url keep their empty defaults.
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            if (getIntent().hasExtra(INTENT_EXTRA_TITLE)) {
                title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
            }
            if ((getPrimaryFragment() == null) && getIntent().hasExtra(INTENT_EXTRA_INITIAL_URL)) {
                url = getIntent().getStringExtra(INTENT_EXTRA_INITIAL_URL);
            }
        }

        if(!TextHelper.isNullOrWhitespace(title)){
            LoggingProvider.logImpression(WebViewActivity.this,new LoggingData().setTitle(title));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            if (!TextHelper.isNullOrWhitespace(title)) {
                LoggingProvider.logEvent(WebViewActivity.this, new LoggingData().setTitle(getString(R.string.EventName_Back_Click_From) + " " + title));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so the page is loaded again each time the activity returns
        // to the foreground.
        onLoadUrl(url);
        onDisplayTitle(title);
    }

    @Override
    protected int getPrimaryFragmentContainerId() {
        return R.id.SingleFragmentView_FragmentContainer;
    }

    @Override
    public boolean onWebViewShouldOverrideUrlLoading(WebView view, String url) {
        EnumSet<SiteArea> siteAreas = Utilities.getSiteAreasForUrl(this,url);
        // Zoom and the initial scale are set before the site-area check, so they also apply to
        // URLs that are handed back to the WebView.
        view.getSettings().setSupportZoom(false);
        view.setInitialScale(Utilities.getIdealSiteViewScale(this));
        if (siteAreas.contains(SiteArea.SAHMobile) ||
                siteAreas.contains(SiteArea.SAHPortal)) {
            // If this is a hostname that identifies this as the Shop At Home website, load the URL
            // in the main WebView.
            //noinspection deprecation
            view.loadUrl(url, com.valmevia.shopathome.datalayer.utilities.Utilities.getCustomHeaderMap(this, getResources().getBoolean(R.bool.dual_pane)));
            // Returning true tells the WebView this URL has been handled here. Returning false
            // below lets the WebView load it itself.
            return true;
        }
        return false;
    }

}
