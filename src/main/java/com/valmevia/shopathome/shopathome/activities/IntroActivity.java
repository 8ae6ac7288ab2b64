/*
 * Shows one intro screen chosen from the launching intent's extras: a web page from
 * INTENT_EXTRA_INITIAL_URL, or else a native chance-game intro picked by
 * INTENT_EXTRA_NATIVE_INTRO_TYPE. If neither applies, it finishes at once. A chosen chance game is
 * returned to the caller as a RESULT_OK intent holding a type code and the game id. While the web
 * page is showing, following a link into the ForYou site area closes the screen instead of loading
 * that link.
 */
package com.valmevia.shopathome.shopathome.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.enums.SiteArea;
import com.valmevia.shopathome.shopathome.fragments.ChanceGameIntroFragment;
import com.valmevia.shopathome.shopathome.utilities.Utilities;
import com.valmevia.shopathome.utilities.fragments.WebViewFragment;

import java.util.Locale;

public class IntroActivity extends BaseActivity implements ChanceGameIntroFragment.ChanceGameIntroFragmentListener {

    @Override
    protected int getPrimaryFragmentContainerId() {
        return R.id.SingleFragmentView_FragmentContainer;
    }

    public static final String INTENT_EXTRA_INITIAL_URL = "InitialUrl";
    public static final String INTENT_EXTRA_NATIVE_INTRO_TYPE = "NativeIntroType";
    public static final String INTENT_EXTRA_NATIVE_INTRO_ID = "NativeIntroId";

    public enum NativeIntroType {
        None,
        ChanceGame
    }

    public static final String INTENT_RESPONSE_KEY_RESPONSE_TYPE = "ResponseType";
    public static final String INTENT_RESPONSE_KEY_RESPONSE_ID = "ResponseId";

    /**
     * Codes stored under INTENT_RESPONSE_KEY_RESPONSE_TYPE in the result intent; only the
     * chance-game code is written in this class.
     */
    public static final int INTENT_RESPONSE_TYPE_NONE = 0;

    public static final int INTENT_RESPONSE_TYPE_CHANCE_GAME = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view);

        // Skipped when a primary fragment already exists, so a recreated activity does not add a
        // second fragment on top of the restored one.
        if (getPrimaryFragment() == null) {
            if (getIntent() == null || getIntent().getExtras() == null) { onComplete(); }
            else {
                String url = getIntent().getStringExtra(INTENT_EXTRA_INITIAL_URL);
                if (!TextHelper.isNullOrWhitespace(url)) {
                    if (!url.toLowerCase(Locale.US).startsWith("http")) {
                        url = "https://" + getString(R.string.url_site_base) + "/" + url;
                    }

                    WebViewFragment fragment = WebViewFragment.getInstance(url);
                    getSupportFragmentManager().beginTransaction().add(getPrimaryFragmentContainerId(), fragment).commit();
                } else {
                    // None is used when the type extra is absent, and that case finishes the
                    // activity through onComplete.
                    NativeIntroType type = NativeIntroType.None;
                    if (getIntent().hasExtra(INTENT_EXTRA_NATIVE_INTRO_TYPE)) {
                        type = (NativeIntroType)getIntent().getSerializableExtra(INTENT_EXTRA_NATIVE_INTRO_TYPE);
                    }

                    switch (type) {
                        case ChanceGame: {
                            // Immersive mode is entered only for the native chance-game intro, not
                            // for the web page.
                            ViewHelper.enterImmersiveStickyMode(this);
                            // When the id extra is missing, 0 is passed to the fragment.
                            ChanceGameIntroFragment fragment = ChanceGameIntroFragment.getInstance(getIntent().getIntExtra(INTENT_EXTRA_NATIVE_INTRO_ID, 0));
                            getSupportFragmentManager().beginTransaction().add(getPrimaryFragmentContainerId(), fragment).commit();
                        } break;

                        case None:
                        default:
                            onComplete();
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onComplete() {
        supportFinishAfterTransition();
    }

    @Override
    public void onChanceGameChosen(int gameId) {
        Intent response = new Intent();
        response.putExtra(INTENT_RESPONSE_KEY_RESPONSE_TYPE, INTENT_RESPONSE_TYPE_CHANCE_GAME);
        response.putExtra(INTENT_RESPONSE_KEY_RESPONSE_ID, gameId);
        // The caller reads back type 2 and the chosen game id under the two response keys.
        setResult(RESULT_OK, response);
        supportFinishAfterTransition();
    }

    @Override
    public void onWebViewCreated(WebView webView) {
        webView.getSettings().setSupportZoom(false);
    }

    @Override
    public boolean onWebViewShouldOverrideUrlLoading(WebView view, String url) {
        // Starts from the base class decision; a ForYou URL forces true, so the WebView does not
        // load it while the activity finishes.
        boolean shouldOverrideLoading = super.onWebViewShouldOverrideUrlLoading(view, url);
        if (Utilities.getSiteAreasForUrl(this, url).contains(SiteArea.ForYou)) {
            supportFinishAfterTransition();
            shouldOverrideLoading = true;
        }

        if (!shouldOverrideLoading) {
            // The scale is set only when the WebView will load the page itself.
            view.setInitialScale(Utilities.getIdealSiteViewScale(this));
        }

        return shouldOverrideLoading;
    }
}
