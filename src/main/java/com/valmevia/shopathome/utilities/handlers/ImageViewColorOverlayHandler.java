/*
 * Completion callback that, once an image load reports success, applies a color filter to an
 * ImageView: either a plain overlay of the color at the given alpha, or a grayscale, lightened
 * image tinted by that color. Both references are weak, so a collected view is skipped, and when a
 * fragment is held the filter is applied only while that fragment is active or added.
 */
package com.valmevia.shopathome.utilities.handlers;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.interfaces.BooleanCompletable;
import com.valmevia.shopathome.utilities.fragments.AbstractBaseDialogFragment;
import com.valmevia.shopathome.utilities.fragments.AbstractBaseFragment;

import java.lang.ref.WeakReference;

/**
 * Handler for setting color overlay of image view when loaded
 */
public class ImageViewColorOverlayHandler implements BooleanCompletable {

    /**
     * Built through the public constructor this refers to null, which onComplete treats as no
     * fragment condition.
     */
    private WeakReference<Fragment> fragment;
    private WeakReference<ImageView> imageView;


    private boolean desaturate = false;
    @IntRange(from = 0, to = 255)
    private int overlayAlpha = 255;

    @ColorInt
    private int overlayColor = 0x00000000;

    private ImageViewColorOverlayHandler(Fragment fragment, ImageView imageView, @ColorInt int overlayColor, @IntRange(from = 0, to = 255) int overlayAlpha, boolean desaturate) {
        this.fragment = new WeakReference<>(fragment);

        this.imageView = new WeakReference<>(imageView);
        this.overlayColor = overlayColor;
        this.overlayAlpha = overlayAlpha;
        this.desaturate = desaturate;
    }

    public ImageViewColorOverlayHandler(ImageView imageView, @ColorInt int overlayColor, @IntRange(from = 0, to = 255) int overlayAlpha, boolean desaturate) {
        this(null, imageView, overlayColor, overlayAlpha, desaturate);
    }

    @Override
    public void onComplete(Boolean successful) {
        // The filter is applied only on success with a live ImageView, and only if there is no
        // fragment, a plain fragment that is added, or a base fragment type that reports itself
        // active.
        if(successful && imageView.get() != null && ((fragment.get() == null) || (!(fragment.get() instanceof AbstractBaseFragment) && !(fragment.get() instanceof AbstractBaseDialogFragment) && fragment.get().isAdded()) || (fragment.get() instanceof AbstractBaseFragment && ((AbstractBaseFragment)fragment.get()).getFragmentIsActive() || (fragment.get() instanceof AbstractBaseDialogFragment && ((AbstractBaseDialogFragment)fragment.get()).getFragmentIsActive())))){
            int alphaColor = ResourcesHelper.getAlphaColor(overlayColor, overlayAlpha);
            if(desaturate) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);


                ColorMatrix lightenMatrix = new ColorMatrix();
                // After desaturation each channel becomes 0.3 × gray + 215, so black maps to 215
                // and white to about 291, clamped to 255, which squeezes the image into a narrow
                // light range.
                lightenMatrix.set(new float[]{
                        .3f, 0, 0, 0, 215, //r -> r
                        0, .3f, 0, 0, 215, //g -> g
                        0, 0, .3f, 0, 215, //b -> b
                        0, 0, 0, 1, 0}); //a -> a

                matrix.postConcat(lightenMatrix);

                ColorMatrix tintMatrix = new ColorMatrix();
                tintMatrix.setScale(Color.red(alphaColor) / 255f, Color.green(alphaColor) / 255f, Color.blue(alphaColor) / 255f, Color.alpha(alphaColor) / 255f);
                // The tint then scales each channel by the overlay color's component over 255; for
                // example pure red keeps only the red channel, and alpha is scaled the same way.
                matrix.postConcat(tintMatrix);

                imageView.get().setColorFilter(new ColorMatrixColorFilter(matrix));
            } else {
                // SRC_OVER draws the color with its alpha over the image; for example, alpha 128
                // covers the image about halfway.
                imageView.get().setColorFilter(alphaColor, PorterDuff.Mode.SRC_OVER);
            }
        }
    }
}
