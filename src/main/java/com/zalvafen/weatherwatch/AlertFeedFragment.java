/*
 * Shows the alert feed list, a row or grid of alert types and a sticky banner, and fills each from
 * its own asynchronous Retrofit call through RestClient. Alert types and feeds returned by the
 * server are first written to the local DBHelper store and then read back from it to build the
 * RecyclerView adapters, so a failed request still shows the stored rows. Three loaded flags, one
 * per section, are shared by all callbacks and decide when showProgress(false) may stop the swipe
 * spinner. Reloads come from swipe-to-refresh, a local network-available broadcast and a
 * display-event broadcast that is registered only between onResume and onPause.
 */
package com.zalvafen.weatherwatch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rahimlis.badgedtablayout.BadgedTabLayout;
import com.zalvafen.weatherwatch.adapter.AlertFeedRecyclerViewAdapter;
import com.zalvafen.weatherwatch.adapter.AlertTypeRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.AlertFeed;
import com.zalvafen.weatherwatch.core.models.objects.AlertType;
import com.zalvafen.weatherwatch.core.models.objects.StickyAlert;
import com.zalvafen.weatherwatch.core.models.response.AlertFeedResponse;
import com.zalvafen.weatherwatch.core.models.response.AlertTypeResponse;
import com.zalvafen.weatherwatch.core.models.response.StickyAlertResponse;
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
public class AlertFeedFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Columns for the alert-type list: 1 or less gives a horizontal linear row, and a larger value
     * such as 3 gives a three-column grid; it stays 1 when no arguments are set.
     */
    private int mColumnCount = 1;

    /**
     * Set in onAttach and handed to each new feed adapter so taps on a feed row reach the host.
     */
    private OnListFragmentInteractionListener mListener;
    /**
     * Set only when the host implements the alert-type interface; otherwise it stays null and null
     * is passed to the type adapter.
     */
    private OnAlertTypeListFragmentInteractionListener mAlertTypeListener;
    /**
     * Root of this fragment's own layout; loadAlertType and loadAlertFeeds look up their
     * RecyclerViews through it.
     */
    private View mAlertView;
    private View mStickyAlertView;
    TextView mStickyTitle;
    TextView mStickyMessage;
    ImageView mstickyAlertIcon;
    /**
     * Current feed filter, where null means unfiltered. filterAlertFeeds sets it and every
     * getAlertFeed callback reuses it, so a refresh keeps the chosen type.
     */
    public String alertType;
    /**
     * Created in onCreate, before onCreateView starts the fetches whose callbacks read and write
     * it.
     */
    DBHelper mDbHelper;
    View mProgressView;
    /**
     * Intent for the messaging service: started in onResume and stopped in onPause with this same
     * instance.
     */
    private Intent intent;

    private SwipeRefreshLayout swipeContainer;

    /**
     * Each flag turns true once its section finishes, whether it succeeded or failed. getAlertFeed
     * and getStickyAlertFeed clear their own flag before each request; this type flag is only ever
     * set.
     */
    private boolean alerttypeloaded = false;
    private boolean stickyalertloaded = false;
    private boolean alertfeedloaded = false;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AlertFeedFragment() {
    }

    /**
     * Puts the column count in the argument bundle so it survives recreation by the fragment
     * manager.
     */
    @SuppressWarnings("unused")
    public static AlertFeedFragment newInstance(int columnCount) {
        AlertFeedFragment fragment = new AlertFeedFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        try {
            super.onCreate(savedInstanceState);
            // Any exception in this block is only logged, which leaves mDbHelper or intent null
            // for later calls.
            mDbHelper = new DBHelper(getActivity());
            if (getArguments() != null) {
                mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            }
            intent = new Intent(getActivity(), MyAndroidFirebaseMessagingService.class);
        }catch (Exception ex){
            Log.e("onCreate", ex.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.fragment_alertfeed_list, container, false);
            mAlertView = view;
            // The sticky alert views come from the activity layout, not from this fragment's view.
            mStickyAlertView = getActivity().findViewById(R.id.stickyAlertView);
            mStickyTitle = getActivity().findViewById(R.id.sticky_alert_title);
            mStickyMessage = getActivity().findViewById(R.id.sticky_alert_message);
            mstickyAlertIcon = getActivity().findViewById(R.id.stickyAlertIcon);
            swipeContainer = view.findViewById(R.id.swipeContainer);
            // A swipe reloads only the feed and the banner; alert types are fetched again only
            // when a display event arrives or a new view is created.
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getAlertFeed();
                    getStickyAlertFeed();
                }
            });

            // The requests are asynchronous, so their callbacks can finish in any order; the
            // loaded flags, not this call order, decide when the spinner stops.
            getAlertTypes();
            getAlertFeed();
            setTabTitle();
            getStickyAlertFeed();

            // Reload the feed once the network becomes available again
            IntentFilter intentFilter = new IntentFilter(
                    "com.example.weather.NetworkAvailable");
            // The receiver is stored in networkReceiver within the same expression, so
            // onDestroyView can unregister this exact instance.
            LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(
                    networkReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // A broadcast without the extra counts as no network and triggers
                            // nothing.
                            boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                            if (isNetworkAvailable)
                                getAlertFeed();

                        }
                    }, intentFilter);

            return view;
        }catch (Exception ex){
            Log.e("onCreate",ex.getStackTrace().toString());
        }
        // Reached only when building the view threw; the fragment is then left without a view.
        return null;
    }
    /**
     * Registered with the activity in onResume and removed in onPause, so display events refresh
     * the screen only while the fragment is resumed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };

    @Override
    public void onResume() {
        super.onResume();


        try {
            Activity activity = getActivity();
            if (activity != null && isAdded()) {
                setTabTitle();
                // Starts the messaging service on every resume; onPause stops it again with the
                // same intent.
                activity.startService(intent);
                activity.registerReceiver(broadcastReceiver, new IntentFilter("com.zalvafen.weatherwatch.displayevent"));
            }
        }catch (Exception ex){
            Log.e("onResume", ex.getStackTrace().toString());
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        try {
            Activity activity = getActivity();
            if (activity != null && isAdded()) {
                activity.unregisterReceiver(broadcastReceiver);
                activity.stopService(intent);
            }
        }catch (Exception ex){
            Log.e("onPause", ex.getStackTrace().toString());
        }
    }
    /**
     * The intent's contents are not read; any display event reloads all three sections and the tab
     * badges.
     */
    private void updateUI(Intent intent) {
        try {
            if (getActivity() != null && isAdded()) {
                getAlertTypes();
                getAlertFeed();
                getStickyAlertFeed();
                setTabTitle();
            }
        }catch (Exception ex){
            Log.e("onPause",ex.getStackTrace().toString());
        }
    }
    /**
     * Tab 0's badge shows the database's unread feed count and tab 1's badge the host's incident
     * count; the cast requires a WeatherWatchActivity host, and any exception is only logged.
     */
    private void setTabTitle() {
        try {
            changeTabTitle(0, mDbHelper.getAlertFeedUnReadCount());
            changeTabTitle(1, ((WeatherWatchActivity)getActivity()).getIncidentCount());
        }catch (Exception ex){
            Log.e("setTabTitle", ex.getStackTrace().toString());
        }
    }

    /**
     * A count above zero is shown as its text, so 3 gives "3"; zero or a negative count clears the
     * badge by passing null.
     */
    public void changeTabTitle(int tabpos, int unreadCount) {
        try {
            BadgedTabLayout tabbar = getActivity().findViewById(R.id.tabs);
            if (unreadCount > 0)
                tabbar.setBadgeText(tabpos, String.valueOf(unreadCount));
            else
                tabbar.setBadgeText(tabpos, null);
        }catch (Exception ex){
            Log.e("changeTabTitle", ex.getStackTrace().toString());
        }
    }

    private void getAlertType() {


    }

    /**
     * Unlike the other two fetches, this one neither clears its flag nor starts the spinner.
     * Returned data is merged into the database before it is shown; on failure the stored types
     * are shown instead.
     */
    private void getAlertTypes() {
        try {
            RestClient restClient = new RestClient();
            Call<AlertTypeResponse> call = restClient.getApiService().GetAlertTypes();
            call.enqueue(new Callback<AlertTypeResponse>() {
                @Override
                public void onResponse(Call<AlertTypeResponse> call, Response<AlertTypeResponse> response) {
                    if (response != null) {
                        AlertTypeResponse alertTypeResponse = response.body();
                        // A null body or null Data skips loadAlertType but still marks the
                        // section as done.
                        if (alertTypeResponse != null && alertTypeResponse.Data != null)
                            updateLocalAlertType(alertTypeResponse.Data);
                        else {
                            alerttypeloaded=true;
                            showProgress(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AlertTypeResponse> call, Throwable t) {
                    // loadAlertType sets alerttypeloaded itself, so the spinner can still stop
                    // after a failure.
                    loadAlertType(mDbHelper.getAlertType());
                    call.cancel();
                    if (getActivity() != null && isAdded())
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception ex){
            alerttypeloaded=true;
            showProgress(false);
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Upserts each server type by Id against the stored id strings: Id 7 updates the row when "7"
     * is stored and is inserted otherwise. Stored types that the server no longer returns are
     * kept, unlike in the feed merge. The whole table is then reloaded into the list.
     */
    private void updateLocalAlertType(List<AlertType> alertTypeList) {
        try {
            ArrayList<String> alertTypeIds = mDbHelper.getAllAlertTypes();
            for (AlertType alertType : alertTypeList) {
                // When the stored id list is null, every returned type is inserted.
                if (alertTypeIds != null && alertTypeIds.contains(String.valueOf(alertType.Id)))
                    mDbHelper.updateAlertType(alertType.Id, alertType.Name, alertType.ImageUrl, alertType.Description, alertType.ParentId);
                else
                    mDbHelper.insertAlertType(alertType.Id, alertType.Name, alertType.ImageUrl, alertType.Description, alertType.ParentId);
            }
            loadAlertType(mDbHelper.getAlertType());
        }catch (Exception ex){
            alerttypeloaded=true;
            showProgress(false);
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Sets a new layout manager and adapter on each call, replacing the previous list. The flag
     * and showProgress(false) come after the try block, so the section counts as finished even
     * when building the list throws.
     */
    private void loadAlertType(ArrayList<AlertType> alertTypeList) {

        try {

            Context context = mAlertView.getContext();
            RecyclerView mAlertTypeRecyclerView = mAlertView.findViewById(R.id.alert_type_list);

            if (mColumnCount <= 1) {
                mAlertTypeRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            } else {
                mAlertTypeRecyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            mAlertTypeRecyclerView.setAdapter(new AlertTypeRecyclerViewAdapter(alertTypeList, mAlertTypeListener));
        }catch (Exception ex){
            Log.e("loadAlertType",ex.getStackTrace().toString());
        }
        alerttypeloaded=true;
        showProgress(false);
    }

    private void getAlertFeed() {

        try {
            RestClient restClient = new RestClient();
            // Starts the spinner unconditionally. Only showProgress(false) depends on the loaded
            // flags, so this section counts as loading again until it answers.
            alertfeedloaded=false;
            showProgress(true);
            Call<AlertFeedResponse> call = restClient.getApiService().GetAlertFeed("123");
            call.enqueue(new Callback<AlertFeedResponse>() {
                @Override
                public void onResponse(Call<AlertFeedResponse> call, Response<AlertFeedResponse> response) {
                    // The body is read before the lifecycle check; a detached fragment drops the
                    // response and leaves alertfeedloaded false.
                    AlertFeedResponse alertFeedResponse = response.body();
                    if (getActivity() != null && isAdded()) {
                        if (alertFeedResponse != null && alertFeedResponse.Data != null)
                            updateLocalAlertFeeds(alertFeedResponse.Data);
                        // A null filter shows every stored feed; otherwise filterAlertFeeds
                        // reapplies the current type.
                        if (alertType == null)
                            loadAlertFeeds(mDbHelper.getAlertFeeds());
                        else
                            filterAlertFeeds(alertType);
                    }
                }

                @Override
                public void onFailure(Call<AlertFeedResponse> call, Throwable t) {
                    // On failure the stored feeds are still shown with the current filter, but
                    // only while the fragment is attached.
                    if (getActivity() != null && isAdded()) {
                        call.cancel();
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                        if (alertType == null)
                            loadAlertFeeds(mDbHelper.getAlertFeeds());
                        else
                            filterAlertFeeds(alertType);
                    }
                }
            });
        }catch (Exception ex){
            Log.e("getAlertFeed",ex.getStackTrace().toString());
        }
    }

    /**
     * Mirrors the server list into the database in two passes: stored ids missing from the
     * response are deleted, then each returned feed is updated or inserted by Id. Ids are compared
     * as strings, so feed Id 12 matches a stored "12".
     */
    private void updateLocalAlertFeeds(List<AlertFeed> alertFeeds) {
        try {
            ArrayList<String> alertFeedIds = mDbHelper.getAllAlertFeeds();
            // Remove stored feeds that the server no longer returns
            for (String id : alertFeedIds) {
                boolean notInList = true;
                for (AlertFeed feed : alertFeeds) {
                    if (String.valueOf(feed.Id).equalsIgnoreCase(id))
                        notInList = false;
                }
                if (notInList) {
                    // Stored ids are strings, so they are parsed back to int for the delete.
                    mDbHelper.deleteAlertFeed(Integer.parseInt(id));
                    Log.d("", "");
                }
            }
            // alertFeedIds still holds the ids read before the deletions; a deleted id is by
            // definition absent from the response, so it never matches here.
            for (AlertFeed alertFeed : alertFeeds) {
                // LanguageId entries are stored joined with commas, so [1, 2] becomes "1,2".
                String languageIds = TextUtils.join(",", alertFeed.LanguageId);
                if (alertFeedIds != null && alertFeedIds.contains(String.valueOf(alertFeed.Id)))
                    mDbHelper.updateAlertFeed(alertFeed.Id, alertFeed.AlertTitle, alertFeed.AlertMessage, alertFeed.AlertType, alertFeed.AlertLevel, alertFeed.AlertImageUrl, alertFeed.AlertDate, alertFeed.AlertTypeParent, languageIds);
                else
                    mDbHelper.insertAlertFeed(alertFeed.Id, alertFeed.AlertTitle, alertFeed.AlertMessage, alertFeed.AlertType, alertFeed.AlertLevel, alertFeed.AlertImageUrl, alertFeed.AlertDate, alertFeed.AlertTypeParent, languageIds);
            }
        }catch (Exception ex){
            // Only this exception path marks the feed as finished here; on normal return the
            // caller's loadAlertFeeds sets the flag.
            alertfeedloaded=true;
            showProgress(false);
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Public so the host can show a given list. Badges are refreshed first because the unread
     * count comes from the same database, then the adapter is replaced; the flag and spinner
     * update run even if building the list throws.
     */
    public void loadAlertFeeds(ArrayList<AlertFeed> alertFeeds) {
        try {


            setTabTitle();
            Context context = mAlertView.getContext();
            RecyclerView mAlertFeedRecyclerView = mAlertView.findViewById(R.id.alert_feed_list);
            mAlertFeedRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mAlertFeedRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mAlertFeedRecyclerView.setAdapter(new AlertFeedRecyclerViewAdapter(alertFeeds, mListener));
        }catch (Exception ex){
            Log.e("getAlertFeed",ex.getStackTrace().toString());
        }
        alertfeedloaded=true;
        showProgress(false);
    }

    private void getStickyAlertFeed() {
    try {
        RestClient restClient = new RestClient();
        // Clears its flag and starts the spinner before the request, so the spinner keeps running
        // until this callback answers.
        stickyalertloaded=false;
        showProgress(true);
        Call<StickyAlertResponse> call = restClient.getApiService().GetStickyAlert("daasdasdasd");
        call.enqueue(new Callback<StickyAlertResponse>() {
            @Override
            public void onResponse(Call<StickyAlertResponse> call, Response<StickyAlertResponse> response) {
                StickyAlertResponse stickyAlertResponse = response.body();
                // A missing body or Data hides the banner through loadStickyAlertFeeds(null).
                if (stickyAlertResponse != null && stickyAlertResponse.Data != null)
                    loadStickyAlertFeeds(stickyAlertResponse.Data);
                else {
                    loadStickyAlertFeeds(null);
                    stickyalertloaded=true;
                    showProgress(false);}
            }

            @Override
            public void onFailure(Call<StickyAlertResponse> call, Throwable t) {
                // On failure the banner keeps whatever it showed before; only the flag and spinner
                // are updated.
                call.cancel();
                if (getActivity() != null && isAdded())
                    Toast.makeText(getActivity(), getString(R.string.error_load_data), Toast.LENGTH_LONG).show();
                stickyalertloaded=true;
                showProgress(false);
            }
        });
    }catch (Exception ex){
        Log.e("getStickyAlertFeed",ex.getStackTrace().toString());
    }
    }

    /**
     * Shows only the first alert. Its level, compared ignoring case, picks the colours and icon:
     * information, watch and warning use white text with ic_warning, and advisory uses black text
     * with ic_warning_black. Any other level keeps the previous colours and icon but still
     * replaces the texts. A null or empty list hides the banner.
     */
    private void loadStickyAlertFeeds(ArrayList<StickyAlert> stickyAlerts) {
        try {

            if (stickyAlerts != null && stickyAlerts.size() > 0) {
                StickyAlert stickyAlert = stickyAlerts.get(0);
                mStickyAlertView.setVisibility(View.VISIBLE);
                if (stickyAlert.AlertLevel.equalsIgnoreCase("information")) {
                    mStickyAlertView.setBackgroundColor(getResources().getColor(R.color.colorInformation));
                    mStickyTitle.setTextColor(Color.WHITE);
                    mStickyMessage.setTextColor(Color.WHITE);
                    // Resolves the drawable by its full resource name at runtime.
                    int drawableId = getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_warning", null, null);
                    mstickyAlertIcon.setImageResource(drawableId);
                } else if (stickyAlert.AlertLevel.equalsIgnoreCase("advisory")) {
                    mStickyAlertView.setBackgroundColor(getResources().getColor(R.color.colorAdvisory));
                    mStickyTitle.setTextColor(Color.BLACK);
                    mStickyMessage.setTextColor(Color.BLACK);
                    int drawableId = getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_warning_black", null, null);
                    mstickyAlertIcon.setImageResource(drawableId);
                } else if (stickyAlert.AlertLevel.equalsIgnoreCase("watch")) {
                    mStickyAlertView.setBackgroundColor(getResources().getColor(R.color.colorWatch));
                    mStickyTitle.setTextColor(Color.WHITE);
                    mStickyMessage.setTextColor(Color.WHITE);
                    int drawableId = getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_warning", null, null);
                    mstickyAlertIcon.setImageResource(drawableId);
                } else if (stickyAlert.AlertLevel.equalsIgnoreCase("warning")) {
                    mStickyAlertView.setBackgroundColor(getResources().getColor(R.color.colorWarning));
                    mStickyTitle.setTextColor(Color.WHITE);
                    mStickyMessage.setTextColor(Color.WHITE);
                    int drawableId = getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_warning", null, null);
                    mstickyAlertIcon.setImageResource(drawableId);
                }

                mStickyTitle.setText(stickyAlert.AlertTitle);
                mStickyMessage.setText(stickyAlert.AlertMessage);
            } else
                mStickyAlertView.setVisibility(View.GONE);
        }catch (Exception ex){
            Log.e("loadStickyAlertFeeds", ex.getStackTrace().toString());
        }
        stickyalertloaded=true;
        showProgress(false);
    }

    /**
     * Public entry for the host: stores the type so later refreshes keep it, then loads the
     * matching stored feeds with no network request. A null or empty type loads all feeds. Nothing
     * happens before onCreate has created mDbHelper.
     */
    public void filterAlertFeeds(String alertType) {
        try {
            if (mDbHelper != null) {
                this.alertType = alertType;
                if (alertType != null && alertType.length() > 0)
                    loadAlertFeeds(mDbHelper.getAlertFeeds(alertType));
                else
                    loadAlertFeeds(mDbHelper.getAlertFeeds());
            }
        }catch (Exception ex){
            Log.e("filterAlertFeeds", ex.getStackTrace().toString());
        }
    }

    /**
     * Starting is unconditional, but stopping waits for all three flags: with the feed and banner
     * done but types still pending, the spinner keeps running.
     */
    private void showProgress(boolean show) {
        try {
            // Only stop refreshing once every section has finished loading
            if (show)
                swipeContainer.setRefreshing(show);
            else if (stickyalertloaded && alertfeedloaded && alerttypeloaded)
                swipeContainer.setRefreshing(show);
        }catch (Exception ex){
            Log.e("showProgress",ex.getStackTrace().toString());
        }
    }

    /**
     * A host implementing the alert-type interface is also used as the feed-list listener.
     */
    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            if (context instanceof OnAlertTypeListFragmentInteractionListener) {
                mAlertTypeListener = (OnAlertTypeListFragmentInteractionListener) context;
                mListener = (OnListFragmentInteractionListener) context;
            } else if (context instanceof OnListFragmentInteractionListener) {
                mListener = (OnListFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnListFragmentInteractionListener");
            }
        }catch (Exception ex){
            Log.e("onAttach", ex.getStackTrace().toString());
        }
    }

    /** Listens for the network coming back while the view lives; unregistered in onDestroyView. */
    private BroadcastReceiver networkReceiver;

    @Override
    public void onDestroyView() {
        // Removes the receiver registered in onCreateView, so it stops calling getAlertFeed once
        // the view is gone.
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Receives the tapped feed and its adapter position.
         */
        void onListFragmentInteraction(AlertFeed item, int position);
    }

    /**
     * Receives the tapped alert type.
     */
    public interface OnAlertTypeListFragmentInteractionListener {
        void onAlertTypeListFragmentInteraction(AlertType item);
    }
}
