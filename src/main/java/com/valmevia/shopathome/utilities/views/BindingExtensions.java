/*
 * Static data-binding adapters that let layout XML set merchant logos, downloaded images with an
 * optional overlay, drawable and image tints, layout sizes, margins, padding in dips, HTML text,
 * typefaces and text colours on views. Each adapter writes the bound value straight onto the view,
 * and no state is kept between calls. The dip variants convert through ViewHelper.getPixelsForDips
 * before writing. The layout-param adapters read the view's current params, change one field and
 * hand the same object back with setLayoutParams.
 */
package com.valmevia.shopathome.utilities.views;

import android.databinding.BindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.StatusHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.utilities.handlers.ImageViewColorOverlayHandler;

public class BindingExtensions {

    /**
     * A null merchant, or an id of zero or below, resets the logo with clear(). Otherwise the id,
     * name and logo URL go to MerchantLogo.load, which decides whether a reset and fade are
     * needed.
     */
    @BindingAdapter({"merchant"})
    public static void loadMerchantLogo(MerchantLogo merchantLogo, MerchantData merchant) {

        if (merchant != null && merchant.getMerchantId() > 0)
            merchantLogo.load(merchant.getMerchantId(), merchant.getMerchantName(), merchant.getMerchantLogoUrl());
        else
            merchantLogo.clear();
    }

    /**
     * Replaces the framework handling of contentDescription. Clickability is read at bind time, so
     * a view made clickable only afterwards gets no long-press toast.
     */
    @SuppressWarnings("unused")
    @BindingAdapter({"android:contentDescription"})
    public static void setContentDescriptionToast(View view, String contentDescription) {

        view.setContentDescription(contentDescription);

        if (view.isClickable())
            StatusHelper.setLongClickContentDescriptionToast(view.getContext(), view, true);
    }

    @BindingAdapter({"android:drawableLeft", "android:tint"})
    public static void setDrawableLeftAndTint(TextView view, Drawable drawableLeft, @ColorInt int tintColor) {

        // mutate() gives this drawable its own state, so the tint below does not spread to other
        // drawables loaded from the same resource.
        drawableLeft = DrawableCompat.wrap(drawableLeft).mutate();

        // A tint of 0 (fully transparent) leaves the drawable's own colours untouched instead of
        // tinting it away.
        if (tintColor != 0)
            DrawableCompat.setTint(drawableLeft, tintColor);

        TextViewBindingAdapter.setDrawableLeft(view, drawableLeft);
    }

    @BindingAdapter({"imageUrl"})
    public static void setImageUrl(ImageView view, String imageUrl) {

        ImageProvider.downloadImageAsync(view.getContext(), imageUrl, view);
    }

    @BindingAdapter({"imageUrl", "overlayColor"})
    public static void setImageUrlAndOverlayColor(ImageView view, String imageUrl, @ColorInt int overlayColor) {

        // Same as the three-attribute form with desaturation turned off.
        setImageUrlOverlayColorAndDesaturation(view, imageUrl, overlayColor, false);
    }

    @BindingAdapter({"imageUrl", "overlayColor", "desaturate"})
    public static void setImageUrlOverlayColorAndDesaturation(ImageView view, String imageUrl, @ColorInt int overlayColor, boolean desaturate) {

        // The handler, built from the view, the overlay colour, 225 and the desaturate flag, is
        // passed to the download along with the target view.
        ImageProvider.downloadImageAsync(view.getContext(), imageUrl, view, new ImageViewColorOverlayHandler(view, overlayColor, 225, desaturate));
    }

    @BindingAdapter({"android:layout_height"})
    public static void setLayoutHeight(View view, int height) {

        // This assumes the view already has layout params; only the height field is changed.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;

        // Handing the params back through setLayoutParams requests a new layout, which assigning
        // the field alone would not do.
        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter({"layout_height_dp"})
    public static void setLayoutHeightDP(View view, int height) {

        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are sentinels, not sizes, so they pass through
        // unscaled. Any other value is treated as dips and converted to pixels.
        if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT)
            setLayoutHeight(view, height);
        else
            setLayoutHeight(view, ViewHelper.getPixelsForDips(view.getContext(), height));
    }

