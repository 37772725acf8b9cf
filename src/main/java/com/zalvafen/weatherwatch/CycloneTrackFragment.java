/*
 * Shows cyclone tracks in a list, and keeps a local database table as the list's source. Each
 * refresh makes an asynchronous REST request. On success it clears the table, inserts the returned
 * tracks, then reads the table back into a new RecyclerView adapter. On a network failure it shows
 * the stored rows with a toast. A refresh is started by view creation, by pull-to-refresh, by a
 * local "network available" broadcast carrying true, and by a display-event broadcast. The
 * display-event receiver and a messaging service are active only between onResume and onPause. The
 * swipe spinner acts as the progress indicator for each request.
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

import com.zalvafen.weatherwatch.adapter.CycloneTrackRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.CycloneTrack;
import com.zalvafen.weatherwatch.core.models.response.CycloneTrackResponse;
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
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class CycloneTrackFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the column count that onCreate reads back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private OnListFragmentInteractionListener mListener;
    RecyclerView mRecyclerView;
    TextView noTrack;
    SwipeRefreshLayout swipeContainer;
    DBHelper mDbHelper;
    private Intent intent;
    View mStickyAlertView;
    TextView mstickyMessage;
    TextView mstickyTitle;
    ImageView mstickyAlertIcon;
    /**
     * A value of 1 or less gives a single-column LinearLayoutManager; more gives a grid, e.g. 3
     * gives a GridLayoutManager with 3 spans.
     */
    private int mColumnCount;
    /**
     * Registered on the activity in onResume and unregistered in onPause, so display events
     * trigger a reload only while the fragment is resumed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);

        }
    };
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CycloneTrackFragment() {
        // Defaults to one column, because onCreate replaces this only when getArguments() is
        // non-null.
        mColumnCount = 1;
    }

    @SuppressWarnings("unused")
    public static CycloneTrackFragment newInstance(int columnCount) {
        // The column count travels in the arguments Bundle rather than a constructor, so it
        // survives the framework recreating the fragment through the empty constructor.
        CycloneTrackFragment fragment = new CycloneTrackFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mDbHelper = new DBHelper(getActivity());

            if (getArguments() != null) {
                mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            }

            // Kept in a field so that onPause stops the same service component that onResume
            // started.
            intent = new Intent(getActivity(), MyAndroidFirebaseMessagingService.class);

            IntentFilter intentFilter = new IntentFilter(
                    "com.example.sample.NetworkAvailable");

            // The assignment inside the call stores the receiver in networkReceiver, so onDestroy
            // can unregister it. Only a true isNetworkAvailable extra triggers a reload, and a
            // missing extra counts as false.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                    if (isNetworkAvailable) {
                        getCycloneTracks();
                    }
                }
            }, intentFilter);
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            View view = inflater.inflate(R.layout.fragment_cyclonetrack_list, container, false);
            mRecyclerView = view.findViewById(R.id.track_list);

            // These views are looked up in the host activity's layout, not in this fragment's
            // view, so they are found only if the activity's layout has these ids.
            mStickyAlertView = getActivity().findViewById(R.id.stickyAlertView);
            mstickyTitle = getActivity().findViewById(R.id.sticky_alert_title);
            mstickyMessage = getActivity().findViewById(R.id.sticky_alert_message);
            mstickyAlertIcon = getActivity().findViewById(R.id.stickyAlertIcon);
            noTrack = view.findViewById(R.id.noTrack);

            swipeContainer = view.findViewById(R.id.swipeContainer);
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getCycloneTracks();
                }
            });

            // Gives the list a layout manager before the first response arrives; loadCycloneTracks
            // sets one again when data comes in.
            if (mRecyclerView instanceof RecyclerView) {
                Context context = mRecyclerView.getContext();
                if (mColumnCount <= 1) {
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                } else {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
                }

            }
            // swipeContainer is already assigned at this point, so the spinner can show. If any
            // step above throws, the exception is logged and null is returned instead of a view.
            getCycloneTracks();
            return view;
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Activity activity = getActivity();
            // The service start and receiver registration happen only while the fragment is
            // attached to an activity.
            if (activity != null && isAdded()) {
                activity.startService(intent);
                activity.registerReceiver(broadcastReceiver, new IntentFilter("com.zalvafen.weatherwatch.displayevent"));
            }
        } catch (Exception ex) {
            Log.e("onResume", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();

            Activity activity = getActivity();
            if (activity != null && isAdded()) {
                // Undoes the registration made in onResume and stops the service started there.
                activity.unregisterReceiver(broadcastReceiver);
                activity.stopService(intent);
            }
        } catch (Exception ex) {
            Log.e("onPause", ex.getStackTrace().toString());
        }
    }

    private void updateUI(Intent intent) {
        try {
            // A broadcast can arrive after the fragment detaches, and this check skips the fetch
            // in that case. The intent's contents are never read, so any display event causes a
            // full reload.
            if (getActivity() != null && isAdded()) {
                getCycloneTracks();
            }
        } catch (Exception ex) {
            Log.e("updateUI", ex.getStackTrace().toString());
        }
    }

    private void getCycloneTracks() {
        try {

            // A new RestClient is built on every fetch. enqueue returns at once, and one of the
            // two callbacks runs later.
            RestClient restAdapter = new RestClient();

            showProgress(true);
            restAdapter.getApiService().GetCycloneTracks().enqueue(new Callback<CycloneTrackResponse>() {
                @Override
                public void onResponse(Call<CycloneTrackResponse> call, Response<CycloneTrackResponse> response) {

                    CycloneTrackResponse cycloneTracks = response.body();
                    Activity activity = getActivity();

                    // A null body, e.g. from an error status with nothing parsed, or a detached
                    // fragment shows the empty-state text instead of the list.
                    if (activity == null || !isAdded() || cycloneTracks == null) {
                        noTrack.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        showProgress(false);
                    } else {
                        noTrack.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // The table is replaced first and the list is then read back from the
                        // database, so the list shows the table's contents rather than the raw
                        // response.
                        updateLocalCycloneTracks(cycloneTracks.Data);
                        loadCycloneTracks(mDbHelper.getCycloneTracks());
                    }
                }

                @Override
                public void onFailure(Call<CycloneTrackResponse> call, Throwable throwable) {
                    Activity activity = getActivity();
                    if (activity == null || !isAdded()) {
                        noTrack.setVisibility(View.VISIBLE);
                        showProgress(false);
                    } else {
                        // With the fragment attached, a failed request falls back to the rows
                        // saved by the last successful fetch. A toast reports the failure.
                        call.cancel();
                        Toast.makeText(activity, R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                        mRecyclerView.setVisibility(View.VISIBLE);
                        loadCycloneTracks(mDbHelper.getCycloneTracks());
                        noTrack.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("getCycloneTracks", ex.getStackTrace().toString());
        }
    }


    private void updateLocalCycloneTracks(List<CycloneTrack> cycloneTracks) {
        try { // we just clear the table and add the latest set
            // A null list keeps the stored tracks. Otherwise the table is cleared before any
            // insert, and if an insert throws, the table keeps only the rows written so far.
            if (cycloneTracks == null)
                return;
            mDbHelper.deleteAllCycloneTracks();
            for (CycloneTrack track : cycloneTracks) {
                mDbHelper.insertCycloneTrack(track.Id, track.Cyclone, track.Level, track.Direction,
                        track.AtmosphericPressure, track.Date, track.Humidity, track.ImageUrl,
                        track.Latitude, track.Longitude, track.MaxTemperature, track.MinTemperature,
                        track.Speed, track.Position);

            }
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }

    }

    /**
     * Builds a new layout manager and a new adapter on every load rather than updating the
     * existing ones. It also ends the refresh spinner.
     */
    private void loadCycloneTracks(ArrayList<CycloneTrack> cycloneTracks) {
        try {
            Context context = mRecyclerView.getContext();
            if (mColumnCount <= 1) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            mRecyclerView.setAdapter(new CycloneTrackRecyclerViewAdapter(cycloneTracks, mListener));

            showProgress(false);
        } catch (Exception ex) {
            Log.e("loadCycloneTracks", ex.getStackTrace().toString());
        }
    }

    private void showProgress(boolean isLoading) {

        try {
            // swipeContainer is null until onCreateView assigns it; the catch logs that case
            // instead of letting it crash.
            swipeContainer.setRefreshing(isLoading);

        } catch (Exception ex) {
            Log.e("showProgress", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onAttach(Context context) {

        try {
            super.onAttach(context);
            // If the host does not implement the listener, the RuntimeException is caught and
            // logged and mListener stays null; that null is what each new adapter then receives.
            if (context instanceof OnListFragmentInteractionListener) {
                mListener = (OnListFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnListFragmentInteractionListener");
            }

        } catch (Exception ex) {
            Log.e("onAttach", ex.getStackTrace().toString());
        }
    }

    /** Listens for the network coming back while the fragment lives; unregistered in onDestroy. */
    private BroadcastReceiver networkReceiver;

    @Override
    public void onDestroy() {
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the reference to the host once detached, so later adapters built by
        // loadCycloneTracks get null.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Receives a CycloneTrack. The listener is handed to each adapter that loadCycloneTracks
         * builds.
         */
        void onListFragmentInteraction(CycloneTrack item);
    }
}
