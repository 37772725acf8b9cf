/*
 * Shows today's sea and sun times for the device's current date. It reloads them on a swipe, or
 * when a local broadcast reports that the network is back. onCreateView inflates the layout, wires
 * the swipe and the receiver, starts a fetch and binds the text views through setUI. getSeaInfo
 * sends today's date to the REST service, and its callback hands the result to loadSeaInfo, or to
 * resetSeaInfo when there is no data; both stop the refresh spinner. Times are matched to today or
 * tomorrow by day of the month, and the host activity must implement OnFragmentInteractionListener
 * or onAttach throws.
 */
package com.zalvafen.weatherwatch;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvafen.weatherwatch.core.models.objects.SeaInfo;
import com.zalvafen.weatherwatch.core.models.response.SeaInfoResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SeaFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SeaFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Text views bound by setUI and written by loadSeaInfo and resetSeaInfo; if a fetch result
     * arrives before they are bound, setText throws and the catch only logs it.
     */
    private TextView sunrise;
    private TextView sunset;
    private TextView hightidetext1;
    private TextView hightidetext2;
    private TextView hightidevalue1;
    private TextView hightidevalue2;
    private TextView lowtidetext1;
    private TextView lowtidetext2;
    private TextView lowtidevalue1;
    private TextView lowtidevalue2;
    private TextView windinfo;
    private TextView otherinfo;

    /**
     * Values of the newInstance arguments, read in onCreate; they stay null when the fragment is
     * made without arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Host activity cast in onAttach and cleared in onDetach, so onButtonPressed forwards only
     * while attached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Swipe layout from the inflated view: showProgress drives its spinner, and its pull gesture
     * starts getSeaInfo.
     */
    SwipeRefreshLayout swipeContainer;

    public SeaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SeaFragment.
     */
    public static SeaFragment newInstance(String param1, String param2) {
        // The strings go into the arguments bundle rather than fields so the framework can hand
        // them back when it recreates the fragment through the empty constructor.
        SeaFragment fragment = new SeaFragment();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.fragment_sea, container, false);
            // The null check lets the layout omit the swipe container; the pull gesture then does
            // nothing, and each showProgress call fails inside its own catch.
            swipeContainer = view.findViewById(R.id.swipeContainer);
            if (swipeContainer != null)
                swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getSeaInfo();
                    }
                });
            // The fetch starts before setUI binds the text views, but its result comes back
            // through an asynchronous callback, by which time the views are normally bound.
            getSeaInfo();

            IntentFilter localBroadForeCastFilter = new IntentFilter("com.sample.dev.NetworkAvailable");
            // The assignment inside the call keeps the receiver in networkReceiver so that
            // onDestroyView can unregister the same instance.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra counts as false, so only an explicit true triggers a reload.
                    boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable",false);
                    if(isNetworkAvailable){
                        getSeaInfo();
                    }
                }
            }, localBroadForeCastFilter);

            setUI(view);
            return view;
        } catch (Exception ex) {
            // Any failure while building the view is logged, and the method then returns null,
            // leaving the fragment without a view.
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
        return null;
    }

    private void setUI(View view) {
        try {
            sunrise=view.findViewById(R.id.sunrise);
            sunset=view.findViewById(R.id.sunset);
            hightidetext1=view.findViewById(R.id.hightidetext1);
            hightidetext2=view.findViewById(R.id.hightidetext2);
            hightidevalue1=view.findViewById(R.id.hightidevalue1);
            hightidevalue2=view.findViewById(R.id.hightidevalue2);
            lowtidetext1=view.findViewById(R.id.lowtidetext1);
            lowtidetext2=view.findViewById(R.id.lowtidetext2);
            lowtidevalue1=view.findViewById(R.id.lowtidevalue1);
            lowtidevalue2=view.findViewById(R.id.lowtidevalue2);
            windinfo=view.findViewById(R.id.windinfo);
            otherinfo=view.findViewById(R.id.otherinfo);
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Each call sends its own request, so a swipe while one is pending starts another, and
     * whichever answers last decides the shown values.
     */
    private void getSeaInfo() {
        try {
            RestClient client = new RestClient();
            // The spinner starts before the request; loadSeaInfo, resetSeaInfo or onFailure turn
            // it off.
            showProgress(true);
            Date currentDate = new Date();
            // Formats the current device-local date as a four-digit year, month and day joined by
            // dashes, the form passed to GetSeaInfo.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            String formattedDate = sdf.format(currentDate);
            client.getApiService().GetSeaInfo(formattedDate).enqueue(new Callback<SeaInfoResponse>() {
                @Override
                public void onResponse(Call<SeaInfoResponse> call, Response<SeaInfoResponse> response) {
                    // A null body, as Retrofit gives for an error status, or a body with null Data
                    // clears the screen through resetSeaInfo instead of leaving old values.
                    SeaInfoResponse serviceInfoResponse = response.body();
                    if (serviceInfoResponse != null && serviceInfoResponse.Data != null)
                        loadSeaInfo(serviceInfoResponse.Data);
                    else
                        resetSeaInfo();
                }

                @Override
                public void onFailure(Call<SeaInfoResponse> call, Throwable t) {
                    call.cancel();
                    // The toast needs an attached activity; the spinner stops either way.
                    if (getActivity() != null && isAdded())
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            });
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    private void showProgress(boolean value) {
        try {
            swipeContainer.setRefreshing(value);
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Fills the views from one SeaInfo; a null input only stops the spinner. Sunrise and sunset
     * are written only when they fall on today. Each tide slot gets "Today" or "Tomorrow" with its
     * time, and a tide on any other day, or a null one, leaves that slot's previous text in place.
     */
    @SuppressLint("SetTextI18n")
    public void loadSeaInfo(SeaInfo seaInfo) {
        try {
            showProgress(false);
            if(seaInfo==null) {
                return;
            }
            // 24-hour pattern, so an event at half past three in the afternoon shows as 15:30.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            Calendar tomorrowCal = Calendar.getInstance();
            // Now plus one day, so the day of the month wraps: on the 31st of a month, tomorrowCal
            // holds day 1.
            tomorrowCal.add(Calendar.DATE, 1);
            Calendar tempCal=Calendar.getInstance();
            if (seaInfo.Sunset != null) {
                tempCal.setTime(seaInfo.Sunset);
                // Only the day-of-month fields are compared. With today the 14th, a sunset on the
                // 14th is shown, while one on the 15th is not written and the old text stays.
                if (tempCal.get(Calendar.DATE) == cal.get(Calendar.DATE))
                    sunset.setText(sdf.format(seaInfo.Sunset));
            }
            if (seaInfo.Sunrise != null) {
                tempCal.setTime(seaInfo.Sunrise);
                if (tempCal.get(Calendar.DATE) == cal.get(Calendar.DATE))
                    sunrise.setText(sdf.format(seaInfo.Sunrise));
            }
            if (seaInfo.HighTide1 != null) {
                tempCal.setTime(seaInfo.HighTide1);
                if (tempCal.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
                    hightidetext1.setText("Today");
                    hightidevalue1.setText(sdf.format(seaInfo.HighTide1));
                } else if(tempCal.get(Calendar.DATE) == tomorrowCal.get(Calendar.DATE)){
                    hightidetext1.setText("Tomorrow");
                    hightidevalue1.setText(sdf.format(seaInfo.HighTide1));
                }

            }
            if (seaInfo.HighTide2 != null) {
                tempCal.setTime(seaInfo.HighTide2);
                if (tempCal.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
                    hightidetext2.setText("Today");
                    hightidevalue2.setText(sdf.format(seaInfo.HighTide2));
                }
                else if(tempCal.get(Calendar.DATE) == tomorrowCal.get(Calendar.DATE)){
                    hightidetext2.setText("Tomorrow");
                    hightidevalue2.setText(sdf.format(seaInfo.HighTide2));
                }

            }
            if (seaInfo.LowTide1 != null) {
                tempCal.setTime(seaInfo.LowTide1);
                if (tempCal.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
                    lowtidetext1.setText("Today");
                    lowtidevalue1.setText(sdf.format(seaInfo.LowTide1));
                } else if(tempCal.get(Calendar.DATE) == tomorrowCal.get(Calendar.DATE)){
                    lowtidetext1.setText("Tomorrow");
                    lowtidevalue1.setText(sdf.format(seaInfo.LowTide1));
                }
            }
            if (seaInfo.LowTide2 != null) {
                tempCal.setTime(seaInfo.LowTide2);
                if (tempCal.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
                    lowtidetext2.setText("Today");
                    lowtidevalue2.setText(sdf.format(seaInfo.LowTide2));
                }
                else if(tempCal.get(Calendar.DATE) == tomorrowCal.get(Calendar.DATE)){
                    lowtidetext2.setText("Tomorrow");
                    lowtidevalue2.setText(sdf.format(seaInfo.LowTide2));
                }
            }
            // Unlike the times, these two views are cleared when the value is absent, so stale
            // text cannot remain.
            if (seaInfo.WindInfo != null)
                windinfo.setText(seaInfo.WindInfo);
            else
                windinfo.setText("");
            if (seaInfo.AdditionalInfo != null)
                otherinfo.setText(seaInfo.AdditionalInfo);
            else
                otherinfo.setText("");
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Restores the empty state after a response without data. The times are blanked, and the tide
     * labels go back to "Today" for the first slot and "Tomorrow" for the second.
     */
    @SuppressLint("SetTextI18n")
    public void resetSeaInfo() {
        try {
            showProgress(false);
            sunset.setText("");
            sunrise.setText("");
            hightidetext1.setText("Today");
            hightidevalue1.setText("");
            hightidetext2.setText("Tomorrow");
            hightidevalue2.setText("");
            lowtidetext1.setText("Today");
            lowtidevalue1.setText("");
            lowtidetext2.setText("Tomorrow");
            lowtidevalue2.setText("");
            windinfo.setText("");
            otherinfo.setText("");
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Forwards the given SeaInfo to the host; it does nothing before onAttach or after onDetach.
     */
    public void onButtonPressed(SeaInfo info) {
        if (mListener != null) {
            mListener.onFragmentInteraction(info);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here with a RuntimeException naming
        // the context.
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
        // Pairs with the registration in onCreateView; once the receiver is removed, a later
        // network broadcast no longer calls getSeaInfo for views being torn down.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed stops calling a host that is no longer attached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the SeaInfo passed to onButtonPressed.
         */
        void onFragmentInteraction(SeaInfo ServiceInfo);
    }
}
