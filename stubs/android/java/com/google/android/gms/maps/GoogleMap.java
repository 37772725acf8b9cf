// Stand-in for Google Play services Maps' GoogleMap (com.google.android.gms.maps): the map of a MapView.
// It keeps its markers, camera, style and listeners; its MapView draws them. getMarkers() and
// getCameraPosition() let tests and the start command read what the app put on the map.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /** Returns true when it handled the click, false to let the map centre on the marker and open its info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface InfoWindowAdapter {
        /** The whole info window, or null for the default frame around getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The contents of the default frame, or null for the marker's title and snippet. */
        View getInfoContents(Marker marker);
    }

    /** Water colour of the plain background when no style names one. */
    static final int DEFAULT_BACKGROUND = Color.rgb(170, 218, 255);

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraMoveListener cameraMoveListener;
    private InfoWindowAdapter infoWindowAdapter;
    private int backgroundColor = DEFAULT_BACKGROUND;
    Marker infoWindowMarker;
    View infoWindow;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::showInfoWindow);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Removes every marker (and the open info window). */
    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        infoWindow = null;
        view.invalidate();
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
        view.invalidate();
    }

    /** Moves at once: the stand-in has no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Takes a style: a JSON array of rules. The water geometry colour, if a rule names one, becomes
     * the background. Returns false when the text is no such array; null drops the style.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            backgroundColor = DEFAULT_BACKGROUND;
            view.invalidate();
            return true;
        }
        try {
            JSONArray rules = new JSONArray(style.getJson());
            int color = DEFAULT_BACKGROUND;
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                String feature = rule.optString("featureType", "all");
                String element = rule.optString("elementType", "all");
                if ((feature.equals("water") || feature.equals("all"))
                        && (element.equals("all") || element.startsWith("geometry"))) {
                    JSONArray stylers = rule.optJSONArray("stylers");
                    for (int j = 0; stylers != null && j < stylers.length(); j++) {
                        String c = stylers.getJSONObject(j).optString("color", null);
                        if (c != null) {
                            color = Color.parseColor(c);
                        }
                    }
                }
            }
            backgroundColor = color;
            view.invalidate();
            return true;
        } catch (JSONException | IllegalArgumentException e) {
            return false;
        }
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    /** A tap on the map's view, on a marker (or null) at the given point. */
    void onTap(Marker marker, LatLng point) {
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
                showInfoWindow(marker);
            }
        } else {
            infoWindowMarker = null;
            infoWindow = null;
            view.invalidate();
            if (mapClickListener != null) {
                mapClickListener.onMapClick(point);
            }
        }
    }

    /** Builds the marker's info window as the adapter (or the default title and snippet) gives it. */
    private void showInfoWindow(Marker marker) {
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null && marker.getTitle() != null) {
                LinearLayout texts = new LinearLayout(view.getContext());
                texts.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(view.getContext());
                title.setTextColor(Color.BLACK);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(marker.getTitle());
                texts.addView(title);
                if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()) {
                    TextView snippet = new TextView(view.getContext());
                    snippet.setTextColor(Color.GRAY);
                    snippet.setText(marker.getSnippet());
                    texts.addView(snippet);
                }
                contents = texts;
            }
            if (contents != null) {
                LinearLayout frame = new LinearLayout(view.getContext());
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.WHITE);
                background.setStroke(1, Color.GRAY);
                background.setCornerRadius(6 * view.getResources().getDisplayMetrics().density);
                frame.setBackground(background);
                int padding = (int) (8 * view.getResources().getDisplayMetrics().density);
                frame.setPadding(padding, padding, padding, padding);
                frame.addView(contents);
                window = frame;
            }
        }
        infoWindowMarker = window != null ? marker : null;
        infoWindow = window;
        view.requestInfoWindowLayout();
        view.invalidate();
    }
}
