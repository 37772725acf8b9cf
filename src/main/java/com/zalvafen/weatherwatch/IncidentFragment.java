/*
 * Shows incidents as markers on a map. onCreateView inflates the MapView, forwards onCreate and
 * onResume to it, and requests the map asynchronously. The camera moves to the default location
 * and the incident request is sent only once the map is ready, so googleMap is set before any
 * marker code runs. A successful response with Data replaces all markers, while a failure shows a
 * toast and leaves the map as it was.
 */
package com.zalvafen.weatherwatch;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvafen.weatherwatch.core.models.objects.Incident;
import com.zalvafen.weatherwatch.core.models.response.IncidentResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.utils.ImageUtils;
import com.zalvafen.weatherwatch.utils.MapUtils;
import com.zalvafen.weatherwatch.utils.PxToDPConvertor;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The incidents tab of WeatherWatchActivity: one marker per incident of api/incident/ at its
 * position, titled by its Name with its Description, iconed by its ImageUrl mipmap.
 */
public class IncidentFragment extends Fragment {

    /**
     * Bound in onCreateView from the inflated layout, which owns it.
     */
    private MapView mMapView;
    /**
     * Null until onMapReady, and getIncidents is only called from there, so loadIncidents always
     * finds it set.
     */
    private GoogleMap googleMap;

    public IncidentFragment() {
    }

    public static IncidentFragment newInstance() {
        return new IncidentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_incident, container, false);
            mMapView = view.findViewById(R.id.mapView);
            // MapView needs its host to forward lifecycle calls, and onCreate has to reach it
            // before getMapAsync.
            mMapView.onCreate(savedInstanceState);
            mMapView.onResume();
            // Initializing with the application context makes the map factories, such as
            // BitmapDescriptorFactory, usable for the marker icons.
            MapsInitializer.initialize(getActivity().getApplicationContext());
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MapUtils.defaultLocation, MapUtils.defaultZoom));
                    getIncidents();
                }
            });
            return view;
        } catch (Exception ex) {
            Log.e("onCreateView", ex.toString());
        }
        return null;
    }

    private void getIncidents() {
        try {
            Call<IncidentResponse> call = new RestClient().getApiService().GetIncidents();
            call.enqueue(new Callback<IncidentResponse>() {
                @Override
                public void onResponse(Call<IncidentResponse> call, Response<IncidentResponse> response) {
                    IncidentResponse incidentResponse = response.body();
                    // The fragment may be detached by the time the response arrives, and
                    // getActivity is needed to load the icons, so the result is dropped in that
                    // case.
                    if (getActivity() != null && isAdded() && incidentResponse != null && incidentResponse.Data != null)
                        loadIncidents(incidentResponse.Data);
                }

                @Override
                public void onFailure(Call<IncidentResponse> call, Throwable t) {
                    call.cancel();
                    if (getActivity() != null && isAdded())
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            Log.e("getIncidents", ex.toString());
        }
    }

    private void loadIncidents(ArrayList<Incident> incidents) {
        try {
            // Computed once per batch: 35 dp converted to pixels for the current density. The same
            // value is used for width and height, so every icon is square.
            int size = (int) PxToDPConvertor.getPxfromDP(getActivity(), 35);
            // Clearing first means a second load replaces the markers instead of stacking
            // duplicates.
            googleMap.clear();
            for (Incident incident : incidents) {
                // An unknown ImageUrl falls back to the ic_police mipmap.
                Bitmap bitmap = new ImageUtils().resizeMapIcons(getActivity(), incident.ImageUrl, size, size);
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(incident.Latitude, incident.Longitude))
                        .title(incident.Name)
                        .snippet(incident.Description)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            }
        } catch (Exception ex) {
            Log.e("loadIncidents", ex.toString());
        }
    }
}
