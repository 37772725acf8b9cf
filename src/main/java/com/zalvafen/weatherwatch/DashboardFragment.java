/*
 * Shows a weather dashboard: a header for one forecast and a list of the other forecasts for the
 * current interval. onCreate builds the database helper and location client, then asks for
 * fine-location permission or reads the last known location. onCreateView binds the views, starts
 * a REST fetch of today's interval forecasts and attaches the list adapter. The fetch result
 * replaces the stored rows, and refreshAdaptorAndViews re-reads, sorts and shows them. Views,
 * database helper, context, forecast list and location are static, so the static header method and
 * every instance share them.
 */
package com.zalvafen.weatherwatch;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.weather_icons_typeface_library.WeatherIcons;
import com.zalvafen.weatherwatch.adapter.DashboardRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.Interval;
import com.zalvafen.weatherwatch.core.models.objects.IntervalForecast;
import com.zalvafen.weatherwatch.core.models.response.IntervalForecastResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.database.DBHelper;
import com.zalvafen.weatherwatch.utils.Constants;
import com.zalvafen.weatherwatch.utils.HelperUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host Context must implement OnDashboardFragmentListener, or onAttach throws.
 */
public class DashboardFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static Boolean isDefaultLoc = false;
    private static int mColumnCount;
    /**
     * Each run of onCreateView reassigns these through findViews. They are static so
     * reloadHeaderViewFields, which is static, can reach them.
     */
    private static RecyclerView list;
    private static TextView txtLbl;
    private static TextView txtCity;
    private static TextView txtDate;
    private static TextView txtHumidity;

    private static ImageView humidity_ico;
    private static TextView txtShortDescription;
    private static TextView txtTemp;
    private static View layoutTemp;
    private static ImageView celcius_ico;
    private static VideoView videoview;
    private static ImageView temp_ico;


    private static TextView txtTemperatureLarge;
    private static ImageView imgIcon;
    /**
     * Id of the interval from HelperUtils.getInterval at the last refresh.
     */
    private static int intervalId;
    /**
     * Created in onCreate. A later onCreate replaces it for all instances.
     */
    private static DBHelper mDbHelper;
    /**
     * Set in onAttach and never cleared in onDetach.
     */
    private static Context mContext;
    /**
     * Rows read for the current interval and sorted by locality. When a location is known, the
     * header row is removed from this list.
     */
    private static ArrayList<IntervalForecast> selectedForecast;
    private static DashboardRecyclerViewAdapter adapter;
    /**
     * Stays null until setLocation runs, and while it is null the header uses the fixed-locality
     * lookup instead of the nearest station.
     */
    private static Location location;
    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnDashboardFragmentListener mListener;
    private View rootView;
    private LinearLayout txtWrapper;
    private FusedLocationProviderClient fusedLocationClient;
    // Set while the location request (code 99) is open: Android answers a second request at once
    // with empty results, which would be taken as the answer to the first.
    private boolean locationRequestOpen;


    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments Bundle, which the framework keeps across recreation and
     * onCreate reads back.
     */
    public static DashboardFragment newInstance(String param1, String param2) {
        DashboardFragment fragment = new DashboardFragment();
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
        // Must come before requestLocationPermissions, because the granted path can reach
        // setLocation and then refreshAdaptorAndViews, which reads mDbHelper.
        mDbHelper = new DBHelper(getActivity());
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());


        requestLocationPermissions();
    }

    private void requestLocationPermissions() {
        Log.d("JORIS", "hmmm?");
        // In onCreate the fragment is attached, so getContext has a Context here.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Log.d("JORIS", "hmmm 1.5?");
            locationRequestOpen = true;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},99);
        } else {
            Log.d("JORIS", "no need to ask for permission, let's go!");
            getLastKnowLocation();
        }
    }

    /**
     * Code 99 is the location request and code 22 the notification request. The flag is cleared
     * before the refresh on the denial path, so that refresh can go on to ask for notification
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 99) {    //location
            locationRequestOpen = false;
            // An empty grantResults array, as when the dialog is dismissed, counts as a denial for
            // code 99. For code 22 it is ignored.
            if (grantResults.length>0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                Log.d("JORIS", "Permission granted, get location then filter the list now");
                getLastKnowLocation();
            } else {
                Log.d("JORIS", "Permission not granted, what now?");
                // The location stays null here, so the header falls back to the fixed-locality
                // lookup.
                refreshAdaptorAndViews();
            }
        } else if (requestCode == 22 && grantResults.length>0){    //push notification for android 13+
            if (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                subscribeForNotification();
                Log.d("JORIS", "Push notification granted on Android 13");
            } else {
                Log.d("JORIS", "Push notification NOT GRANTED");
            }
        }
    }

    /**
     * The token is only logged. Its fetch is asynchronous, so the topic subscription and channel
     * setup below run without waiting for it.
     */
    private void subscribeForNotification() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.d("JORIS", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                // Get new FCM registration token
                String token = task.getResult();
                Log.d("JORIS", token);
            }
        });

        try {
            FirebaseMessaging.getInstance().subscribeToTopic(Constants.AndroidTopicProduction);

            // Android 8 notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Create channel
                NotificationChannel notificationChannel = new NotificationChannel(
                        Constants.NotificationChannelId,
                        "Weather Notification",
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                notificationChannel.setDescription("Weather Notification");
                // Any exception from the subscription or channel setup is logged and not rethrown.
                NotificationManager manager = getActivity().getSystemService(NotificationManager.class);

                if (manager != null) {
                    manager.createNotificationChannel(notificationChannel);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d( e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * getLastLocation yields null when no fix is cached, and then nothing changes. The listener is
     * tied to the activity, so it is dropped when the activity stops.
     */
    private void getLastKnowLocation() {
        fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location loc) {
                if(loc != null) {
                    Log.d("JORIS", "got location and not null ");
                    setLocation(loc);
                } else {
                    Log.d("JORIS", "location null");
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // findViews must run before setUpRecyclerView, which uses the list view. getForecast only
        // enqueues a call, and its callback arrives later on the main thread.
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        findViews();
        getForecast();
        setUpRecyclerView();
        return rootView;

    }

    private void findViews() {
        txtLbl = rootView.findViewById(R.id.lbl);
        txtCity = rootView.findViewById(R.id.city);
        txtDate = rootView.findViewById(R.id.date);
        imgIcon = rootView.findViewById(R.id.icon);
        celcius_ico = rootView.findViewById(R.id.celcius_ico);
        temp_ico = rootView.findViewById(R.id.temp_ico);
        humidity_ico = rootView.findViewById(R.id.humidity_ico);
        txtTemperatureLarge = rootView.findViewById(R.id.temperature_large);
        txtShortDescription = rootView.findViewById(R.id.short_description);
        txtTemp = rootView.findViewById(R.id.temp);
        layoutTemp = rootView.findViewById(R.id.layouttemp);
        txtHumidity = rootView.findViewById(R.id.humidity);
        list = rootView.findViewById(R.id.list);
        videoview = rootView.findViewById(R.id.videoview);
        videoview.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * Picks the header forecast: the station nearest to the known location, or else the database
     * row for today, the current interval and "Port Louis". If no row is found or it has no Date,
     * the text fields keep their earlier values and only the three icons are redrawn.
     */
    public static void reloadHeaderViewFields(ArrayList<IntervalForecast> mForecasts) {

        celcius_ico.setImageDrawable(new IconicsDrawable(mContext).icon(WeatherIcons.Icon.wic_celsius).color(Color.WHITE).sizeDp(30));
        temp_ico.setImageDrawable(new IconicsDrawable(mContext).icon(WeatherIcons.Icon.wic_thermometer).color(Color.WHITE).sizeDp(15));
        humidity_ico.setImageDrawable(new IconicsDrawable(mContext).icon(WeatherIcons.Icon.wic_humidity).color(Color.WHITE).sizeDp(15));

        Interval mInterval = HelperUtils.getInterval();
        IntervalForecast mForecast = null;

        if (DashboardFragment.location != null){
            // This branch also removes the chosen row from selectedForecast, so the list no longer
            // shows it.
            mForecast = getShortestDistanceIntervalForecastLocation(mForecasts, location);
        } else {
            // In this branch selectedForecast is left whole, so the header station also stays in
            // the list.
            mForecast = mDbHelper.getIntervalForecastForLocality(new Date(), mInterval.Id, "Port Louis");

        }

        if (mForecast != null && mForecast.Date != null) {
            Date mDate = HelperUtils.convertStringToDate(mForecast.Date);

            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM");

            txtLbl.setText("Nearest weather station");

            if (mForecast.Locality != null && mForecast.Locality.length() > 0) {
                // A locality such as "X (Line Barracks)" is shown as "X".
                String locality = mForecast.Locality.replace("(Line Barracks)", "");
                txtCity.setText(locality.trim());
            }

            if (mForecast.Name != null && mForecast.Name.length() > 0) {
                txtShortDescription.setText(mForecast.Name.trim());
            }

            // A temperature of zero counts as missing. For example, max 28.7 and min 21.2 give "
            // 28° / 21°", since the int cast truncates. Only min 19 gives " 19°", and both zero
            // give "", which hides layoutTemp.
            String tempText = "";

            if (mForecast.MaxTemperature != 0) {
                tempText = " " + (int) mForecast.MaxTemperature + "°";
                if (mForecast.MinTemperature != 0) {
                    tempText += " / " + (int) mForecast.MinTemperature + "°";
                }
            } else if (mForecast.MinTemperature != 0) {
                tempText = " " + (int) mForecast.MinTemperature + "°";
            }

            txtTemp.setText(tempText);

            // Humidity 82.9 is shown as " 82%". Zero clears the text.
            if ((int) mForecast.Humidity != 0)
                txtHumidity.setText(" " + (int) mForecast.Humidity + "%");
            else
                txtHumidity.setText("");

            if (tempText.length() == 0) {
                layoutTemp.setVisibility(View.INVISIBLE);
            } else {
                layoutTemp.setVisibility(View.VISIBLE);
            }

            // Interval id 3 is handled as night: the large figure shows the minimum and the icon
            // suffix is "_night". Any other id shows the maximum with "_day".
            if (mInterval.Id == 3) {

                if (mForecast.MinTemperature != 0) {
                    txtTemperatureLarge.setText("" + (int) mForecast.MinTemperature);
                    txtTemperatureLarge.setVisibility(View.VISIBLE);
                    celcius_ico.setVisibility(View.VISIBLE);
                } else {
                    txtTemperatureLarge.setVisibility(View.INVISIBLE);
                    celcius_ico.setVisibility(View.INVISIBLE);
                }
            } else {

                if (mForecast.MaxTemperature != 0) {
                    txtTemperatureLarge.setText("" + (int) mForecast.MaxTemperature);
                    txtTemperatureLarge.setVisibility(View.VISIBLE);
                    celcius_ico.setVisibility(View.VISIBLE);
                } else {
                    txtTemperatureLarge.setVisibility(View.INVISIBLE);
                    celcius_ico.setVisibility(View.INVISIBLE);
                }
            }

            txtDate.setText("" + sdf.format(mDate));

            String intervalText = "day";

            if (mInterval.Id == 3)
                intervalText = "night";
            // The drawable name is built from IconUrl plus the suffix, e.g. "sunny" by day gives
            // "sunny_day". getIdentifier returns 0 when no drawable has that name.
            int imageResource = mContext.getResources().getIdentifier(mForecast.IconUrl + "_" + intervalText, "drawable", mContext.getPackageName());
            imgIcon.setImageResource(imageResource);

            String videoPath = HelperUtils.getVideoForWeather(mForecast.IconUrl);
            videoview.setVideoPath(videoPath);
            // Prepared and completion listeners both call start, so the video loops.
            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoview.start();
                }
            });

            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoview.start();
                }
            });

            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d("video", "setOnErrorListener ");
                    return true;
                }
            });
        }

    }

    /**
     * Runs on every location update, on location denial and after each fetch. On Android 13+ it
     * asks for POST_NOTIFICATIONS each time the location request is not open, and request code 22
     * subscribes when the result comes back. Older versions subscribe directly.
     */
    public void refreshAdaptorAndViews() {
        // ask permission and subscribe for notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!locationRequestOpen)
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);
        } else {
            subscribeForNotification();
        }

        // The list part is skipped when there is no interval, no database helper, no rows, or no
        // Context yet.
        Interval mInterval = HelperUtils.getInterval();
        if (mInterval != null) {
            intervalId = mInterval.Id;
            if (mDbHelper != null) {
                // The 0 matches the last argument that updateLocalForecast passes to every insert
                // and update.
                selectedForecast = mDbHelper.getIntervalForecasts(intervalId, 0);

                if (selectedForecast != null && selectedForecast.size() > 0 && mContext!=null) {
                    // order by locality
                    Collections.sort(selectedForecast, new Comparator<IntervalForecast>() {
                        @Override
                        public int compare(IntervalForecast t1, IntervalForecast t2) {
                            return t1.Locality.compareTo(t2.Locality);
                        }
                    });

                    reloadHeaderViewFields(selectedForecast);

                    // The adapter is only swapped once setUpRecyclerView has attached it. A
                    // refresh before that only fills the header.
                    if (list.getAdapter()!=null) {
                        adapter.swap(selectedForecast);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * The adapter gets the list and location as they are at creation. Later changes reach it
     * through swap in refreshAdaptorAndViews.
     */
    private void setUpRecyclerView() {

        adapter = new DashboardRecyclerViewAdapter(selectedForecast, mContext, getActivity(), location);
        // Set the adapter
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);
        list.setHasFixedSize(true);
        list.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));

    }

    /**
     * Scans linearly with Location.distanceTo, in metres. The threshold starts at 10,000,000 m,
     * and both the result and its index default to the first row. Strict < keeps the earliest of
     * equal distances: distances 5200, 1800, 1800 pick index 1. The caller must pass a non-empty
     * list, which refreshAdaptorAndViews checks.
     */
    private static IntervalForecast getShortestDistanceIntervalForecastLocation(ArrayList<IntervalForecast> mForecasts, Location mLocation){
        double shortestDistance = 10000000;
        int index = 0;
        int smallestDistIndex = 0;
        IntervalForecast record = mForecasts.get(0);

        for (IntervalForecast rec :  mForecasts){
            // Each row's latitude and longitude are wrapped in a Location so distanceTo can be
            // used.
            Location locationB = new Location("point B");
            locationB.setLatitude(rec.Latitude);
            locationB.setLongitude(rec.Longitude);

            double distance = mLocation.distanceTo(locationB);
            if (distance < shortestDistance){
                shortestDistance = distance;
                record = rec;
                smallestDistIndex = index;
            }
            index ++;
        }

        // the nearest station is shown in the header, so it is taken out of the list
        selectedForecast.remove(smallestDistIndex);
        return record;
    }

    /**
     * The fetch is asynchronous. A response or failure that arrives after the fragment is detached
     * is ignored.
     */
    private void getForecast() {
        try {

            Call<IntervalForecastResponse> forecastResponseCall = new RestClient().getApiService().GetIntervalForecastToday();
            forecastResponseCall.enqueue(new Callback<IntervalForecastResponse>() {
                @Override
                public void onResponse(Call<IntervalForecastResponse> call, Response<IntervalForecastResponse> response) {
                    if ((getActivity() != null && isAdded())) {

                        if (response != null) {
                            IntervalForecastResponse res = response.body();
                            // A response with no body or no Data leaves the stored rows and views
                            // unchanged.
                            if (res != null && res.Data != null) {

                                updateLocalForecast(res.Data);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<IntervalForecastResponse> call, Throwable t) {
                    if ((getActivity() != null && isAdded())) {
                        call.cancel();
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions raised while building or enqueueing the call land here, and they are
            // logged.
            e.printStackTrace();
            Log.e( e.getMessage(), e.getStackTrace().toString());
        }
    }


    /**
     * mContext is set after the listener check, so a host that fails the check never sets it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnDashboardFragmentListener) {
            mListener = (OnDashboardFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Storing the location before the refresh lets the header switch to the nearest-station pick.
     */
    public void setLocation(Location loc) {
        DashboardFragment.location = loc;
        refreshAdaptorAndViews();
    }

    /**
     * Deletes the stored rows, then for each item updates the row whose id is in the returned id
     * list, comparing ids as strings, or inserts it. Every row is written with a final 0. The
     * views are refreshed only while attached, and exceptions are only logged.
     */
    private void updateLocalForecast(List<IntervalForecast> mForecasts) {
        try {
            if (mForecasts != null) {
                mDbHelper.deleteAllIntervalForecasts();
                // Read after the old days are cleared, so an id whose row was just removed is
                // inserted again rather than updated.
                ArrayList<String> forecastIds = mDbHelper.getAllIntervalForecasts();
                for (IntervalForecast item : mForecasts) {

                    if (forecastIds != null && forecastIds.contains(String.valueOf(item.Id))) {
                        mDbHelper.updateIntervalForecast(item.Id, item.Date, item.Humidity, item.IntervalId, item.Latitude, item.Longitude,
                                item.MaxTemperature, item.MinTemperature, item.WeatherId, item.Locality, item.Name, item.IconUrl, 0);
                    } else {
                        mDbHelper.insertIntervalForecast(item.Id, item.Date, item.Humidity, item.IntervalId, item.Latitude, item.Longitude,
                                item.MaxTemperature, item.MinTemperature, item.WeatherId, item.Locality, item.Name, item.IconUrl, 0);
                    }
                }

                if ((getActivity() != null && isAdded())) {
                    refreshAdaptorAndViews();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if ((getActivity() != null && isAdded())) {
                Log.e( e.getMessage(), e.getStackTrace().toString());
            }
        }
    }

    /**
     * The host Context must implement this, and onAttach enforces it.
     */
    public interface OnDashboardFragmentListener {
        void onLocationCChangedinFragment(double latitude, double longitude);
    }

}
