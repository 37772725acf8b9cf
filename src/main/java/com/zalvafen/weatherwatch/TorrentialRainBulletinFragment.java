/*
 * Fetches long-period rainfall and shows it in a list whose adapter is rebuilt on each successful
 * response. onCreateView starts one fetch, and every swipe starts another. Each fetch turns the
 * refresh spinner on first and off in whichever callback runs. The host's listener, taken in
 * onAttach, is handed to each new adapter so that row taps reach the activity.
 */
package com.zalvafen.weatherwatch;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvafen.weatherwatch.adapter.TwelveRainfallRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.Rainfall;
import com.zalvafen.weatherwatch.core.models.response.RainfallResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists long-period rainfall by locality, as RainfallFragment does for the short period. The list
 * is refetched on swipe.
 */
public class TorrentialRainBulletinFragment extends Fragment {

    /**
     * Null until onCreateView finds it; showProgress catches anything thrown while it is still
     * unset.
     */
    SwipeRefreshLayout swipeContainer;
    RecyclerView rainfallList;

    /**
     * Set in onAttach and cleared in onDetach, so an adapter built after detach gets null.
     */
    private OnListFragmentInteractionListener mListener;

    public TorrentialRainBulletinFragment() {
        // Required empty public constructor
    }

    public static TorrentialRainBulletinFragment newInstance() {
        return new TorrentialRainBulletinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_torrential_rain_bulletin, container, false);
            rainfallList = view.findViewById(R.id.rainfallList);
            swipeContainer = view.findViewById(R.id.swipeContainer);
            // A swipe starts a full refetch, and the spinner the gesture shows is stopped by the
            // fetch's callback.
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getRainfall();
                }
            });

            // The first fetch runs while the view is created, without waiting for a swipe.
            getRainfall();
            return view;
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
            return null;
        }
    }

    private void getRainfall() {
        try {
            // Switched on before enqueueing, so the spinner also shows during the initial load.
            showProgress(true);
            new RestClient().getApiService().GetLongPeriodRainfall().enqueue(new Callback<RainfallResponse>() {
                @Override
                public void onResponse(Call<RainfallResponse> call, Response<RainfallResponse> response) {
                    RainfallResponse result = response.body();
                    // A missing body or Data leaves the current list on screen.
                    if (result != null && result.Data != null) {
                        // Only the Rainfall list inside Data goes to the adapter.
                        loadRainfall(result.Data.Rainfall);
                    }
                    // Switched off whatever the body held, so an empty response does not leave the
                    // spinner running.
                    showProgress(false);
                }

                @Override
                public void onFailure(Call<RainfallResponse> call, Throwable t) {
                    call.cancel();
                    // Toast needs the activity as its context, so the message is skipped once the
                    // fragment is detached.
                    if (getActivity() != null && isAdded())
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            });
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    private void showProgress(final boolean show) {
        try {
            swipeContainer.setRefreshing(show);
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    public void loadRainfall(ArrayList<Rainfall> data) {
        try {
            // A new adapter replaces the old one instead of updating it, so the list shows only
            // the latest data.
            rainfallList.setAdapter(new TwelveRainfallRecyclerViewAdapter(data, mListener));
        } catch (Exception ex) {
            Log.e("loadRainfall", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails while attaching, not later on the first row tap.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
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
         * Receives the tapped rainfall item together with a colour value.
         */
        void onListFragmentInteraction(Rainfall item, int color);
    }
}
