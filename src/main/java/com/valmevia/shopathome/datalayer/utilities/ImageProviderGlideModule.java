/*
 * Sets app-wide Glide options, choosing the decode format by API level and adding no components.
 */
package com.valmevia.shopathome.datalayer.utilities;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * {@link GlideModule} implementation that sets certain options for the whole
 * application.
 */
public class ImageProviderGlideModule implements GlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// Below Android N the builder is left untouched, so Glide keeps its default decode format.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
		}
	}

	/**
	 * Empty, so Glide's default components stay unchanged.
	 */
	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
