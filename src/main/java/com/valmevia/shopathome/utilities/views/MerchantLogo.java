/*
 * A FrameLayout that shows a merchant's logo image, a default-logo container as fallback, and the
 * merchant name. On construction it inflates its binding, hides both images and waits for the
 * first pre-draw; there it scales padding, text size and line count to the measured size, then
 * replays any load made earlier. load stores the merchant, resets the view when the id changes,
 * and downloads the logo only once that first pre-draw has fired. When the download completes,
 * either the logo or the default container is revealed, with a fade when the merchant changed and
 * the download took over 100 ms.
 */
package com.valmevia.shopathome.utilities.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.BooleanCompletable;
import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.databinding.MerchantLogoViewBinding;

import java.util.Date;

public class MerchantLogo extends FrameLayout {

    private Context context;
    /**
     * 0 means no merchant; onPreDraw replays a load only when this is above 0.
     */
    private int merchantId = 0;
    private String merchantLogoUrl = "";
    private String merchantName = "";
    private MerchantLogoViewBinding merchantLogoViewBinding;
    /**
     * Set on the first pre-draw. Until then, load stores values but defers the download, so sizes
     * are known before images arrive.
     */
    private boolean preDrawFired = false;

    public MerchantLogo(Context context) {

        this(context, null);
    }

    public MerchantLogo(Context context, AttributeSet attributeSet) {

        this(context, attributeSet, 0);
    }

    /**
     * Each constructor ends in initView, so the binding exists before any public method can run.
     */
    public MerchantLogo(Context context, AttributeSet attributeSet, int defaultStyleResourceId) {

        super(context, attributeSet, defaultStyleResourceId);

        initView(context);
    }

    @TargetApi(21)
    public MerchantLogo(Context context, AttributeSet attributeSet, int defaultStyleAttributeId, int defaultStyleResourceId) {

        super(context, attributeSet, defaultStyleAttributeId, defaultStyleResourceId);

        initView(context);
    }

    /**
     * Zeroing merchantId makes the next load of any positive id count as a change, which brings
     * back the reset and the fade.
     */
    public void clear() {

        setBeginningViewState();

        ImageProvider.clearImageView(this.merchantLogoViewBinding.MerchantLogoLogo);

        this.merchantLogoViewBinding.setMerchantName("");

        this.merchantId = 0;
        this.merchantLogoUrl = "";
        this.merchantName = "";
    }

