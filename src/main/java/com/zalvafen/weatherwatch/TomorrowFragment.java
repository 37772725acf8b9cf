/*
 * Shows tomorrow's forecast as weather markers on a Google map, above a horizontal list of
 * time-of-day intervals. When the view is created, cached intervals and forecasts are read from
 * the local database. Network requests then refresh both, upsert the results into the database and
 * redraw from it. Selecting an interval in filterWeather clears the map, reads that interval's
 * tomorrow rows (flag 1) back from the database and rebuilds the markers, so the database is
 * always the source the map draws from. A local broadcast saying the network is back triggers a
 * new forecast download for as long as the view exists.
 */
package com.zalvafen.weatherwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.mikepenz.iconics.Iconics;
import com.zalvafen.weatherwatch.adapter.TomorrowIntervalRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.Interval;
import com.zalvafen.weatherwatch.core.models.objects.IntervalForecast;
import com.zalvafen.weatherwatch.core.models.response.IntervalForecastResponse;
import com.zalvafen.weatherwatch.core.models.response.IntervalResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.database.DBHelper;
import com.zalvafen.weatherwatch.utils.ImageUtils;
import com.zalvafen.weatherwatch.utils.MapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TomorrowFragment extends WeatherBaseFragment implements OnMapReadyCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Last interval list handed to the RecyclerView adapter; replaced on every loadInterval call.
     */
    List<Interval> intervals;
    MapView mMapView;
    /**
     * Tomorrow's forecasts, either read from the cache when the map becomes ready or the latest
     * downloaded batch.
     */
    ArrayList<IntervalForecast> intervalForecasts;
    private OnTomorrowFragmentInteractionListener mListener;
    private View mTomorrowView;
    private RecyclerView mIntervalList;
    private DBHelper mDbHelper;
    /**
     * Static, so its value is shared by every instance of this fragment; values of one or less
     * select the horizontal list layout.
     */
    private static int mColumnCount;
    private String mParam1;
    private String mParam2;
    /**
     * Interval whose markers are on screen; loadForecast reads its Id, so it must be set before
     * markers are drawn.
     */
    private Interval currentInterval;

    public TomorrowFragment() {
    }

    /**
     * Packs both strings into the arguments bundle so they are restored with the fragment and read
     * back in onCreate.
     */
    public static TomorrowFragment newInstance(String param1, String param2) {
        TomorrowFragment fragment = new TomorrowFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Created here because the map callback, the network callbacks and filterWeather all read
        // and write through this helper.
        mDbHelper = new DBHelper(mContext);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception during setup is logged and the method returns null, so the fragment then
        // has no view.
        try {
            mTomorrowView = inflater.inflate(R.layout.fragment_weather, container, false);

            mIntervalList = mTomorrowView.findViewById(R.id.interval_list);
            mMapView = mTomorrowView.findViewById(R.id.mapView);
            if (mMapView != null) {

                try {
                    // MapView needs its lifecycle calls forwarded by hand; it is created and
                    // resumed at once so tiles can load while the rest of the view is built.
                    mMapView.onCreate(savedInstanceState);

                    mMapView.onResume();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    MapsInitializer.initialize(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This anonymous callback, not the empty onMapReady below, receives the map.
                mMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap mMap) {
                        // Panning is disabled so the map stays on the default region; zoom and
                        // marker taps still work.
                        mMap.getUiSettings().setScrollGesturesEnabled(false);
                        TomorrowFragment.this.googleMap = mMap;
                        recenterMap();
                        // Interval 1 with flag 1 is tried from the cache first, so markers appear
                        // without waiting for the network; an empty cache falls back to a
                        // download.
                        intervalForecasts = mDbHelper.getTomorrowIntervalForecasts(1);
                        if (intervalForecasts == null || intervalForecasts.size() == 0) {
                            getForecast();
                        } else {
                            Interval interval = new Interval();
                            interval.Id = 1;
                            filterWeather(interval);
                        }
                        // Customise the styling of the base map using a JSON object defined
                        // in a raw resource file.
                        try {
                            // setMapStyle returns false when the JSON cannot be parsed, and throws
                            // NotFoundException when the raw resource is missing; both are only
                            // logged.
                            boolean success = googleMap.setMapStyle(
                                    MapStyleOptions.loadRawResourceStyle(
                                            mContext, R.raw.style_json));

                            if (!success) {
                                Log.e(Iconics.TAG, "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e(Iconics.TAG, "Can't find style. Error: ", e);
                        }
                    }
                });

            }
            // Requested whether or not a map view exists, so the database is refreshed even when
            // the map cannot show it.
            getForecast();

            // Cached intervals are shown immediately, and getIntervals then replaces them once the
            // server answers.
            loadInterval(mDbHelper.getIntervals());
            getIntervals();

            IntentFilter intentFilter = new IntentFilter("com.example.app.NetworkAvailable");
            // The receiver is kept in a field so onDestroyView can unregister the same instance;
            // each onCreateView registers a new one.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(
                    networkReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // A missing extra counts as no network, so only an explicit true
                            // starts a download.
                            boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                            if (isNetworkAvailable) {
                                getForecast();
                            }
                        }
                    }, intentFilter);

            getActivity().findViewById(R.id.main_content);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
            return null;
        }
        return mTomorrowView;
    }

    /**
     * Moves the camera without animation to the shared default location and zoom; googleMap must
     * already be set, otherwise the error is caught and logged.
     */
    private void recenterMap() {
        try {
            LatLng loc = MapUtils.defaultLocation;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(loc)
                    .zoom(MapUtils.defaultZoom)
                    .build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Downloads the interval list asynchronously; the callbacks run later and may find the
     * fragment detached.
     */
    private void getIntervals() {
        try {
            RestClient restClient = new RestClient();
            Call<IntervalResponse> call = restClient.getApiService().GetIntervals();
            call.enqueue(new Callback<IntervalResponse>() {
                @Override
                public void onResponse(Call<IntervalResponse> call, Response<IntervalResponse> response) {
                    // An error response gives a null body and is skipped silently, but humidity is
                    // still requested below.
                    IntervalResponse intervalResponse = response.body();
                    if (intervalResponse != null && intervalResponse.Data != null) {
                        updateLocalInterval(intervalResponse.Data);
                    }
                    // As on Today, tomorrow's humidity is asked for after the intervals.
                    getHumidityList(1);
                }

                @Override
                public void onFailure(Call<IntervalResponse> call, Throwable t) {
                    // The toast needs an attached activity, hence the getActivity and isAdded
                    // check before showing it.
                    call.cancel();
                    if (getActivity() != null && isAdded())
                        Toast.makeText(mContext, R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Upserts by id: each server interval updates the row whose id string is already stored and
     * inserts otherwise, so repeated downloads do not duplicate rows.
     */
    private void updateLocalInterval(List<Interval> intervals) {
        try {
            ArrayList<String> intervalIds = mDbHelper.getAllIntervals();

            for (Interval x : intervals) {
                // Ids are compared as strings because the helper returns them that way; for
                // example an interval with Id 7 matches the stored entry "7".
                if (intervalIds != null && intervalIds.contains(String.valueOf(x.Id))) {
                    mDbHelper.updateInterval(x.Id, x.Name, x.ImageUrl, x.Description);
                } else {
                    mDbHelper.insertInterval(x.Id, x.Name, x.ImageUrl, x.Description);
                }
            }
            // The list is rebuilt from the database rather than from the response, so it also
            // keeps rows the server no longer sends.
            if (getActivity() != null && isAdded())
                loadInterval(mDbHelper.getIntervals());
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Installs a new layout manager and adapter on every call instead of updating the old adapter,
     * so taps go to mListener through the new adapter.
     */
    private void loadInterval(ArrayList<Interval> items) {
        try {
            this.intervals = items;
            if (mTomorrowView != null) {
                // The view lookup is repeated here because this can run from a network callback
                // where the field was never filled.
                if (mIntervalList == null) {
                    mIntervalList = mTomorrowView.findViewById(R.id.interval_list);
                }
                if (mIntervalList != null) {
                    // Set the adapter
                    if (mColumnCount <= 1) {
                        mIntervalList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    } else {
                        mIntervalList.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
                    }
                    mIntervalList.setAdapter(new TomorrowIntervalRecyclerViewAdapter(items, mListener));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Downloads tomorrow's forecasts; a successful body goes to updateLocalForecast, while
     * failures only show a toast when attached.
     */
    private void getForecast() {

        try {
            RestClient restClient = new RestClient();
            Call<IntervalForecastResponse> call = restClient.getApiService().GetTomorrowForecast();
            call.enqueue(new Callback<IntervalForecastResponse>() {
                @Override
                public void onResponse(Call<IntervalForecastResponse> call, Response<IntervalForecastResponse> response) {
                    IntervalForecastResponse forecastResponse = response.body();
                    if (forecastResponse != null && forecastResponse.Data != null) {
                        updateLocalForecast(forecastResponse.Data);
                    }
                }

                @Override
                public void onFailure(Call<IntervalForecastResponse> call, Throwable t) {
                    call.cancel();
                    if (getActivity() != null && isAdded())
                        Toast.makeText(mContext, R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getStackTrace().toString());
        }
    }

    private void updateLocalForecast(ArrayList<IntervalForecast> intervalForecast) {
        try {
            // Tomorrow's rows are removed first, and the id list is read after that delete, so it
            // only holds the rows that remain.
            mDbHelper.deleteTomorrowForecasts();
            ArrayList<String> intervalForecastIds = mDbHelper.getAllIntervalForecasts();

            if (intervalForecast != null) {
                this.intervalForecasts = intervalForecast;
                for (IntervalForecast x : intervalForecast) {

                    // Every row is written with flag 1, the same flag filterWeather and the map
                    // callback use to read tomorrow's data back.
                    if (intervalForecastIds != null && intervalForecastIds.contains(String.valueOf(x.Id))) {
                        mDbHelper.updateIntervalForecast(x.Id, x.Date, x.Humidity, x.IntervalId, x.Latitude,
                                x.Longitude, x.MaxTemperature, x.MinTemperature, x.WeatherId, x.Locality, x.Name, x.IconUrl, 1);
                    } else {
                        mDbHelper.insertIntervalForecast(x.Id, x.Date, x.Humidity, x.IntervalId, x.Latitude,
                                x.Longitude, x.MaxTemperature, x.MinTemperature, x.WeatherId, x.Locality, x.Name, x.IconUrl, 1);
                    }
                }

                // After a refresh the map always returns to interval 1, whatever interval the user
                // had selected.
                if (getActivity() != null && isAdded()) {
                    Interval interval = new Interval();
                    interval.Id = 1;
                    filterWeather(interval);
                }
            }
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Draws the drawable into an ARGB bitmap of its intrinsic size; a drawable with no intrinsic
     * size reports -1 and Bitmap.createBitmap rejects it.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {

        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    void loadForecast(ArrayList<IntervalForecast> forecasts) {
        try {
            // Slots stay null for forecasts whose icon could not be built, because i advances for
            // every forecast either way.
            Marker[] markers = new Marker[forecasts.size()];
            int i = 0;
            for (IntervalForecast forecast : forecasts) {
                Bitmap bm = null;
                String tod = "day";
                // Interval Id 3 selects the night icon set; every other interval uses the day
                // icons.
                if (currentInterval.Id == 3) {
                    tod = "night";
                }
                // Icons are scaled to 70 by 70 pixels; a null bitmap means that forecast gets no
                // marker.
                bm = new ImageUtils().resizeMapIcons(mContext, forecast.IconUrl, 70, 70, tod);
                if (bm != null) {
                    String snippet = "";
                    // A temperature of exactly 0 counts as absent, so a real 0° reading is left
                    // out of the snippet. For example max 28.7 and min 0 gives "Max temp: 28°".
                    if (forecast.MaxTemperature != 0) {
                        // The int cast truncates toward zero, so 28.7 shows as 28 and -3.6 as -3.
                        snippet = "Max temp: " + (int) forecast.MaxTemperature + "°";
                        if (forecast.MinTemperature != 0) {
                            snippet += "\nMin temp: " + (int) forecast.MinTemperature + "°";
                        }
                    } else if (forecast.MinTemperature != 0) {
                        snippet = "Min temp: " + (int) forecast.MinTemperature + "°";
                    }
                    markers[i] = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(forecast.Latitude, forecast.Longitude))
                            .title(forecast.Locality)
                            .snippet(snippet)
                            .icon(BitmapDescriptorFactory.fromBitmap(bm)));
                }
                i++;
            }

            // Returning null from getInfoWindow keeps the default frame and asks getInfoContents
            // for the body; a null body there gives the default title-and-snippet window.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {

                    // The custom two-line layout is used only while the "weather" type is
                    // selected, because the default window shows a single line of snippet text.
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
                    } else {
                        return null;
                    }
                }
            });

            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {

                    // The zoom is posted to the handler instead of running inside the click
                    // handler, so it starts only after the click handling has returned.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), MapUtils.markerZoom));
                        }
                    }, 0);
                    // Returning false keeps the default marker behaviour, so the info window still
                    // opens.
                    return false;

                }
            });

            googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Public so the host can switch intervals. It clears every marker, remembers the interval and
     * reloads its tomorrow rows from the database before the weather-type buttons are refreshed.
     */
    public void filterWeather(Interval interval) {
        try {
            this.currentInterval = interval;
            if (googleMap != null) {
                // Clearing before the null check means a null interval leaves an empty map.
                googleMap.clear();
            }
            if (interval != null) {
                // Stored in the shared intervalId field, with -1 below meaning no interval is
                // selected.
                intervalId = interval.Id;
                Date presentDate = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.setTime(presentDate);
                c.add(Calendar.DATE, 1);
                simpleDateFormat.format(c.getTime());
                if (mDbHelper != null) {
                    // Reads from the database rather than intervalForecasts, so the map shows only
                    // what was last saved for this interval with flag 1.
                    selectedForecast = mDbHelper.getIntervalForecasts(interval.Id, 1);
                    loadForecast(selectedForecast);
                    setWeatherTypeButtons();
                }
            } else {
                intervalId = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context throws at
        // once.
        if (context instanceof OnTomorrowFragmentInteractionListener) {
            mListener = (OnTomorrowFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /** Listens for the network coming back while the view lives; unregistered in onDestroyView. */
    private BroadcastReceiver networkReceiver;

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView so broadcasts stop reaching a fragment whose
        // view is gone.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the detached activity.
        mListener = null;
    }

    /**
     * The map is received by the anonymous callback in onCreateView, so this one has nothing to
     * do.
     */
    @Override
    public void onMapReady(GoogleMap mMap) {

    }

    /**
     * Implemented by the host activity, which receives the interval the user picked in the list;
     * the adapter is given this listener in loadInterval.
     */
    public interface OnTomorrowFragmentInteractionListener {
        void onTomorrowFragmentInteraction(Interval item);
    }
}
