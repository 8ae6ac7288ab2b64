package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * Stand-in for Google Maps' MapView (the served play-services-maps needs AndroidX; a map renderer
 * is not rebuilt). It draws a plain base in place of map tiles, and its map's markers where they
 * lie; a tap on a marker goes to the map's marker click listener, and a drag pans the map while
 * its gestures are on. getMapAsync hands the map over on the main thread.
 */
public class MapView extends FrameLayout {
    private static final int BASE_COLOUR = Color.rgb(232, 228, 218);
    private static final int MARKER_COLOUR = Color.rgb(219, 68, 55);

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    /**
     * @param context the view's context
     */
    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * @param context the view's context
     * @param attrs   the layout's attributes
     */
    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new GoogleMap(null));
    }

    /**
     * @param context the view's context
     * @param options the camera the map starts with
     */
    public MapView(Context context, GoogleMapOptions options) {
        this(context, null, new GoogleMap(options != null ? options.getCamera() : null));
    }

    MapView(Context context, AttributeSet attrs, GoogleMap map) {
        super(context, attrs);
        this.map = map;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        map.attach(this);
    }

    /**
     * @param callback given the map on the main thread
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(MapView.this.map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.map.getMapType() != GoogleMap.MAP_TYPE_NONE) {
            canvas.drawColor(BASE_COLOUR);
        }
        float radius = markerRadius();
        this.paint.setColor(MARKER_COLOUR);
        for (Marker marker : this.map.getMarkers()) {
            PointF point = this.map.toScreenPoint(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
            if (icon != null) {
                // The image's bottom centre stands on the point.
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(point.x, point.y - radius, radius, this.paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - this.lastX;
                float dy = event.getY() - this.lastY;
                if (!this.dragging && Math.hypot(dx, dy) > this.touchSlop) {
                    this.dragging = this.map.getUiSettings().areGesturesEnabled();
                }
                if (this.dragging) {
                    this.map.panBy(dx, dy);
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!this.dragging) {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        this.map.onMarkerTapped(marker);
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * @return the topmost marker drawn over the pixel, or null
     */
    private Marker markerAt(float x, float y) {
        float radius = markerRadius();
        for (int index = this.map.getMarkers().size() - 1; index >= 0; index--) {
            Marker marker = this.map.getMarkers().get(index);
            PointF point = this.map.toScreenPoint(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
            float halfWidth = icon != null ? icon.getWidth() / 2f : radius;
            float height = icon != null ? icon.getHeight() : 2 * radius;
            if (x >= point.x - halfWidth && x <= point.x + halfWidth && y >= point.y - height && y <= point.y) {
                return marker;
            }
        }
        return null;
    }

    private float markerRadius() {
        return 12 * getResources().getDisplayMetrics().density;
    }
}
