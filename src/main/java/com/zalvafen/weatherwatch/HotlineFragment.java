package com.zalvafen.weatherwatch;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.adapter.HotlineRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.Hotline;
import com.zalvafen.weatherwatch.core.models.response.HotlineResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment representing the list of emergency numbers, stored hotlines by priority, then name.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class HotlineFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;
    RecyclerView mRecyclerView;
    DBHelper mDbHelper;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HotlineFragment() {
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
            View view = inflater.inflate(R.layout.fragment_hotline_list, container, false);
            mRecyclerView = view.findViewById(R.id.hotline_list);
            getHotlines();
            return view;
        } catch (Exception ex) {
            Log.e("onCreateView", ex.getStackTrace().toString());
            return null;
        }
    }

    private void getHotlines() {
        try {
            new RestClient().getApiService().GetHotlines().enqueue(new Callback<HotlineResponse>() {
                @Override
                public void onResponse(Call<HotlineResponse> call, Response<HotlineResponse> response) {
                    HotlineResponse result = response.body();
                    if (getActivity() != null && isAdded()) {
                        updateLocalHotlines(result != null ? result.Data : null);
                        loadHotlines(mDbHelper.getHotlines());
                    }
                }

                @Override
                public void onFailure(Call<HotlineResponse> call, Throwable t) {
                    if (getActivity() != null && isAdded()) {
                        call.cancel();
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                        // Offline, the hotlines stored by the last fetch are shown.
                        loadHotlines(mDbHelper.getHotlines());
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("getHotlines", ex.getStackTrace().toString());
        }
    }

    /**
     * Upserts server rows by id. DBHelper.getAllHotlines gives names, so the stored ids are read
     * from getHotlines. Rows absent from the response are kept.
     */
    private void updateLocalHotlines(List<Hotline> hotlines) {
        try {
            if (hotlines != null && hotlines.size() > 0) {
                ArrayList<Integer> hotlineIds = new ArrayList<>();
                for (Hotline stored : mDbHelper.getHotlines()) {
                    hotlineIds.add(stored.Id);
                }
                for (Hotline hotline : hotlines) {
                    if (hotlineIds.contains(hotline.Id))
                        mDbHelper.updateHotline(hotline.Id, hotline.Name, hotline.Authority, hotline.Number, hotline.Icon, hotline.Priority);
                    else
                        mDbHelper.insertHotline(hotline.Id, hotline.Name, hotline.Authority, hotline.Number, hotline.Icon, hotline.Priority);
                }
            }
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    private void loadHotlines(ArrayList<Hotline> hotlines) {
        try {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
            mRecyclerView.setAdapter(new HotlineRecyclerViewAdapter(hotlines, mListener));
        } catch (Exception ex) {
            Log.e("loadHotlines", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        void onListFragmentInteraction(Hotline item);
    }
}
