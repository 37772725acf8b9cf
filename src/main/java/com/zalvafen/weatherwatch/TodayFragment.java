/*
 * Shows today's forecast as weather markers on a Google map, above a list of intervals stored in a
 * local database. onCreateView starts the MapView, shows the cached intervals at once and asks the
 * server for fresh ones. Once the map is ready it recenters and fetches today's forecasts, which
 * updateLocalForecast writes to the database before filterWeather reads one interval's rows back
 * and loadForecast draws them as markers. The database helper, the map, the current interval and a
 * network receiver are shared between these steps. The receiver refetches forecasts when the
 * network returns and is unregistered in onDestroyView.
 */
package com.zalvafen.weatherwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvafen.weatherwatch.adapter.IntervalRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.Interval;
import com.zalvafen.weatherwatch.core.models.objects.IntervalForecast;
import com.zalvafen.weatherwatch.core.models.response.IntervalForecastResponse;
import com.zalvafen.weatherwatch.core.models.response.IntervalResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.database.DBHelper;
import com.zalvafen.weatherwatch.utils.HelperUtils;
import com.zalvafen.weatherwatch.utils.ImageUtils;
import com.zalvafen.weatherwatch.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment displays forecast of today in map markers
 */
public class TodayFragment extends WeatherBaseFragment implements OnMapReadyCallback {
    /**
     * Bundle key under which newInstance stores the column count.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so the value written by newInstance is shared by every instance; loadInterval reads
     * it, where 0 or 1 gives a horizontal list and, for example, 3 gives a three-column grid.
     */
    private static int mColumnCount = 0;
    /**
     * Built in onCreate, which runs before onCreateView, where it is first read to show the cached
     * intervals.
     */
    private DBHelper mDbHelper;
    private MapView mMapView;
    private RecyclerView mIntervalList;
    private View mTodayView;
    /**
     * Interval whose forecasts are on the map; set by filterWeather and read by loadForecast to
     * choose day or night icons.
     */
    private Interval currentInterval;
    private String mParam1, mParam2;
    /**
     * Host activity, set in onAttach and cleared in onDetach; handed to every adapter that
     * loadInterval builds.
     */
    private OnFragmentInteractionListener mListener;

    public TodayFragment() {
    }

