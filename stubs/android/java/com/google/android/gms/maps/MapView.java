// Stand-in for Google Play services Maps' MapView (com.google.android.gms.maps): a view holding one
// GoogleMap. It draws the map's marker icons on a plain background, each at its position projected
// around the camera target (equirectangular, 256 dp for 360 degrees at zoom 0, doubling with each
// zoom level), and the open info window above its marker. A tap goes to the marker under it, else
// to the map click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = -1;
    private float touchY = -1;
    private boolean infoWindowLaidOut;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClickable(true);
    }

    /** Nothing to restore: the stand-in keeps no state across instances. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    /** The stand-in has no renderer to pause, free or release. */
    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    /** Hands the map to the callback from the main looper, as the real view does once it is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void requestInfoWindowLayout() {
        infoWindowLaidOut = false;
    }

    private float pixelsPerDegree() {
        return 256f * getResources().getDisplayMetrics().density
                * (float) Math.pow(2, map.getCameraPosition().zoom) / 360f;
    }

    private float screenX(LatLng p) {
        CameraPosition camera = map.getCameraPosition();
        return getWidth() / 2f + (float) (p.longitude - camera.target.longitude) * pixelsPerDegree();
    }

    private float screenY(LatLng p) {
        CameraPosition camera = map.getCameraPosition();
        return getHeight() / 2f - (float) (p.latitude - camera.target.latitude) * pixelsPerDegree();
    }

    private LatLng toLatLng(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        return new LatLng(camera.target.latitude - (y - getHeight() / 2f) / pixelsPerDegree(),
                camera.target.longitude + (x - getWidth() / 2f) / pixelsPerDegree());
    }

    /** Width and height of the marker's image; a marker without one is drawn as a 24 dp dot. */
    private float[] iconSize(Marker marker) {
        Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
        if (bitmap != null) {
            return new float[]{bitmap.getWidth(), bitmap.getHeight()};
        }
        float dot = 24 * getResources().getDisplayMetrics().density;
        return new float[]{dot, dot};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.getBackgroundColor());
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            float[] size = iconSize(marker);
            float left = screenX(marker.getPosition()) - marker.getAnchorU() * size[0];
            float top = screenY(marker.getPosition()) - marker.getAnchorV() * size[1];
            Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, left, top, null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(left + size[0] / 2, top + size[1] / 2, size[0] / 2, paint);
            }
        }
        View window = map.infoWindow;
        Marker marker = map.infoWindowMarker;
        if (window != null && marker != null && marker.getPosition() != null) {
            if (!infoWindowLaidOut) {
                window.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
                infoWindowLaidOut = true;
            }
            float[] size = iconSize(marker);
            float iconTop = screenY(marker.getPosition()) - marker.getAnchorV() * size[1];
            canvas.save();
            canvas.translate(screenX(marker.getPosition()) - window.getWidth() / 2f, iconTop - window.getHeight());
            window.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** A click at the last touch point, or at the centre when clicked without a touch. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float x = touchX >= 0 ? touchX : getWidth() / 2f;
        float y = touchX >= 0 ? touchY : getHeight() / 2f;
        touchX = -1;
        touchY = -1;
        Marker hit = null;
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0 && hit == null; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            float[] size = iconSize(marker);
            float left = screenX(marker.getPosition()) - marker.getAnchorU() * size[0];
            float top = screenY(marker.getPosition()) - marker.getAnchorV() * size[1];
            if (x >= left && x <= left + size[0] && y >= top && y <= top + size[1]) {
                hit = marker;
            }
        }
        map.onTap(hit, toLatLng(x, y));
        return true;
    }
}
