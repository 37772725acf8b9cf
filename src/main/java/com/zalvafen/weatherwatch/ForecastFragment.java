/*
 * Shows a horizontal strip of forecast dates and a map of markers for one date, both drawn from
 * forecasts stored through DBHelper and refreshed from the REST API. The view is first drawn from
 * cached dates; getForecast then fetches asynchronously, upserts the reply and redraws the dates.
 * A date is applied by calling filterWeather, which clears the map and adds one marker per stored
 * forecast for that date. The date is kept so that a map which becomes ready later can draw it.
 * Taps on the map or on a marker open ForecastMapActivity for the kept date.
 */
package com.zalvafen.weatherwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.zalvafen.weatherwatch.adapter.DateRecyclerViewAdapter;
import com.zalvafen.weatherwatch.common.BaseFragment;
import com.zalvafen.weatherwatch.core.models.objects.DailyForecast;
import com.zalvafen.weatherwatch.core.models.objects.ForecastDate;
import com.zalvafen.weatherwatch.core.models.response.DailyForecastResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForecastFragment extends BaseFragment {

    /**
     * Bundle keys for the two string arguments that newInstance writes and onCreate reads.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    RecyclerView mDateList;
    MapView mMapView;
    /**
     * Null until the MapView's onMapReady callback runs; code that touches it earlier either
     * checks for null or relies on its surrounding catch.
     */
    private GoogleMap googleMap;
    private OnFragmentInteractionListener mListener;
    /**
     * Date last passed to filterWeather; null means no date is kept, and map taps then show a
     * prompt instead of opening the map screen.
     */
    private ForecastDate forecastDate;
    private DBHelper mDbHelper;
    View mForecastView;

    public ForecastFragment() {
        // Required empty public constructor
    }

    public static ForecastFragment newInstance(String param1, String param2) {
        ForecastFragment fragment = new ForecastFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
            }

            // Created in onCreate so that onCreateView can read cached dates straight away.
            mDbHelper = new DBHelper(getActivity());
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            mForecastView = inflater.inflate(R.layout.fragment_forecast, container, false);
            mDateList = mForecastView.findViewById(R.id.date_list);

            mMapView = mForecastView.findViewById(R.id.mapView);
            // Cached dates are shown immediately, before any network reply.
            loadDates(mDbHelper.getDailyForecastsDates());

            if (mMapView != null) {
                // A MapView needs the host lifecycle forwarded to it; here onCreate and onResume
                // are passed on as soon as the view is built.
                mMapView.onCreate(savedInstanceState);
                mMapView.onResume();

                try {
                    // An initialization failure is printed and ignored, and getMapAsync is still
                    // attempted.
                    MapsInitializer.initialize(getActivity().getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap mMap) {
                        googleMap = mMap;

                        if (googleMap != null) {

                            // With gestures off the map acts as a static preview, and a tap
                            // anywhere goes to the full-screen map activity.
                            googleMap.getUiSettings().setAllGesturesEnabled(false);
                            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                @Override
                                public void onMapClick(LatLng latLng) {
                                    loadMapActivity();
                                }
                            });
                        }

                        // The camera is placed before markers are drawn; when no date is kept,
                        // filterWeather below only clears the map.
                        recenterMap();
                        // Draws a date tapped before the map was ready.
                        filterWeather(forecastDate);

                        // Fetches again once the map is ready, in addition to the fetch started
                        // below.
                        getForecast();

                    }
                });

            }

            // Runs whether or not the layout has a MapView.
            getForecast();

            IntentFilter intentFilter = new IntentFilter("com.example.app.NetworkAvailable");
            // Refetches only when the isNetworkAvailable extra is true; the instance is kept in
            // networkReceiver for onDestroyView.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(
                    networkReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {

                            if (intent.getBooleanExtra("isNetworkAvailable", false)) {
                                getForecast();
                            }

                        }
                    }, intentFilter);

            // The hint appears on the activity's main_content view each time the view is created,
            // with its text and background colours overridden.
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.main_content), "Tap anywhere on the map to load fullscreen", Snackbar.LENGTH_LONG);
            snackbar.show();
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.colorBlack));
            sbView.setBackgroundColor(getResources().getColor(R.color.colorLightGrey));

        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }

        // Returned even after a failure, so the fragment may show a partly set-up view; it is null
        // only if inflation itself threw.
        return mForecastView;
    }

    /**
     * Moves the camera without animation to the fixed point held in mauritius at zoom 10 and
     * disables gestures again. It is called only from onMapReady, right after googleMap is set.
     */
    private void recenterMap() {
        try {
            LatLng mauritius = new LatLng(-20.2584, 57.5622);
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(mauritius).zoom(10).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Rebuilds the date strip as a horizontal list with a new adapter on each call. The adapter
     * receives mListener, which is null after onDetach.
     */
    private void loadDates(ArrayList<ForecastDate> forecastDates) {
        try {

            if (mDateList == null) {
                mDateList = mForecastView.findViewById(R.id.date_list);
            }
            mDateList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            DateRecyclerViewAdapter dateAdapter = new DateRecyclerViewAdapter(forecastDates, mListener);
            mDateList.setAdapter(dateAdapter);
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Fetches daily forecasts asynchronously and returns at once. A reply with Data is upserted
     * and the dates are redrawn; a missing body or Data leaves both untouched. A failure redraws
     * the cached dates and shows a toast only while the fragment is attached.
     */
    private void getForecast() {

        try {
            RestClient restClient = new RestClient();
            restClient.getApiService().GetDailyForecast().enqueue(new Callback<DailyForecastResponse>() {
                @Override
                public void onResponse(Call<DailyForecastResponse> call, Response<DailyForecastResponse> response) {

                    DailyForecastResponse weatherResponse = response.body();
                    if (weatherResponse != null) {
                        if (weatherResponse.Data != null) {
                            updateLocalForecast(weatherResponse.Data);
                            loadDates((mDbHelper.getDailyForecastsDates()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<DailyForecastResponse> call, Throwable t) {

                    call.cancel();
                    loadDates(mDbHelper.getDailyForecastsDates());

                    if (getActivity() != null && isAdded()) {
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                    }
                }
            });


        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Upserts each server forecast by id: ids already stored (compared as strings) are updated and
     * the others inserted, while rows missing from the reply stay in the database. Example: stored
     * "5" and reply ids 5 and 6 give update 5, insert 6. After the loop the date strip is redrawn;
     * a null list changes nothing and skips the redraw.
     */
    private void updateLocalForecast(List<DailyForecast> dailyForecasts) {

        try {

            ArrayList<String> localDailyForecasts = mDbHelper.getAllDailyForecasts();
            if (dailyForecasts != null) {

                for (DailyForecast f : dailyForecasts) {
                    //if forecastId already exists in local DB
                    if (localDailyForecasts != null && localDailyForecasts.contains(String.valueOf(f.Id))) {
                        //update
                        mDbHelper.updateDailyForecast(f.Id, f.Date, f.Humidity, f.Latitude, f.Longitude, f.MaxTemperature,
                                f.MinTemperature, f.WeatherId, f.Locality, f.Name, f.IconUrl);
                    } else {
                        // add
                        mDbHelper.insertDailyForecast(f.Id, f.Date, f.Humidity, f.Latitude, f.Longitude, f.MaxTemperature,
                                f.MinTemperature, f.WeatherId, f.Locality, f.Name, f.IconUrl);
                    }
                }

                loadDates(mDbHelper.getDailyForecastsDates());
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }


    }

    /**
     * Adds one marker per forecast at its latitude and longitude, titled with the locality and
     * with the maximum temperature in the snippet. Icons are scaled to 60 by 60 pixels, and a
     * forecast whose icon cannot be built gets no marker. The tap handlers are then set again on
     * the map.
     */
    private void loadForecast(ArrayList<DailyForecast> dailyForecasts) {

        Bitmap icon;
        final int width = 60, height = 60;

        if (dailyForecasts != null) {

            try {
                for (DailyForecast f : dailyForecasts) {

                    icon = resizeMapIcons(f.IconUrl, width, height);
                    if (icon != null) {
                        //adding markers on google maps
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(f.Latitude, f.Longitude)).title(f.Locality).snippet("Max temp: " + f.MaxTemperature).icon(BitmapDescriptorFactory.fromBitmap(icon)));
                    }
                }

                if (googleMap != null) {
                    googleMap.getUiSettings().setAllGesturesEnabled(false);
                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            loadMapActivity();
                            // Returning false keeps the map's default marker handling, which shows
                            // the info window and moves the camera, after the activity is
                            // launched.
                            return false;
                        }
                    });

                    googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            loadMapActivity();
                        }
                    });

                }

            } catch (Exception ex) {
                Log.d(ex.getMessage(), ex.getStackTrace().toString());
            }
        }
    }

    /**
     * Looks up a drawable named iconName plus "_day" in this app's package, decodes it and scales
     * it to width by height without filtering. Example: iconName "rain" looks up the drawable
     * rain_day. If the lookup, decode or scaling throws, the error is logged and null is returned,
     * which loadForecast treats as no marker.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height) {

        Bitmap bmp = null;
        try {
            Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName + "_day", "drawable", mContext.getPackageName()));
            bmp = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
        return bmp;
    }

    /**
     * Clears all markers, then keeps forecastDate even while the map is not ready, so onMapReady
     * can redraw it. A non-null date loads its stored forecasts by its Date string; null leaves
     * the map empty and clears the kept date.
     */
    public void filterWeather(ForecastDate forecastDate) {
        try {
            //call clear() method is used for clearing google map
            if (googleMap != null) {
                googleMap.clear();
            }
            this.forecastDate = forecastDate;
            if (forecastDate != null && mDbHelper != null) {
                loadForecast(mDbHelper.getDailyForecasts(forecastDate.Date));
            }
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }

    }

    private void loadMapActivity() {
        try {
            if (forecastDate != null) {
                Intent forecastMapIntent = new Intent(getActivity(), ForecastMapActivity.class);
                Bundle extras = new Bundle();
                // The title joins the daily-forecast title string with the day and month; for
                // example, Day 7 and Month "June" give the title string followed by " 7 June".
                extras.putString("Title", getString(R.string.title_daily_forecast) + " " + forecastDate.Day + " " + forecastDate.Month);
                extras.putString("WeatherDate", forecastDate.Date);
                extras.putString("Month", forecastDate.Month);
                extras.putInt("Day", forecastDate.Day);
                forecastMapIntent.putExtras(extras);
                startActivity(forecastMapIntent);
            } else {
                Toast.makeText(mContext, getString(R.string.message_select_date), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        // Not wrapped in a try, so a host that does not implement OnFragmentInteractionListener
        // makes attach throw.
        super.onAttach(context);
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
        // Uses mContext, the same context given at registration in onCreateView.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference taken in onAttach.
        mListener = null;
    }

    /**
     * loadDates hands this to DateRecyclerViewAdapter; the callback carries a ForecastDate.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(ForecastDate item);
    }
}