    /**
     * Stores the column count both in the arguments bundle and in the static field.
     */
    public static TodayFragment newInstance(int columnCount) {
        TodayFragment fragment = new TodayFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, columnCount);
        fragment.setArguments(args);
        mColumnCount = columnCount;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = new DBHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // The whole body sits in one try block, so any exception is logged and the method
            // returns null instead of a view.
            mTodayView = inflater.inflate(R.layout.fragment_today, container, false);
            mIntervalList = mTodayView.findViewById(R.id.interval_list);
            mMapView = mTodayView.findViewById(R.id.mapView);
            if (mMapView != null) {
                try {
                    // MapView needs its lifecycle onCreate forwarded before getMapAsync is called
                    // on it.
                    mMapView.onCreate(savedInstanceState);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                mMapView.onResume();// needed to get the map to display immediately

                try {
                    // Initialising the Maps SDK lets the factory classes for camera updates and
                    // bitmap descriptors be used.
                    MapsInitializer.initialize(getActivity().getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The callback runs later, so forecast fetching waits here because loadForecast
                // adds markers to googleMap.
                mMapView.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        if (googleMap != null) {
                            // With scroll gestures off the user cannot pan away; the camera moves
                            // only through recenterMap and marker clicks.
                            googleMap.getUiSettings().setScrollGesturesEnabled(false);
                        }

                        // Must be set before recenterMap and getForecast, which both use this
                        // field.
                        TodayFragment.this.googleMap = googleMap;
                        recenterMap();
                        getForecast();
                        try {
                            // Customise the styling of the base map using a JSON object defined
                            // in a raw resource file.
                            boolean success = TodayFragment.this.googleMap.setMapStyle(
                                    MapStyleOptions.loadRawResourceStyle(
                                            mContext, R.raw.style_json));

                            // setMapStyle returns false when the style JSON cannot be parsed; the
                            // map then keeps its default look.
                            if (!success) {
                                Log.e("Error", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("Error", "Can't find style. Error: ", e);
                        }
                    }
                });
            }
            // Cached rows show at once; getIntervals then refreshes them from the server and
            // reloads the list.
            loadInterval(mDbHelper.getIntervals());
            getIntervals();
            // get the broadcast manager instance
            IntentFilter intentFilter = new IntentFilter("com.example.weather.NetworkAvailable");
            // The receiver is kept in networkReceiver so onDestroyView can unregister the same
            // instance; each onCreateView registers a new one.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(
                    networkReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // A missing extra counts as false, so only an explicit true triggers a
                            // refetch.
                            boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                            if (isNetworkAvailable) {
                                getForecast();
                            }
                        }

                    }, intentFilter);

            getActivity().findViewById(R.id.main_content);

            return mTodayView;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * it is used to reset the map to initial location
     */
    private void recenterMap() {
        try {
            // moveCamera jumps to MapUtils' default target and zoom without animation; if
            // googleMap is still null the exception is caught and logged.
            LatLng position = MapUtils.defaultLocation;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(position)                   // Sets the center of the map
                    .zoom(MapUtils.defaultZoom)            // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Api call to get interval list
     */
    private void getIntervals() {
        try {
            // A new client is built for every request.
            RestClient restClient = new RestClient();
            Call<IntervalResponse> intervalResponseCall = restClient.getApiService().GetIntervals();

            // enqueue returns at once and the callbacks arrive later, possibly after the fragment
            // is detached, hence the isAdded checks.
            intervalResponseCall.enqueue(new Callback<IntervalResponse>() {
                @Override
                public void onResponse(Call<IntervalResponse> call, Response<IntervalResponse> response) {
                    if (getActivity() != null && isAdded() && response != null) {
                        IntervalResponse intervalResponse = response.body();
                        if (intervalResponse != null && intervalResponse.Data != null) {
                            updateLocalInterval(intervalResponse.Data);
                        }
                    }
                    // Runs after every response, even one with an empty body or while detached,
                    // but not after a failure.
                    getHumidityList(0);
                }

                @Override
                public void onFailure(Call<IntervalResponse> call, Throwable t) {
                    // The failure toast shows only while the fragment is attached.
                    call.cancel();
                    if (getActivity() != null
                            && isAdded()) {
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * @param data updates local database interval data
     */
    private void updateLocalInterval(List<Interval> data) {
        try {
            // Ids come back as strings, so each Id goes through String.valueOf before contains; Id
            // 3 matches "3". Known ids are updated, new ones inserted, and stored rows missing
            // from data are kept.
            ArrayList<String> intervalIds = mDbHelper.getAllIntervals();
            for (Interval interval : data) {
                // If the id list is null every interval is inserted.
                if (intervalIds != null && intervalIds.contains(String.valueOf(interval.Id))) {
                    mDbHelper.updateInterval(interval.Id, interval.Name, interval.ImageUrl, interval.Description);
                } else {
                    mDbHelper.insertInterval(interval.Id, interval.Name, interval.ImageUrl, interval.Description);
                }
            }
            if (getActivity() != null
                    && isAdded()) {
                // The list is reloaded from the database, not from data, so it shows every stored
                // row.
                loadInterval(mDbHelper.getIntervals());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null
                    && isAdded()) {
                Log.e(e.getMessage(), e.getStackTrace().toString());
            }
        }
    }

    /**
     * @param intervals loads intervals in list
     */
    private void loadInterval(ArrayList<Interval> intervals) {
        try {
            if (getActivity() != null
                    && isAdded()) {
                RecyclerView recyclerView = mTodayView.findViewById(R.id.interval_list);
                // Set the adapter
                if (mColumnCount <= 1) {
                    // mColumnCount of 1 or less selects a horizontal list; anything larger selects
                    // a grid with that many columns.
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
                }
                // A new adapter each call replaces whatever the list showed before.
                recyclerView.setAdapter(new IntervalRecyclerViewAdapter(intervals, mListener));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Api call to get today forecast from server
     */
    private void getForecast() {
        try {
            RestClient restClient = new RestClient();
            // Same async pattern as getIntervals; the response is stored before anything is drawn.
            Call<IntervalForecastResponse> todayForecastResponseCall = restClient.getApiService().GetIntervalForecastToday();

            todayForecastResponseCall.enqueue(new Callback<IntervalForecastResponse>() {
                @Override
                public void onResponse(Call<IntervalForecastResponse> call, Response<IntervalForecastResponse> response) {
                    if (getActivity() != null && isAdded() && response != null) {
                        IntervalForecastResponse intervalForecastResponse = response.body();
                        if (intervalForecastResponse != null && intervalForecastResponse.Data != null) {
                            updateLocalForecast(intervalForecastResponse.Data);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IntervalForecastResponse> call, Throwable t) {
                    // Unlike getIntervals, the call is cancelled only while the fragment is
                    // attached.
                    if (getActivity() != null && isAdded()) {
                        call.cancel();
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * @param data method to update local forecast data
     */
    private void updateLocalForecast(List<IntervalForecast> data) {
        try {
            // Today's rows are deleted first, so the id list read next reflects what is left after
            // the delete.
            mDbHelper.deleteTodayForecasts();
            ArrayList<String> forecastIds = mDbHelper.getAllIntervalForecasts();
            if (data != null) {
                for (IntervalForecast intervalForecast : data) {
                    // A null id list sends every forecast to insert; the trailing 0 matches the 0
                    // that filterWeather passes when reading rows back.
                    if (forecastIds != null && forecastIds.contains(String.valueOf(intervalForecast.Id))) {
                        mDbHelper.updateIntervalForecast(intervalForecast.Id, intervalForecast.Date, intervalForecast.Humidity,
                                intervalForecast.IntervalId, intervalForecast.Latitude, intervalForecast.Longitude,
                                intervalForecast.MaxTemperature, intervalForecast.MinTemperature,
                                intervalForecast.WeatherId, intervalForecast.Locality, intervalForecast.Name, intervalForecast.IconUrl, 0);
                    } else {
                        mDbHelper.insertIntervalForecast(intervalForecast.Id, intervalForecast.Date, intervalForecast.Humidity,
                                intervalForecast.IntervalId, intervalForecast.Latitude, intervalForecast.Longitude,
                                intervalForecast.MaxTemperature, intervalForecast.MinTemperature,
                                intervalForecast.WeatherId, intervalForecast.Locality, intervalForecast.Name, intervalForecast.IconUrl, 0);
                    }
                }
                if (getActivity() != null
                        && isAdded()) {
                    // Redraws markers for the interval HelperUtils.getInterval returns; nothing is
                    // redrawn when data is null.
                    filterWeather(HelperUtils.getInterval());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null && isAdded()) {
                Log.e(e.getMessage(), e.getStackTrace().toString());
            }
        }
    }

    /**
     * @param drawable drawable to convert to marker icon
     * @return BitmapDescriptor
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        // Draws the drawable at its intrinsic size into an ARGB_8888 bitmap; a drawable without
        // intrinsic size reports -1, and createBitmap throws for a size that is not positive.
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    void loadForecast(ArrayList<IntervalForecast> list) {
        try {
            if (getActivity() != null && isAdded()) {
                // Slots follow list order; i advances even when no icon is found, so that slot
                // stays null.
                Marker[] markers = new Marker[list.size()];
                int i = 0;
                for (IntervalForecast forecast : list) {
                    // Interval Id 3 uses the night icon set, every other Id the day set.
                    String resolution = "day";
                    if (currentInterval.Id == 3) {
                        resolution = "night";
                    }
                    // Icons are scaled to 70 by 70 pixels; a null bitmap means no marker for this
                    // forecast.
                    Bitmap bitmap = new ImageUtils().resizeMapIcons(mContext, forecast.IconUrl, 70, 70, resolution);
                    Log.d(forecast.IconUrl, forecast.Id + "");
                    if (bitmap != null) {
                        // Casting truncates, so Max 25.6 and Min 14.2 give "Max temp: 25°\nMin
                        // temp: 14°". A value of exactly 0 counts as missing: Max 0 and Min 5 give
                        // "Min temp: 5°", and both 0 give an empty snippet.
                        String maxTmp = forecast.MaxTemperature != 0 ?
                                "Max temp: " + ((int) forecast.MaxTemperature) + "°"
                                        + (forecast.MinTemperature != 0 ?
                                        "\nMin temp: " + ((int) forecast.MinTemperature) + "°" : "")
                                : (forecast.MinTemperature != 0 ?
                                "Min temp: " + ((int) forecast.MinTemperature) + "°"
                                : "");
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(forecast.Latitude, forecast.Longitude))
                                .title(forecast.Locality)
                                .snippet(maxTmp)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                        markers[i] = marker;
                    }
                    i++;
                }
                // Set again on every call, replacing the previous adapter.
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    // Use default InfoWindow frame
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default window frame, so only getInfoContents
                        // supplies the body.
                        return null;
                    }

                    // Defines the contents of the InfoWindow
                    @Override
                    public View getInfoContents(Marker marker) {
                        // Custom bold title and grey snippet only for the "weather" type;
                        // returning null otherwise lets the map show its default contents.
                        if ("weather".equals(currentWeatherType)) {
                            LinearLayout info = new LinearLayout(mContext);
                            info.setOrientation(LinearLayout.VERTICAL);
                            TextView title = new TextView(mContext);
                            title.setTextColor(Color.BLACK);
                            title.setGravity(Gravity.CENTER);
                            title.setTypeface(null, Typeface.BOLD);
                            title.setText(marker.getTitle());

                            TextView snippet = new TextView(mContext);
                            snippet.setTextColor(Color.GRAY);
                            snippet.setText(marker.getSnippet());
                            info.addView(title);
                            info.addView(snippet);
                            return info;
                        }
                        return null;
                    }
                });
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(final Marker marker) {
                        // With a zero delay the runnable goes on the current thread's looper and
                        // runs after this listener returns, then zooms to MapUtils.markerZoom on
                        // the marker.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition()
                                        , MapUtils.markerZoom));
                            }
                        }, 0);
                        // Return false to indicate that we have not consumed the event and that we wish
                        // for the default behavior to occur (which is for the camera to move such that the
                        // marker is centered and for the marker's info window to open, if it has one).
                        return false;
                    }
                });
                googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {

                    @Override
                    public void onCameraMove() {
                    }
                });
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Looks up a drawable named iconName + "_" + resolution, so "rain" with "night" looks for
     * "rain_night". If no such drawable exists the failure is caught and null is returned.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height, String resolution) {
        try {
            Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier(iconName + "_" + resolution, "drawable", getActivity().getPackageName()));
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
            return resizedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * @param interval filter weathers by interval
     */
    public void filterWeather(Interval interval) {
        try {
            // Stored even when detached or null, so a later loadForecast sees the latest choice.
            currentInterval = interval;
            if (getActivity() != null && isAdded()) {
                if (googleMap != null) {
                    // Clearing removes all markers and info windows before the new set is drawn.
                    googleMap.clear();
                }
                if (interval != null) {
                    // intervalId records the selection; it is set to -1 when interval is null, and
                    // the map then stays empty.
                    intervalId = interval.Id;
                    if (mDbHelper != null) {
                        // Reads the rows stored by updateLocalForecast for this interval, with the
                        // same 0 flag used when writing.
                        selectedForecast = mDbHelper.getIntervalForecasts(interval.Id, 0);
                        loadForecast(selectedForecast);
                        // Called only after the markers for the new selection are drawn.
                        setWeatherTypeButtons();

                    }
                } else {
                    intervalId = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /** Listens for the network coming back while the view lives; unregistered in onDestroyView. */
    private BroadcastReceiver networkReceiver;

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreateView before the view is torn down.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so nothing is sent to a detached activity.
        mListener = null;
    }

    /**
     * Map readiness is handled by the anonymous callback passed to getMapAsync in onCreateView,
     * not by this method.
     */
    @Override
    public void onMapReady(GoogleMap map) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Interval interval);
    }
}
