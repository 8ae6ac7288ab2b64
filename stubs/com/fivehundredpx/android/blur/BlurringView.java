package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for 500px's BlurringView (com.fivehundredpx:blurringview is served by no registry). It
 * draws the view given to {@link #setBlurredView(View)} as seen behind it, blurred: that view is
 * drawn scaled down by the downsample factor, box-blurred there with the blur radius, drawn scaled
 * up again over this view's area, and covered with the overlay colour.
 */
public class BlurringView extends View {
    private static final int MAX_BLUR_RADIUS = 25;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View blurredView;
    private int downsampleFactor = 4;
    private int blurRadius = 15;
    private int overlayColor = Color.argb(170, 255, 255, 255);
    private Bitmap downsampled;
    private int[] pixels;
    private boolean drawing;

    /**
     * @param context the view's context
     */
    public BlurringView(Context context) {
        super(context);
    }

    /**
     * @param context the view's context
     * @param attrs   the layout's attributes
     */
    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param blurredView the view to show blurred; it should lie behind this one, not contain it
     */
    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    /**
     * @param factor how many times smaller the view is drawn before blurring, at least 1
     */
    public void setDownsampleFactor(int factor) {
        this.downsampleFactor = Math.max(1, factor);
        invalidate();
    }

    /**
     * @param radius the blur radius in downsampled pixels, 0 to 25
     */
    public void setBlurRadius(int radius) {
        this.blurRadius = Math.max(0, Math.min(MAX_BLUR_RADIUS, radius));
        invalidate();
    }

    /**
     * @param color the colour drawn over the blurred image
     */
    public void setOverlayColor(int color) {
        this.overlayColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View source = this.blurredView;
        if (source != null && !this.drawing && source.getWidth() > 0 && source.getHeight() > 0) {
            this.drawing = true;
            try {
                int width = Math.max(1, source.getWidth() / this.downsampleFactor);
                int height = Math.max(1, source.getHeight() / this.downsampleFactor);
                if (this.downsampled == null || this.downsampled.getWidth() != width || this.downsampled.getHeight() != height) {
                    this.downsampled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    this.pixels = new int[width * height];
                }
                this.downsampled.eraseColor(Color.TRANSPARENT);
                Canvas downsampledCanvas = new Canvas(this.downsampled);
                downsampledCanvas.scale(1f / this.downsampleFactor, 1f / this.downsampleFactor);
                source.draw(downsampledCanvas);

                this.downsampled.getPixels(this.pixels, 0, width, 0, 0, width, height);
                boxBlur(this.pixels, width, height, this.blurRadius);
                this.downsampled.setPixels(this.pixels, 0, width, 0, 0, width, height);

                canvas.save();
                // Lines the image up with where the blurred view lies behind this one.
                canvas.translate(source.getX() - getX(), source.getY() - getY());
                canvas.scale(this.downsampleFactor, this.downsampleFactor);
                canvas.drawBitmap(this.downsampled, 0, 0, this.bitmapPaint);
                canvas.restore();
            } finally {
                this.drawing = false;
            }
        }
        canvas.drawColor(this.overlayColor);
    }

    /**
     * Blurs the ARGB pixels in place, a horizontal then a vertical running mean of 2 * radius + 1
     * pixels, with the edge pixels repeated beyond the edges.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius) {
        if (radius <= 0) {
            return;
        }
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            blurLine(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pixels, x, width, height, radius, line);
        }
    }

    private static void blurLine(int[] pixels, int start, int step, int length, int radius, int[] line) {
        int window = 2 * radius + 1;
        int[] sums = new int[4];
        for (int offset = -radius; offset <= radius; offset++) {
            add(sums, pixels[start + clamp(offset, length) * step], 1);
        }
        for (int index = 0; index < length; index++) {
            line[index] = (sums[0] / window) << 24 | (sums[1] / window) << 16 | (sums[2] / window) << 8 | sums[3] / window;
            add(sums, pixels[start + clamp(index + radius + 1, length) * step], 1);
            add(sums, pixels[start + clamp(index - radius, length) * step], -1);
        }
        for (int index = 0; index < length; index++) {
            pixels[start + index * step] = line[index];
        }
    }

    private static void add(int[] sums, int pixel, int sign) {
        sums[0] += sign * (pixel >>> 24);
        sums[1] += sign * (pixel >> 16 & 0xff);
        sums[2] += sign * (pixel >> 8 & 0xff);
        sums[3] += sign * (pixel & 0xff);
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
