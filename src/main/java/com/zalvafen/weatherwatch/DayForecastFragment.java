/*
 * Shows a list of day forecasts that are stored through DBHelper and refreshed from the REST API.
 * Several things start a fetch: view creation, pull-to-refresh, a local "network available"
 * broadcast, and a display-event broadcast received while the fragment is resumed. Each fetch runs
 * asynchronously. On reply, the server rows are reconciled into the database and the list is
 * redrawn from the database, so a failed fetch still shows cached rows. The swipe spinner is the
 * only progress indicator: getDayForecasts turns it on and loadDayForecasts turns it off. onResume
 * starts a messaging service and listens for display events, and onPause undoes both.
 */
package com.zalvafen.weatherwatch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvafen.weatherwatch.adapter.DayForecastRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.AlertFeed;
import com.zalvafen.weatherwatch.core.models.objects.AlertType;
import com.zalvafen.weatherwatch.core.models.objects.DayForecast;
import com.zalvafen.weatherwatch.core.models.response.DayForecastResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.database.DBHelper;
import com.zalvafen.weatherwatch.messaging.MyAndroidFirebaseMessagingService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class DayForecastFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    DBHelper mDbHelper;
    /**
     * The default of 1 keeps a single-column linear list when the fragment is created without
     * arguments; values above 1 make loadDayForecasts use a grid.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private ArrayList<DayForecast> alerts;
    /**
     * Root view inflated in onCreateView; loadDayForecasts finds the RecyclerView inside it on
     * every redraw.
     */
    private View mAlertView;
    public String alertType;
    View mProgressView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Built once in onCreate so that onResume and onPause start and stop the same service.
     */
    private Intent intent;

    private boolean alerttypeloaded = false;
    private boolean stickyalertloaded = false;
    private boolean alertfeedloaded = false;
    private View mStickyAlertView;
    TextView mStickyTitle;
    TextView mStickyMessage;
    ImageView mstickyAlertIcon;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DayForecastFragment() {
    }

    public static DayForecastFragment newInstance(int columnCount) {
        DayForecastFragment fragment = new DayForecastFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Created here, before onCreateView, because the first fetch and every redraw read
            // through it.
            mDbHelper = new DBHelper(getActivity());


            if (getArguments() != null) {
                mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            }

            intent = new Intent(getActivity(), MyAndroidFirebaseMessagingService.class);
        } catch (Exception ex) {
            Log.e("onCreate()", ex.getStackTrace().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflated without attaching to the container; the fragment manager attaches the
            // returned view.
            mAlertView = inflater.inflate(R.layout.fragment_dayforecast_list, container, false);

            // These lookups use getActivity(), so the ids must exist in the host activity's
            // layout, not in this fragment's view; findViewById returns null when they are absent.
            mProgressView = getActivity().findViewById(R.id.progress);

            mStickyAlertView = getActivity().findViewById(R.id.stickyAlertView);
            mStickyTitle = getActivity().findViewById(R.id.sticky_alert_title);
            mStickyMessage = getActivity().findViewById(R.id.sticky_alert_message);
            mstickyAlertIcon = getActivity().findViewById(R.id.stickyAlertIcon);

            // The SwipeRefreshLayout also serves as the progress indicator through showProgress.
            swipeContainer = mAlertView.findViewById(R.id.swipeContainer);

            // Setup refresh listener which triggers new data loading
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getDayForecasts();
                }
            });

            // The first load starts as soon as the view exists, before the network receiver below
            // is registered.
            getDayForecasts();

            // A local broadcast reaches only receivers registered through LocalBroadcastManager in
            // this process; a fetch runs only when the isNetworkAvailable extra is true, so a
            // false or missing extra is ignored.
            IntentFilter intentFilter = new IntentFilter("com.example.app.NetworkAvailable");
            // The receiver is kept in networkReceiver as it is registered, so onDestroyView can
            // unregister the same instance.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    networkReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {

                            if (intent.getBooleanExtra("isNetworkAvailable", false)) {
                                getDayForecasts();
                            }

                        }
                    }, intentFilter);


            return mAlertView;
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }
        // Reached only when inflation or setup threw; the fragment then has no view.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Activity activity = getActivity();
            // The guard means a fragment that is no longer attached neither starts the service nor
            // registers the receiver.
            if (activity != null && isAdded()) {
                activity.startService(intent);
                // Any broadcast with this action triggers updateUI, which refetches regardless of
                // the intent's contents.
                activity.registerReceiver(broadcastReceiver, new IntentFilter("com.zalvafen.weatherwatch.displayevent"));
            }
        } catch (Exception ex) {
            Log.e("onResume", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Activity activity = getActivity();
            if (activity != null && isAdded()) {
                // Undoes onResume: it unregisters the display-event receiver and stops the
                // service.
                activity.unregisterReceiver(broadcastReceiver);
                activity.stopService(intent);
            }
        } catch (Exception ex) {
            Log.e("onPause", ex.getStackTrace().toString());
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Repeats the onPause teardown; any exception from it is caught and logged, so onStop
        // always completes.
        try {
            Activity activity = getActivity();
            if (activity != null && isAdded()) {
                activity.unregisterReceiver(broadcastReceiver);
                activity.stopService(intent);
            }
        } catch (Exception ex) {
            Log.e("super.onStop();", ex.getStackTrace().toString());
        }

    }

    /**
     * Registered in onResume for display events; the intent is passed on to updateUI but not
     * inspected.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };

    private void updateUI(Intent intent) {
        try {
            // Checked because a broadcast can arrive after the fragment has left its activity.
            if (getActivity() != null && isAdded()) {
                getDayForecasts();
            }
        } catch (Exception ex) {
            Log.e("onPause", ex.getStackTrace().toString());
        }
    }

    /**
     * Makes a new RestClient on each call, turns the spinner on and enqueues a Retrofit call, then
     * returns before any data arrives. Retrofit on Android delivers the callbacks on the main
     * thread, so they may touch views. Repeated triggers can leave several calls in flight at
     * once.
     */
    private void getDayForecasts() {

        try {

            RestClient restClient = new RestClient();
            showProgress(true);
            restClient.getApiService().GetDayForecast().enqueue(new Callback<DayForecastResponse>() {
                @Override
                public void onResponse(Call<DayForecastResponse> call, Response<DayForecastResponse> response) {
                    DayForecastResponse dayForecastResponse = response.body();

                    // The reply can come after the fragment was detached; in that case nothing is
                    // written or drawn and the spinner is left as it is.
                    if (getActivity() != null && isAdded()) {
                        // A missing body or Data leaves the stored rows unchanged; the list is
                        // still drawn from them, which stops the spinner.
                        if (dayForecastResponse != null && dayForecastResponse.Data != null) {
                            updateDayForecasts(dayForecastResponse.Data);
                        }
                        loadDayForecasts(mDbHelper.getDayForecasts());
                    }
                }

                @Override
                public void onFailure(Call<DayForecastResponse> call, Throwable t) {
                    if (getActivity() != null && isAdded()) {
                        call.cancel();
                        // On failure the user sees a toast and the list is drawn from whatever the
                        // database already holds.
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                        loadDayForecasts(mDbHelper.getDayForecasts());
                    }
                }
            });

        } catch (Exception ex) {
            Log.e("getDayForecasts", ex.getStackTrace().toString());
        }
    }

    /**
     * Reconciles the database with the server list by id, comparing ids as strings. The first pass
     * deletes each stored id absent from the response; the second updates ids that were already
     * stored and inserts the rest. Example: stored "1","2","3" and response ids 2 and 4 give
     * delete 1 and 3, update 2, insert 4. The id list is read once, before deletions, and a
     * deleted id is never in the response, so the second pass does not see it. Work grows with
     * stored count times response count.
     */
    private void updateDayForecasts(List<DayForecast> dayForecasts) {
        try {

            boolean toBeDeleted;
            ArrayList<String> localDayForecastIds = mDbHelper.getAllDayForecasts();


            for (String localId : localDayForecastIds) {
                toBeDeleted = true;
                for (DayForecast df : dayForecasts) {
                    if (String.valueOf(df.Id).equalsIgnoreCase(localId)) {
                        toBeDeleted = false;
                    }
                }

                if (toBeDeleted) {
                    // Stored ids are parsed back to int for deletion; a non-numeric id throws and
                    // ends the sync in the catch below.
                    mDbHelper.deleteDayForecast(Integer.parseInt(localId));
                    Log.d("", "");
                }
            }


            for (DayForecast df : dayForecasts) {
                if (localDayForecastIds != null && localDayForecastIds.contains(String.valueOf(df.Id))) {
                    //update
                    mDbHelper.updateDayForecast(df.Id, df.Date, df.MaxTemperature, df.MinTemperature, df.WeatherId, df.Weather,
                            df.WeatherBrief, df.Summary, df.Wind, df.Sea, df.IconUrl, df.Probability);
                } else {
                    // add
                    mDbHelper.insertDayForecast(df.Id, df.Date, df.MaxTemperature, df.MinTemperature, df.WeatherId, df.Weather,
                            df.WeatherBrief, df.Summary, df.Wind, df.Sea, df.IconUrl, df.Probability);
                }
            }
        } catch (Exception ex) {
            // An exception stops the sync partway, and rows already written stay. The spinner is
            // turned off here, and the caller still redraws from the database afterwards.
            alertfeedloaded = true;
            showProgress(false);
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Redraws the list from the given rows, replacing the layout manager and adapter on every call
     * rather than updating in place. Example: mColumnCount 3 gives a three-column
     * GridLayoutManager; 0 or 1 gives a vertical LinearLayoutManager.
     */
    public void loadDayForecasts(ArrayList<DayForecast> dayForecasts) {
        try {

            Context context = mAlertView.getContext();
            RecyclerView recyclerView = mAlertView.findViewById(R.id.dayForecast_list);
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // mListener is null here if onAttach found no listener or onDetach has run.
            recyclerView.setAdapter(new DayForecastRecyclerViewAdapter(dayForecasts, mListener));
        } catch (Exception ex) {
            Log.e("getDayForecasts", ex.getMessage());
        }
        // Outside the try so the spinner stops even when building the list failed.
        alertfeedloaded = true;
        showProgress(false);
    }

    /**
     * Both branches pass show straight through, so this amounts to setRefreshing(show); a null
     * swipeContainer after a failed onCreateView is caught and logged.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                swipeContainer.setRefreshing(show);
            } else {
                swipeContainer.setRefreshing(show);
            }
        } catch (Exception ex) {
            Log.e("showProgress", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // The host must implement OnListFragmentInteractionListener; otherwise the
            // RuntimeException below is caught by this method's own catch and only logged, so
            // attach completes with mListener null.
            if (context instanceof OnListFragmentInteractionListener) {
                mListener = (OnListFragmentInteractionListener) context;
            } else if (context instanceof OnListFragmentInteractionListener) {
                mListener = (OnListFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnListFragmentInteractionListener");
            }
        } catch (Exception ex) {
            Log.e("onAttach", ex.getStackTrace().toString());
        }
    }

    /** Listens for the network coming back while the view lives; unregistered in onDestroyView. */
    private BroadcastReceiver networkReceiver;

    @Override
    public void onDestroyView() {
        // getContext() is still non-null here because the fragment stays attached until onDetach.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference taken in onAttach.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(AlertFeed item, int position);
    }

    public interface OnAlertTypeListFragmentInteractionListener {
        void onAlertTypeListFragmentInteraction(AlertType item);
    }
}
