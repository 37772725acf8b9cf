/*
 * Shows two lists, precaution types and precautions, built from the local database, and refreshes
 * that database from the REST service. onCreate must create the database helper before
 * onCreateView runs, because onCreateView shows the cached types at once and then starts one
 * asynchronous request for each list. When a response arrives, its rows are upserted into the
 * database and the list is rebuilt from the database. When a request fails, a toast is shown and
 * the list is rebuilt from whatever is cached. Item taps reach the host activity through the two
 * listeners captured in onAttach.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.adapter.PrecautionRecyclerViewAdapter;
import com.zalvafen.weatherwatch.adapter.PrecautionTypeRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.Precaution;
import com.zalvafen.weatherwatch.core.models.objects.PrecautionType;
import com.zalvafen.weatherwatch.core.models.response.PrecautionResponse;
import com.zalvafen.weatherwatch.core.models.response.PrecautionTypeResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.database.DBHelper;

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
public class PrecautionFragment extends Fragment {

    /**
     * Bundle key that newInstance writes the column count under and onCreate reads it back from.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * A value of 1 or less gives linear lists (horizontal for types, vertical for precautions); a
     * larger value gives a grid with that many columns. It stays 1 when the fragment has no
     * arguments.
     */
    private int mColumnCount = 1;
    /**
     * Set in onAttach from the host activity and handed to each new precaution adapter.
     */
    private OnListFragmentInteractionListener mListener;
    /**
     * Captured in onAttach from the same host and handed to each new precaution type adapter.
     */
    private OnPrecautionTypeListFragmentInteractionListener mPrecautionTypeListener;
    private View menuView;
    /**
     * Root view inflated in onCreateView. Both load methods find their RecyclerView inside it, so
     * they only work once it is set.
     */
    private View mServiceView;
    /**
     * Local cache that both lists are always drawn from. Network results are written here first
     * and then read back.
     */
    DBHelper mDbHelper;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PrecautionFragment() {
    }

    /**
     * Putting the count in the arguments Bundle rather than a field lets it survive when the
     * fragment manager recreates the fragment.
     */
    @SuppressWarnings("unused")
    public static PrecautionFragment newInstance(int columnCount) {
        PrecautionFragment fragment = new PrecautionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, which reads cached precaution types straight away.
        mDbHelper = new DBHelper(getActivity());

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            mServiceView = inflater.inflate(R.layout.fragment_precautions_list, container, false);
            // Cached types appear immediately. The precaution list stays empty until its request
            // below completes or fails.
            loadPrecautionTypes(mDbHelper.getPrecautionTypes());
            getPrecautions();
            // Both requests are enqueued asynchronously, so this method returns before either
            // callback runs.
            getPrecautionTypes();


            return mServiceView;
        } catch (Exception ex) {
            // On any exception, null is returned and the fragment has no view.
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
            return null;
        }
    }

    private void getPrecautionTypes() {
        try {
            Call<PrecautionTypeResponse> call;
            RestClient service = new RestClient();
            call = service.getApiService().GetPrecautionTypes();


            call.enqueue(new Callback<PrecautionTypeResponse>() {
                @Override
                public void onResponse(Call<PrecautionTypeResponse> call, Response<PrecautionTypeResponse> response) {
                    PrecautionTypeResponse result = response.body();
                    // The callback can arrive after the fragment has left its activity. This guard
                    // skips the toast and the UI work in that case.
                    if (getActivity() != null && isAdded()) {
                        // A missing body passes null, which updateLocalPrecautionTypes ignores, so
                        // the list is simply reloaded from the unchanged cache.
                        updateLocalPrecautionTypes(result != null ? result.Data : null);
                        loadPrecautionTypes(mDbHelper.getPrecautionTypes());
                    }
                }

                @Override
                public void onFailure(Call<PrecautionTypeResponse> call, Throwable t) {
                    if (getActivity() != null && isAdded()) {
                        call.cancel();
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                        // Falls back to the cached rows, so the user still sees the last synced
                        // data.
                        loadPrecautionTypes(mDbHelper.getPrecautionTypes());
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Upserts by id without deleting anything. Stored ids come back as strings, so each incoming
     * id goes through String.valueOf: id 7 becomes "7", which is updated if present and inserted
     * otherwise. Rows missing from the response stay in the database. A null or empty list leaves
     * the database untouched.
     */
    private void updateLocalPrecautionTypes(List<PrecautionType> precautionTypes) {
        try {
            if (precautionTypes != null && precautionTypes.size() > 0) {
                ArrayList<String> precautionTypeIds = mDbHelper.getAllPrecautionTypes();
                for (PrecautionType precautionType : precautionTypes) {
                    if (precautionTypeIds != null && precautionTypeIds.contains(String.valueOf(precautionType.Id))) {
                        mDbHelper.updatePrecautionType(precautionType.Id, precautionType.Name, precautionType.ImageUrl, precautionType.Description);
                    } else
                        mDbHelper.insertPrecautionType(precautionType.Id, precautionType.Name, precautionType.ImageUrl, precautionType.Description);
                }
            }
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Each call builds a new layout manager and adapter, replacing whatever the RecyclerView
     * showed before.
     */
    private void loadPrecautionTypes(ArrayList<PrecautionType> mPrecautionTypes) {
        try {
            // Set the adapter
            Context context = mServiceView.getContext();
            RecyclerView recyclerView = mServiceView.findViewById(R.id.precaution_type_list);
            // With one column the types form a horizontal strip rather than a vertical list.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            recyclerView.setAdapter(new PrecautionTypeRecyclerViewAdapter(mPrecautionTypes, mPrecautionTypeListener));
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Works like getPrecautionTypes: enqueue, upsert on response, then reload from the database.
     * On failure it reloads from the cache instead.
     */
    private void getPrecautions() {
        try {
            Call<PrecautionResponse> call;
            RestClient service = new RestClient();
            call = service.getApiService().GetPrecautions();


            call.enqueue(new Callback<PrecautionResponse>() {
                @Override
                public void onResponse(Call<PrecautionResponse> call, Response<PrecautionResponse> response) {
                    PrecautionResponse result = response.body();
                    if (getActivity() != null && isAdded()) {
                        updateLocalPrecautions(result != null ? result.Data : null);
                        loadPrecautions(mDbHelper.getPrecautions());
                    }
                }

                @Override
                public void onFailure(Call<PrecautionResponse> call, Throwable t) {
                    if (getActivity() != null && isAdded()) {
                        call.cancel();
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                        loadPrecautions(mDbHelper.getPrecautions());
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Same upsert rule as updateLocalPrecautionTypes, keyed on the string form of each precaution
     * id.
     */
    private void updateLocalPrecautions(List<Precaution> precautions) {
        try {
            if (precautions != null && precautions.size() > 0) {
                ArrayList<String> precautionIds = mDbHelper.getAllPrecautions();
                for (Precaution precaution : precautions) {
                    if (precautionIds != null && precautionIds.contains(String.valueOf(precaution.Id)))
                        mDbHelper.updatePrecaution(precaution.Id, precaution.Description, precaution.Type, precaution.Name);
                    else
                        mDbHelper.insertPrecaution(precaution.Id,  precaution.Description, precaution.Type, precaution.Name);
                }
            }
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Redraws the precaution list from the database filtered by tag, with no network call. Before
     * onCreate the helper is null and nothing happens.
     */
    public void updatePrecautions(String tag){
        if(mDbHelper!=null){
            loadPrecautions(mDbHelper.getPrecautions(tag));
        }
    }

    private void loadPrecautions(ArrayList<Precaution> precautions) {
        try {
            Context context = mServiceView.getContext();
            RecyclerView recyclerView = mServiceView.findViewById(R.id.precaution_list);
            // Default LinearLayoutManager, so precautions scroll vertically, unlike the horizontal
            // type strip.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            recyclerView.setAdapter(new PrecautionRecyclerViewAdapter(precautions, mListener));
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first interface is checked, so the host must also implement
        // OnPrecautionTypeListFragmentInteractionListener for the second cast to succeed.
        if (context instanceof OnListFragmentInteractionListener ) {
            mListener = (OnListFragmentInteractionListener) context;
            mPrecautionTypeListener=(OnPrecautionTypeListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the precaution listener is cleared here; mPrecautionTypeListener keeps its
        // reference.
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
         * Called by the precaution adapter's item handling with the chosen precaution.
         */
        void onListFragmentInteraction(Precaution item);
    }

    public interface OnPrecautionTypeListFragmentInteractionListener {
        /**
         * Called by the type adapter's item handling with the chosen precaution type.
         */
        void onPrecautionTypeListFragmentInteraction(PrecautionType item);
    }
}
