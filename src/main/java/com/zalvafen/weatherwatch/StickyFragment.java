/*
 * Shows a banner for the first sticky alert from the server, coloured by its level, and keeps a
 * local database copy of the alert feed in step with the server's list. onCreate opens the
 * database helper, reads the arguments, builds the messaging service intent and registers a local
 * receiver for network changes: offline shows a fixed banner, online refetches the sticky alert.
 * onCreateView binds the banner views and fires both requests. The sticky reply fills the banner
 * through loadStickyAlertFeeds, and the feed reply reconciles the database through
 * updateLocalAlertFeeds. While resumed, the fragment runs the messaging service and refetches both
 * on each display event, and tapping the banner opens the communique screen for the shown alert.
 */
package com.zalvafen.weatherwatch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvafen.weatherwatch.core.models.objects.AlertFeed;
import com.zalvafen.weatherwatch.core.models.objects.StickyAlert;
import com.zalvafen.weatherwatch.core.models.response.AlertFeedResponse;
import com.zalvafen.weatherwatch.core.models.response.StickyAlertResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.database.DBHelper;
import com.zalvafen.weatherwatch.messaging.MyAndroidFirebaseMessagingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link StickyFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link StickyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StickyFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The same instance is started in onResume and stopped in onPause, so both calls address one
     * service.
     */
    private Intent intent;


    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private View mStickyAlertView;
    TextView mStickyTitle;
    TextView mStickyMessage;
    /**
     * Id of the alert currently in the banner, 0 until a sticky alert loads; onClick passes it to
     * loadCommunique.
     */
    int bulletinId;
    DBHelper mDbHelper;
    public StickyFragment() {
        // Required empty public constructor
    }

    ImageView mstickyAlertIcon;

    /**
     * The strings go into the argument bundle so they survive re-creation, and onCreate reads them
     * back.
     */
    public static StickyFragment newInstance(String param1, String param2) {
        StickyFragment fragment = new StickyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDbHelper = new DBHelper(getContext());

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        intent = new Intent(getActivity(), MyAndroidFirebaseMessagingService.class);


        IntentFilter filter = new IntentFilter("com.ajit.singh.NetworkAvailable");
        // Registered here and removed in onDestroy, so it outlives view re-creation. A missing
        // boolean extra defaults to false and counts as offline.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                if(!isNetworkAvailable){
                    StickyFragment.this.loadOfflineMessage();
                }else{
                    StickyFragment.this.getStickyAlertFeed();
                }
            }
        }, filter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticky, container, false);
        mStickyAlertView = view.findViewById(R.id.stickyAlertView);
        mStickyTitle = view.findViewById(R.id.sticky_alert_title);
        mStickyMessage = view.findViewById(R.id.sticky_alert_message);
        mstickyAlertIcon = view.findViewById(R.id.stickyAlertIcon);
        mStickyAlertView.setOnClickListener(this);


        // The two requests run side by side and their callbacks may arrive in either order, so
        // each one checks attachment on its own.
        getStickyAlertFeed();
        getAlertFeed();

        return view;
    }

    /**
     * A null body or null Data hides the banner through loadStickyAlertFeeds(null). The UI is
     * touched only while attached: on failure, offline shows the banner, otherwise a toast.
     */
    public void getStickyAlertFeed(){
        try {

            Call<StickyAlertResponse> call = new RestClient().getApiService().GetStickyAlert("123");
            call.enqueue(new Callback<StickyAlertResponse>() {
                @Override
                public void onResponse(Call<StickyAlertResponse> call, Response<StickyAlertResponse> response) {
                    StickyAlertResponse responseData = response.body();

                    // The reply can arrive after the fragment has left its activity, so no view is
                    // touched then.
                    if(getActivity() == null || !isAdded()) {
                        return;
                    }
                    if(responseData != null && responseData.Data != null ){
                        loadStickyAlertFeeds(responseData.Data);
                    }else{
                        loadStickyAlertFeeds(null);
                    }

                }

                @Override
                public void onFailure(Call<StickyAlertResponse> call, Throwable t) {
                    call.cancel();

                    if(getActivity() != null && isAdded()) {
                        if (!isOnline())
                            loadOfflineMessage();
                        else
                            Toast.makeText(getActivity(), getString(R.string.error_load_data), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }catch(Exception e){
            Log.e("getStickyAlertFeed", e.getStackTrace().toString());
        }
    }


    /**
     * Only the first alert is shown. Level matching ignores case. A level other than the four
     * known ones leaves the colours and icon from the previous alert or the layout. AlertTitle and
     * AlertLevel must be non-null, since trim and equalsIgnoreCase are called on them.
     */
    private void loadStickyAlertFeeds(ArrayList<StickyAlert> data){
        if(data != null  && data.size() > 0) {
            StickyAlert stickyAlert= data.get(0);
            mStickyAlertView.setVisibility(View.VISIBLE);
            mStickyTitle.setText(stickyAlert.AlertTitle.trim());
            // Keeps the banner to at most two lines of message, however long the alert text is.
            mStickyMessage.setMaxLines(2);
            mStickyMessage.setText(stickyAlert.AlertMessage);
            bulletinId = stickyAlert.Id;

            if(stickyAlert.AlertLevel.equalsIgnoreCase("information")){
                mStickyAlertView.setBackgroundColor(this.getResources().getColor(R.color.colorInformation));
                mStickyTitle.setTextColor(Color.WHITE);
                mStickyMessage.setTextColor(Color.WHITE);

                // getIdentifier resolves the drawable by its full name at run time and returns 0
                // when no such drawable exists.
                int resID = getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_warning", null, null);
                mstickyAlertIcon.setImageResource(resID);
            }
            else if(stickyAlert.AlertLevel.equalsIgnoreCase("advisory")){
                // Advisory is the only level that uses black text and the black icon variant.
                mStickyAlertView.setBackgroundColor(this.getResources().getColor(R.color.colorAdvisory));
                mStickyTitle.setTextColor(Color.BLACK);
                mStickyMessage.setTextColor(Color.BLACK);

                int resID = getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_warning_black", null, null);
                mstickyAlertIcon.setImageResource(resID);
            }
            else if(stickyAlert.AlertLevel.equalsIgnoreCase("watch")){
                mStickyAlertView.setBackgroundColor(this.getResources().getColor(R.color.colorWatch));
                mStickyTitle.setTextColor(Color.WHITE);
                mStickyMessage.setTextColor(Color.WHITE);

                int resID = getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_warning", null, null);
                mstickyAlertIcon.setImageResource(resID);
            }
            else if(stickyAlert.AlertLevel.equalsIgnoreCase("warning")){
                mStickyAlertView.setBackgroundColor(this.getResources().getColor(R.color.colorWarning));
                mStickyTitle.setTextColor(Color.WHITE);
                mStickyMessage.setTextColor(Color.WHITE);

                int resID = getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_warning", null, null);
                mstickyAlertIcon.setImageResource(resID);
            }

        }
        else{
            mStickyAlertView.setVisibility(View.GONE);
        }
    }


    /**
     * Forwards to the host listener, and does nothing once onDetach has cleared it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enforces the host contract as soon as the fragment attaches, so a host that does not
        // implement the listener fails immediately.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /** Listens for the network coming back while the fragment lives; unregistered in onDestroy. */
    private BroadcastReceiver networkReceiver;

    @Override
    public void onDestroy() {
        // getActivity is still set here, because onDetach runs after onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {
        // Opens the alert last loaded into the banner; the id is 0 if none has loaded yet.
        loadCommunique(this.bulletinId);
    }

    private void loadCommunique(int bulletinId){
        mDbHelper.getAlertFeeds();

        Intent intent = new Intent(getActivity(), CommuniqueActivity.class);
        Bundle bundle = new Bundle();
        // The sticky alert's id must already be in the local feed table written by
        // updateLocalAlertFeeds, since the result is read without a null check.
        AlertFeed alertfeed = mDbHelper.getAlertFeed(bulletinId);
        bundle.putParcelable("alertFeed", alertfeed);
        bundle.putInt("bulletinId", this.bulletinId);

        // prefer language 1, then 2, then 3
        int selectedLanguage = 1;
        // Example: LanguageId [2,3] gives 2, [3] gives 3, and a null list, a list containing 1, or
        // [4] keeps 1.
        if(alertfeed.LanguageId != null && !alertfeed.LanguageId.contains(1)) {
            if (alertfeed.LanguageId.contains(2))
                selectedLanguage = 2;
            else if(alertfeed.LanguageId.contains(3))
                selectedLanguage = 3;
        }

        bundle.putInt("languageId", selectedLanguage);
        intent.putExtras(bundle);
        startActivity(intent);
    }



    /**
     * A reply with a body reconciles the database. A failure while attached shows the offline
     * banner when there is no connection, and otherwise a toast.
     */
    private void getAlertFeed() {
        try {

            Call<AlertFeedResponse> call = new RestClient().getApiService().GetAlertFeed("123");
            call.enqueue(
                    new Callback<AlertFeedResponse>() {
                        @Override
                        public void onResponse(Call<AlertFeedResponse> call, Response<AlertFeedResponse> response) {
                            AlertFeedResponse responseData = response.body();
                            if(getActivity() != null && isAdded()) {
                                if (responseData != null && responseData.Data != null) {
                                    updateLocalAlertFeeds(responseData.Data);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AlertFeedResponse> call, Throwable t) {
                            if(getActivity() != null && isAdded()) {
                                call.cancel();
                                if (!isOnline())
                                    loadOfflineMessage();
                                else
                                    Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                            }
                        }
                    });





        }catch(Exception e){
            Log.e("getAlertFeed", e.getStackTrace().toString());
        }
    }

    /**
     * Works in two passes over the ids stored before this call. Every stored id missing from the
     * server list is deleted, then known ids are updated and new ones inserted. Example: stored 1
     * and 2, server 2 and 3, so 1 is deleted, 2 updated and 3 inserted. An empty server list
     * deletes every row. A stored id that is not an integer throws, which aborts the rest and is
     * only logged.
     */
    private void updateLocalAlertFeeds(List<AlertFeed> data){

        try {
            ArrayList<String> ids = mDbHelper.getAllAlertFeeds();

            // remove local feeds that the server no longer returns
            for (String id : ids) {
                boolean isIdDeleted = true;

                for (AlertFeed feed : data) {
                    String strId = String.valueOf(feed.Id);

                    // Ids are compared as strings, so the server's int id is converted to match
                    // the stored text.
                    if (strId.equalsIgnoreCase(id)) {
                        isIdDeleted = false;
                    }
                }

                if (isIdDeleted) {
                    mDbHelper.deleteAlertFeed(Integer.parseInt(id));
                    Log.d("", "");
                }
            }

            for (AlertFeed feed : data) {
                // Language ids are stored as one comma-joined string, for example [1,3] becomes
                // "1,3".
                String languageIds = TextUtils.join(",", feed.LanguageId);
                // Checks against the snapshot taken before deletions. A deleted id never reappears
                // in data, so it always lands in the insert branch.
                if (ids != null && ids.contains(String.valueOf(feed.Id))) {

                    mDbHelper.updateAlertFeed(feed.Id, feed.AlertTitle, feed.AlertMessage, feed.AlertType, feed.AlertLevel, feed.AlertImageUrl, feed.AlertDate, feed.AlertTypeParent, languageIds);

                } else {
                    mDbHelper.insertAlertFeed(feed.Id, feed.AlertTitle, feed.AlertMessage, feed.AlertType, feed.AlertLevel, feed.AlertImageUrl, feed.AlertDate, feed.AlertTypeParent, languageIds);
                }
            }
        }
        catch(Exception e){
            Log.e(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Reuses the sticky banner with fixed offline text. If the views are not yet bound, as when
     * the network receiver fires before onCreateView, the exception is logged instead.
     */
    public void loadOfflineMessage(){
        try {
            mStickyAlertView.setVisibility(View.VISIBLE);
            mStickyTitle.setText(getString(R.string.title_offline));
            mStickyMessage.setText(getString(R.string.message_offline));
            mStickyAlertView.setBackgroundColor(this.getResources().getColor(R.color.colorAccent));
            mStickyTitle.setTextColor(Color.WHITE);
            mStickyMessage.setTextColor(Color.WHITE);
        }catch(Exception ex){
            Log.e("loadOfflineMessage", "view null");
        }
    }

    /**
     * Online means an active network that is both connected and available. If anything throws, for
     * example with no activity, it returns true, so callers show the error toast rather than the
     * offline banner.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
        }catch(Exception e){
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            Activity activity = getActivity();
            if(activity != null && isAdded()) {
                // Pairs with stopService and unregisterReceiver in onPause, so the service runs
                // and the receiver listens only while the fragment is resumed.
                activity.startService(this.intent);
                activity.registerReceiver(broadcastReceiver, new IntentFilter("com.zalvafen.weatherwatch.displayevent"));
            }
        }
        catch(Exception e){
            Log.e("onResume", e.getStackTrace().toString());
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            Activity activity = getActivity();
            if(activity != null && isAdded()) {
                activity.unregisterReceiver(this.broadcastReceiver);
                activity.stopService(this.intent);
            }
        }
        catch(Exception e){
            Log.e("onPause", e.getStackTrace().toString());
        }

    }

    /**
     * The intent's contents are ignored: any display event simply refetches both feeds.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };




    /**
     * Refetches only while attached, since both requests later touch views and the activity.
     */
    private void updateUI(Intent intent) {
        try{
            if(getActivity() != null && isAdded()){
                    getAlertFeed();
                   getStickyAlertFeed();
            }

        }
        catch(Exception e){
            Log.e("onPause", e.getStackTrace().toString());
        }
    }

}
