package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for Google Maps' BitmapDescriptor (the served play-services-maps needs AndroidX): a
 * marker image, given as a bitmap or as a drawable resource that is drawn into a bitmap on first
 * use.
 */
public final class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /**
     * Used by the map to draw the image.
     *
     * @param context a context to load a resource with
     * @return the image, or null when the resource can't be drawn
     */
    public synchronized Bitmap getBitmap(Context context) {
        if (this.bitmap == null && this.resourceId != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, this.resourceId);
            if (drawable instanceof BitmapDrawable) {
                this.bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable != null) {
                int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
                int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
                int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
                this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(this.bitmap));
            }
        }
        return this.bitmap;
    }
}