    private void initView(Context context) {

        this.context = context;

        // The layout is inflated without a parent and then attached with addView below.
        this.merchantLogoViewBinding = MerchantLogoViewBinding.inflate((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        final View rootView = this.merchantLogoViewBinding.getRoot();

        this.addView(rootView);

        // In the layout editor only a placeholder name is shown; the typeface lookup and the
        // pre-draw sizing are skipped.
        if (this.isInEditMode())
            this.merchantLogoViewBinding.setMerchantName("Merchant Name");
        else {
            this.setBeginningViewState();

            this.merchantLogoViewBinding.MerchantLogoMerchantName.setTypeface(TypefaceProvider.getTypeface(this.getContext(), TypefaceProvider.TypefaceType.RobotoCondensedBold));

            // Once the size is known, scale padding, text size and line count to it
            getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {

                            // The listener removes itself on its first call, and preDrawFired also
                            // guards against running the sizing twice. Returning true lets the
                            // frame draw.
                            getViewTreeObserver().removeOnPreDrawListener(this);

                            if (preDrawFired)
                                return true;

                            preDrawFired = true;

                            int rootViewWidth = rootView.getWidth();

                            int defaultLogoPaddingResourceId = R.dimen.Form_ItemPadding_Small;

                            // Width tiers are compared in dips, largest first. For example, 220 dp
                            // selects MediumLarge, and anything under 100 dp keeps Small.
                            if (rootViewWidth >= ViewHelper.getPixelsForDips(getContext(), 300))
                                defaultLogoPaddingResourceId = R.dimen.Form_ItemPadding_Huge;
                            else if (rootViewWidth >= ViewHelper.getPixelsForDips(getContext(), 250))
                                defaultLogoPaddingResourceId = R.dimen.Form_ItemPadding_Large;
                            else if (rootViewWidth >= ViewHelper.getPixelsForDips(getContext(), 200))
                                defaultLogoPaddingResourceId = R.dimen.Form_ItemPadding_MediumLarge;
                            else if (rootViewWidth >= ViewHelper.getPixelsForDips(getContext(), 150))
                                defaultLogoPaddingResourceId = R.dimen.Form_ItemPadding_Medium;
                            else if (rootViewWidth >= ViewHelper.getPixelsForDips(getContext(), 100))
                                defaultLogoPaddingResourceId = R.dimen.Form_ItemPadding_MediumSmall;

                            int defaultLogoPadding = getResources().getDimensionPixelSize(defaultLogoPaddingResourceId);

                            merchantLogoViewBinding.MerchantLogoDefaultLogoContainer.setPadding(defaultLogoPadding, defaultLogoPadding, defaultLogoPadding, defaultLogoPadding);

                            // The text size in dips is the name view's width in dips times 8/48,
                            // floored, with a minimum of 8. A 120 dp wide name gives floor(960/48)
                            // = 20; 36 dp gives 6, which is raised to 8.
                            merchantLogoViewBinding.MerchantLogoMerchantName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewHelper.getPixelsForDips(getContext(),
                                    Math.max(8, (int)Math.floor((ViewHelper.getDipsForPixels(getContext(), merchantLogoViewBinding.MerchantLogoMerchantName.getWidth()) * 8.0) / 48.0))));

                            // Height over width above 0.85 allows three lines. A 100×100 logo
                            // (ratio 1.0) gets 3; a 100×60 one (0.6) gets 2.
                            merchantLogoViewBinding.MerchantLogoMerchantName.setLines((((double)rootView.getHeight() / (double)rootViewWidth) > 0.85 ? 3 : 2));

                            // Replays a load that arrived before layout, because load skipped the
                            // download then.
                            if (merchantId > 0)
                                load(merchantId, merchantName, merchantLogoUrl);

                            return true;
                        }
                    }
            );
        }
    }

    public void load(int merchantId, String merchantName, String merchantLogoUrl) {

        // The change check must come before the fields are overwritten. Reloading the same id
        // keeps whatever is currently shown instead of hiding it.
        final boolean merchantChanged = (this.merchantId != merchantId);

        this.merchantId = merchantId;
        this.merchantLogoUrl = merchantLogoUrl;
        this.merchantName = merchantName;

        if (merchantChanged)
            this.setBeginningViewState();

        // Before the first pre-draw only the fields and the name are set; onPreDraw starts the
        // download later.
        if (this.preDrawFired) {

            final long downloadStartMillis = new Date().getTime();

            ImageProvider.downloadImageAsync(this.getContext(), this.merchantLogoUrl, this.merchantLogoViewBinding.MerchantLogoLogo, new BooleanCompletable() {
                @Override
                public void onComplete(Boolean success) {

                    // Success shows the logo and failure shows the default container. A fade is
                    // used only for a new merchant whose download took over 100 ms, so a quick
                    // result appears at once.
                    if (success)
                        setMerchantLogoVisible(merchantChanged && (new Date().getTime() - downloadStartMillis) > 100);
                    else
                        setDefaultLogoVisible(merchantChanged && (new Date().getTime() - downloadStartMillis) > 100);
                }
            });
        }

        // A null or empty name falls back to the "image not available" label.
        if (this.merchantName != null && this.merchantName.length() > 0)
            this.merchantLogoViewBinding.setMerchantName(this.merchantName);
        else
            this.merchantLogoViewBinding.setMerchantName(this.context.getString(R.string.label_image_not_available));
    }

    private void setBeginningViewState() {

        // INVISIBLE rather than GONE keeps both views' layout space. Clearing animations stops any
        // fade still running on a view that is now hidden.
        ViewHelper.setBulkViewVisibility(View.INVISIBLE, this.merchantLogoViewBinding.MerchantLogoDefaultLogoContainer, this.merchantLogoViewBinding.MerchantLogoLogo);

        this.merchantLogoViewBinding.MerchantLogoLogo.clearAnimation();
        this.merchantLogoViewBinding.MerchantLogoDefaultLogoContainer.clearAnimation();
    }

    private void setDefaultLogoVisible(boolean animate) {

        ViewHelper.setBulkViewVisibility(View.VISIBLE, this.merchantLogoViewBinding.MerchantLogoDefaultLogoContainer);

        if (animate) {
            // A 300 ms fade from fully transparent to opaque; setMerchantLogoVisible uses the same
            // fade.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(300);
            this.merchantLogoViewBinding.MerchantLogoDefaultLogoContainer.startAnimation(alphaAnimation);
        }
    }

    @SuppressWarnings("unused")
    public void setImageResource(int imageResourceId) {

        // Shows a local drawable at once without a fade. The stored merchant fields are left as
        // they were.
        this.setBeginningViewState();

        this.merchantLogoViewBinding.MerchantLogoLogo.setImageResource(imageResourceId);

        this.setMerchantLogoVisible(false);
    }

    private void setMerchantLogoVisible(boolean animate) {

        ViewHelper.setBulkViewVisibility(View.VISIBLE, this.merchantLogoViewBinding.MerchantLogoLogo);

        if (animate) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(300);

            this.merchantLogoViewBinding.MerchantLogoLogo.startAnimation(alphaAnimation);
        }
    }
}
