/*
 * Wraps Glide to load images from a URL or a drawable resource into an ImageView, into a sized
 * background request, or into Glide's disk cache only. It also sends a media-scanner broadcast and
 * looks up a photo's orientation. Every downloadImageAsync overload and loadDrawableResourceAsync
 * forwards to downloadImageAsyncWorker. The worker picks the fragment or context as the request
 * owner and builds one request with caching, placeholder, error image and size settings. It then
 * may attach a listener that reports to caller callbacks and the console log, and finally starts
 * the request. Every public overload passes isCacheable true, so those loads use the source disk
 * strategy and the memory cache.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;

import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.interfaces.BooleanCompletable;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletableWithReturn;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * <b>Description</b>: Provider methods for manipulating images. Alternatively you may use Glide directly.
 */

public class ImageProvider {
    private static final int IMAGE_SIZE_ORIGINAL = Integer.MIN_VALUE;
    /**
     * Sentinel meaning no explicit dimension. The worker calls override or a sized into only when
     * at least one side differs from it, and substitutes 1 for any side still at this value.
     */
    private static final int IMAGE_SIZE_AUTO = -2;
    /**
     * Source strategy caches only the original downloaded data, not resized or transformed
     * results.
     */
    private static final DiskCacheStrategy DISK_CACHE_STRATEGY = DiskCacheStrategy.SOURCE;

    // <editor-fold desc="Public image methods">