    @BindingAdapter({"android:layout_margin"})
    public static void setLayoutMargin(View view, float size) {

        // Views whose params carry no margins are left unchanged, and the same holds for each
        // single-side margin adapter below.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
            return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // The float is truncated by the cast, so 12.7 becomes 12 on all four sides.
        layoutParams.setMargins((int)size, (int)size, (int)size, (int)size);

        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter({"android:layout_marginBottom"})
    public static void setLayoutMarginBottom(View view, float size) {

        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
            return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // The other three margins are re-read from the params so that only the bottom changes. The
        // left, right and top adapters below follow the same pattern.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int)size);

        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter({"android:layout_marginLeft"})
    public static void setLayoutMarginLeft(View view, float size) {

        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
            return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        layoutParams.setMargins((int)size, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter({"android:layout_marginRight"})
    public static void setLayoutMarginRight(View view, float size) {

        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
            return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, (int)size, layoutParams.bottomMargin);

        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter({"android:layout_marginTop"})
    public static void setLayoutMarginTop(View view, float size) {

        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
            return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, (int)size, layoutParams.rightMargin, layoutParams.bottomMargin);

        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter({"android:layout_width"})
    public static void setLayoutWidth(View view, int width) {

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;

        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter({"layout_width_dp"})
    public static void setLayoutWidthDP(View view, int width) {

        // Mirrors setLayoutHeightDP, so -1 and -2 keep their meaning here as well.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT)
            setLayoutWidth(view, width);
        else
            setLayoutWidth(view, ViewHelper.getPixelsForDips(view.getContext(), width));
    }

    @BindingAdapter({"paddingBottomDp"})
    public static void setPaddingBottomDp(View view, int padding) {

        // Each single-side padding adapter keeps the three current paddings and converts only its
        // own side from dips.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), ViewHelper.getPixelsForDips(view.getContext(), padding));
    }

    @BindingAdapter({"paddingDp"})
    public static void setPaddingDp(View view, int padding) {

        // The same dip value is converted once for each of the four sides.
        view.setPadding(ViewHelper.getPixelsForDips(view.getContext(), padding), ViewHelper.getPixelsForDips(view.getContext(), padding),
                ViewHelper.getPixelsForDips(view.getContext(), padding), ViewHelper.getPixelsForDips(view.getContext(), padding));
    }

    @BindingAdapter({"paddingLeftDp"})
    public static void setPaddingLeftDp(View view, int padding) {

        view.setPadding(ViewHelper.getPixelsForDips(view.getContext(), padding), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    @BindingAdapter({"paddingRightDp"})
    public static void setPaddingRightDp(View view, int padding) {

        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), ViewHelper.getPixelsForDips(view.getContext(), padding), view.getPaddingBottom());
    }

    @BindingAdapter({"paddingTopDp"})
    public static void setPaddingTopDp(View view, int padding) {

        view.setPadding(view.getPaddingLeft(), ViewHelper.getPixelsForDips(view.getContext(), padding), view.getPaddingRight(), view.getPaddingBottom());
    }

    @BindingAdapter({"text_spanned"})
    public static void setSpanned(TextView view, String text) {

        // The string is parsed as HTML through TextHelper, so markup such as bold tags becomes
        // styled text rather than literal characters.
        view.setText(TextHelper.fromHtml(text));
    }

    /**
     * Two srcCompat overloads exist, and data binding chooses one by the bound expression's type.
     * A resource-id int lands here, and a Drawable lands in the next overload.
     */
    @BindingAdapter({"srcCompat"})
    public static void setSrcCompat(ImageView view, @DrawableRes int src) {

        view.setImageResource(src);
    }

    @BindingAdapter({"srcCompat"})
    public static void setSrcCompat(ImageView view, Drawable drawable) {

        view.setImageDrawable(drawable);
    }

    @BindingAdapter({"android:tint"})
    public static void setTint(ImageView view, @ColorInt int tintColor) {

        // 0 clears any filter, because under SRC_IN a transparent colour would blank the image.
        // SRC_IN keeps the image's alpha shape but paints it entirely in the tint colour.
        if (tintColor == 0)
            view.clearColorFilter();
        else
            view.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }
    /**
     * Not a binding adapter; callers pass a colour resource. It is resolved to a colour int, then
     * reuses setTint, so a resource resolving to 0 also clears the filter.
     */
    public static void setTintRes(ImageView view,  @ColorRes int tintColor) {

        setTint(view, ResourcesHelper.getColor(view.getContext(), tintColor));
    }

    @BindingAdapter({"typefaceType"})
    public static void setTypefaceType(View view, TypefaceProvider.TypefaceType typefaceType) {

        TypefaceProvider.setTypeface(view.getContext(), typefaceType, view);
    }

    @BindingAdapter({"textColorRes"})
    public static void setTextColorRes(TextView view, @ColorRes int colorRes) {

        view.setTextColor(ResourcesHelper.getColor(view.getContext(), colorRes));
    }

}
