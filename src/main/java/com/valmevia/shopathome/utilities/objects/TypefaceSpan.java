/*
 * A text span that applies one fixed Typeface to the text it covers and turns on subpixel
 * positioning while keeping any paint flags already set. Doing the same in both the draw and
 * measure hooks keeps measured widths matching the drawn glyphs.
 */
package com.valmevia.shopathome.utilities.objects;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan
{
	private final Typeface mTypeface;

	public TypefaceSpan(Typeface typeface)
	{
		super();
		mTypeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		ds.setTypeface(mTypeface);
		ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateMeasureState(TextPaint ds)
	{
		ds.setTypeface(mTypeface);
		ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