    public static void cacheRawImageToDisk(Context context, String url, final TypedCompletable<Boolean> listener) {
        // Fetches the source into Glide's disk cache without decoding it. A failed download
        // reports false to the listener.
        Glide.with(context)
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {
                    // Glide hands over the cached file, and the listener is told whether that file
                    // is present on disk.
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        if (listener != null)
                            listener.onComplete(resource.exists());
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (listener != null)
                            listener.onComplete(false);
                    }
                });
    }

    /**
     * Only empties the view's drawable; no Glide call is made here.
     */
    public static void clearImageView(ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    /**
     * Each downloadImageAsync overload is a thin forwarder to the worker: cacheable, no error
     * image, and auto size unless a width and height are passed. They differ only in request owner
     * (fragment or context), placeholder and which callback is wired. Passing a Fragment lets
     * Glide tie the request to that fragment's lifecycle.
     */
    public static void downloadImageAsync(Fragment context, String url, ImageView imageView) {
        downloadImageAsyncWorker(context, null, 0, url, true, imageView, IMAGE_SIZE_AUTO, IMAGE_SIZE_AUTO, 0, 0, null, null);
    }

    public static void downloadImageAsync(Context context, String url, ImageView imageView) {
        downloadImageAsyncWorker(null, context, 0, url, true, imageView, IMAGE_SIZE_AUTO, IMAGE_SIZE_AUTO, 0, 0, null, null);
    }

    /**
     * With no ImageView, the worker applies override(width, height) and starts a background
     * request of that size, so the bitmap reaches the caller only through contentListener. For
     * example, width 300 and height 200 decodes to 300x200, while a height of -2 would turn that
     * side into 1.
     */
    public static void downloadImageAsync(Context context, String url, int width, int height, final TypedCompletableWithReturn<Bitmap, Boolean> contentListener) {
        downloadImageAsyncWorker(null, context, 0, url, true, null, width, height, 0, 0, contentListener, null);
    }

    public static void downloadImageAsync(Fragment context, String url, ImageView imageView, final TypedCompletableWithReturn<Bitmap, Boolean> contentListener) {
        downloadImageAsyncWorker(context, null, 0, url, true, imageView, IMAGE_SIZE_AUTO, IMAGE_SIZE_AUTO, 0, 0, contentListener, null);
    }

    /**
     * The placeholder resource shows in the view while the URL loads; 0 means none, because the
     * worker skips a zero id.
     */
    public static void downloadImageAsync(Fragment context, String url, ImageView imageView, @DrawableRes int placeholderImage) {
        downloadImageAsyncWorker(context, null, 0, url, true, imageView, IMAGE_SIZE_AUTO, IMAGE_SIZE_AUTO, placeholderImage, 0, null, null);
    }

    /**
     * loadStateListener receives true only when the loaded resource is a GlideBitmapDrawable, and
     * false on failure.
     */
    public static void downloadImageAsync(Context context, String url, ImageView imageView, final BooleanCompletable loadStateListener) {
        downloadImageAsyncWorker(null, context, 0, url, true, imageView, IMAGE_SIZE_AUTO, IMAGE_SIZE_AUTO, 0, 0, null, loadStateListener);
    }

    public static void downloadImageAsync(Fragment context, String url, ImageView imageView, final BooleanCompletable loadStateListener) {
        downloadImageAsyncWorker(context, null, 0, url, true, imageView, IMAGE_SIZE_AUTO, IMAGE_SIZE_AUTO, 0, 0, null, loadStateListener);
    }

    /**
     * The resource id goes through the same worker with a null URL. The worker picks the resource
     * branch because the id is non-zero, so an id of 0 would fall into the URL branch with null.
     */
    public static void loadDrawableResourceAsync(Context context, @DrawableRes int id, ImageView target) {
        downloadImageAsyncWorker(null, context, id, null, true, target, IMAGE_SIZE_AUTO, IMAGE_SIZE_AUTO, 0, 0, null, null);
    }

    /**
     * Broadcasts a file Uri for the path so the system media scanner indexes it; the method
     * returns at once and does not wait for the scan.
     */
    public static void scanForMedia(Context context, String imagePath) {
        Intent scanMedia = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(imagePath));
        scanMedia.setData(contentUri);
        context.sendBroadcast(scanMedia);
    }

    // </editor-fold>

    // <editor-fold desc="Private methods">

    private static void downloadImageAsyncWorker(
            Fragment fragment,
            Context context,
            @DrawableRes final int drawableResourceId,
            final String url,
            final Boolean isCacheable,
            ImageView imageView,
            int targetWidth,
            int targetHeight,
            @DrawableRes int placeholderImageResourceId,
            @DrawableRes int errorImageResourceId,
            final TypedCompletableWithReturn<Bitmap, Boolean> contentListener,
            final TypedCompletable<Boolean> loadStateListener
    ) {
        // With neither a fragment nor a context the call does nothing, and no callback fires.
        if (fragment != null || context != null) {
            // A fragment takes precedence over the context when both are given.
            RequestManager requestManager = (fragment != null) ? Glide.with(fragment) : Glide.with(context);
            DrawableRequestBuilder<?> requestBuilder;
            // A non-zero resource id wins over the URL. Both branches cache the same way: an
            // uncacheable load uses DiskCacheStrategy.NONE and also skips the memory cache.
            if (drawableResourceId != 0)
                requestBuilder = requestManager
                        .load(drawableResourceId)
                        .diskCacheStrategy(isCacheable ? DISK_CACHE_STRATEGY : DiskCacheStrategy.NONE)
                        .skipMemoryCache(!isCacheable);
            else
                requestBuilder = requestManager
                        .load(url)
                        .diskCacheStrategy(isCacheable ? DISK_CACHE_STRATEGY : DiskCacheStrategy.NONE)
                        .skipMemoryCache(!isCacheable);

            if (placeholderImageResourceId != 0)
                requestBuilder = requestBuilder.placeholder(placeholderImageResourceId);

            // The same resource serves as the error image and as the fallback shown when the model
            // is null.
            if (errorImageResourceId != 0)
                requestBuilder = requestBuilder.error(errorImageResourceId).fallback(errorImageResourceId);

            // A listener is attached when a caller callback exists or the build is verbose, so
            // verbose builds log every load to the console even without callbacks.
            if (contentListener != null || loadStateListener != null ||
                    ((fragment != null && PackageHelper.isVerboseBuild(fragment)) ||
                     (context != null && PackageHelper.isVerboseBuild(context)))) {
                // Weak references keep the pending request from holding the fragment or context
                // reachable; if both have been cleared, the log call receives a null context.
                final WeakReference<Fragment> weakFragment = new WeakReference<>(fragment);
                final WeakReference<Context> weakContext = new WeakReference<>(context);
                requestBuilder = requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        // In Glide's RequestListener, returning true means the listener handled
                        // the result, and Glide then does not apply the error drawable to the
                        // target. The contentListener's return value therefore decides this;
                        // without one the method returns false and Glide proceeds normally.
                        boolean contentReturnValue = (contentListener != null)
                                ? contentListener.onComplete(null)
                                : false;
                        if (loadStateListener != null)
                            loadStateListener.onComplete(false);
                        LoggingProvider.consoleLog(
                                (weakFragment.get() != null) ? weakFragment.get().getContext() : weakContext.get(),
                                Log.ERROR,
                                "ImageProvider.downloadImageAsyncWorker",
                                "Error loading image: " + model + ((e != null) ? "\n" + e.toString() : ""));
                        return contentReturnValue;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Only a GlideBitmapDrawable yields a bitmap. Any other resource type
                        // gives null, which contentListener receives and loadStateListener reports
                        // as false.
                        Bitmap bitmap = (resource instanceof GlideBitmapDrawable)
                                ? ((GlideBitmapDrawable)resource).getBitmap()
                                : null;
                        // Returning true stops Glide from setting the resource on the target, so a
                        // contentListener that returns true must display the bitmap itself.
                        boolean contentReturnValue = (contentListener != null)
                                ? contentListener.onComplete(bitmap)
                                : false;

                        if (loadStateListener != null)
                            loadStateListener.onComplete((bitmap != null));
                        LoggingProvider.consoleLog(
                                (weakFragment.get() != null) ? weakFragment.get().getContext() : weakContext.get(),
                                "ImageProvider.downloadImageAsyncWorker",
                                "Loaded image: " + model + "\n" +
                                "\tFrom memory cache: " + isFromMemoryCache + "\n" +
                                "\tIs first resource: " + isFirstResource);
                        return contentReturnValue;
                    }
                });
            }

            // Override is applied only when a size was given, and a missing side becomes 1. For
            // example, width 400 with height left at -2 requests 400x1.
            if (targetWidth != IMAGE_SIZE_AUTO || targetHeight != IMAGE_SIZE_AUTO)
                requestBuilder = requestBuilder.override(
                        (targetWidth == IMAGE_SIZE_AUTO) ? 1 : targetWidth,
                        (targetHeight == IMAGE_SIZE_AUTO) ? 1 : targetHeight);

            // Three ways to start the request: into the ImageView; into a no-op target when there
            // is neither a view nor a size, so the request still runs and the listener fires; or
            // as a background request of the given size.
            if (imageView != null)
                requestBuilder.into(imageView);
            else if (targetWidth == IMAGE_SIZE_AUTO && targetHeight == IMAGE_SIZE_AUTO)
                requestBuilder.into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        // Do nothing just to capture content listener callback
                    }
                });
            else
                requestBuilder.into(
                        (targetWidth == IMAGE_SIZE_AUTO) ? 1 : targetWidth,
                        (targetHeight == IMAGE_SIZE_AUTO) ? 1 : targetHeight);
        }
    }

    /**
     * Returns an ExifInterface orientation constant for a photo. A content Uri reads the
     * MediaStore orientation column; any other Uri reads the EXIF tag from its path. The result is
     * -1 when the content query does not yield exactly one row. It is ORIENTATION_NORMAL for a
     * rotation other than 90, 180 or 270, or when the file cannot be read.
     */
    @SuppressWarnings("deprecation")
    private static int getOrientation(Context context, Uri photoUri) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        // Any scheme containing "content" after lowercasing takes the MediaStore path.
        if (photoUri.getScheme().toLowerCase().contains("content")) {
            Cursor cursor = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            // Exactly one row is required; zero rows or several rows close the cursor and return
            // -1.
            if (cursor.getCount() != 1) {
                cursor.close();
                return -1;
            }
            cursor.moveToFirst();
            // 0, 90, 180, or 270
            int rotation = cursor.getInt(0);
            cursor.close();
            // Map the rotation in degrees to the matching EXIF orientation value
            switch (rotation) {
                case 90: {
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                }
                case 180: {
                    orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                }
                case 270: {
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                }
            }
        } else {
            try {
                // getPath drops the scheme, so for a file Uri this is the filesystem path that
                // ExifInterface opens.
                ExifInterface exif = new ExifInterface(photoUri.getPath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                // An unreadable file is printed and leaves the orientation at ORIENTATION_NORMAL.
                e.printStackTrace();
            }
        }
        return orientation;
    }

    // </editor-fold>
}
