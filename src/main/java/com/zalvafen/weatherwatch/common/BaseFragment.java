package com.zalvafen.weatherwatch.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapView;
import com.zalvafen.weatherwatch.R;

/**
 * Base of the weather map fragments: keeps the host context from onAttach, so that onCreate and
 * later calls can use it, and hands the fragment's resume, pause, low memory and view destroy on
 * to the MapView of its view.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        MapView mapView = mapView();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        MapView mapView = mapView();
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MapView mapView = mapView();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDestroyView() {
        MapView mapView = mapView();
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    /** The map of the fragment's view, or null while it has no view or the view no map. */
    private MapView mapView() {
        return getView() != null ? getView().findViewById(R.id.mapView) : null;
    }
}
