/*
 * Lists services and service types, showing cached database rows at once and then refreshing them
 * from the REST service. onCreateView loads both lists from DBHelper and starts one request for
 * each. A response is upserted into the database by id and the list is rebuilt from it, while a
 * failure shows a toast and reloads the cache. The services list can be narrowed by a type filter
 * set through updateFilterType and by a title typed into the search box, both applied together in
 * updateServices. Taps reach the host through the listener interfaces, and the host must implement
 * at least OnListFragmentInteractionListener.
 */
package com.zalvafen.weatherwatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.adapter.ServiceTypeRecyclerViewAdapter;
import com.zalvafen.weatherwatch.adapter.ServicesRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.Service;
import com.zalvafen.weatherwatch.core.models.objects.ServiceType;
import com.zalvafen.weatherwatch.core.models.response.ServiceResponse;
import com.zalvafen.weatherwatch.core.models.response.ServiceTypeResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.database.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link ServicesFragment.OnListFragmentInteractionListener} interface.
 */
public class ServicesFragment extends Fragment {

    /**
     * Argument key for the column count; mColumnCount stays 1 when no arguments are given.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * A value of 1 or less gives linear lists, and a larger value gives grids with that many
     * spans; for example, 3 lays both lists out in three columns.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private OnServiceTypeListFragmentInteractionListener mServiceTypeListener;
    /**
     * Inflated root, kept so the load methods, which also run from network callbacks, can find the
     * two RecyclerViews.
     */
    private View mServiceView;
    /**
     * Created in onCreate, before onCreateView reads the cached lists from it.
     */
    DBHelper mDbHelper;
    /**
     * The filters belong to this instance, so a new screen starts, like its chips and search box,
     * with none.
     */
    private String serviceTypeFilter;
    /**
     * Title text from the search box; null while the box is empty.
     */
    private String serviceTtitleFilter;
    private EditText searchView;
    private LinearLayout rootView;
    /**
     * Icon beside the search box: it shows a back arrow while searching and a search glyph
     * otherwise, and tapping it ends the search.
     */
    private ImageView imgBack;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ServicesFragment() {
    }

    @SuppressWarnings("unused")
    public static ServicesFragment newInstance(int columnCount) {
        // For example, newInstance(2) stores 2, onCreate reads it back, and both lists become
        // two-column grids.
        ServicesFragment fragment = new ServicesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = new DBHelper(getActivity());
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, which also takes the linear layout
            // branches.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mServiceView = inflater.inflate(R.layout.fragment_services_list, container, false);
        rootView=mServiceView.findViewById(R.id.rootView);
        searchView=mServiceView.findViewById(R.id.search);

        imgBack=mServiceView.findViewById(R.id.close);

        searchView.setTextColor(getResources().getColor(R.color.colorBlack));
        searchView.setHintTextColor(getResources().getColor(R.color.colorGrey));

        setSearchListener();

        // Cached rows go on screen first, so the lists are filled before, or without, a network
        // answer; getServices and getServiceType then replace them.
        loadServices(mDbHelper.getServices());
        loadServiceTypes(mDbHelper.getServiceType());
        getServices();
        getServiceType();
        return mServiceView;
    }

    private void setSearchListener(){
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving search: the icon returns to the search glyph and focus moves to the root
                // layout. Clearing the text fires onTextChanged, which drops the title filter and
                // reloads the list before the keyboard is hidden.
                imgBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
                rootView.requestFocus();
                searchView.getText().clear();
                // requireNonNull throws if the fragment is no longer in an activity when the click
                // arrives.
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        });

        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reacting only to ACTION_DOWN gives one icon change per touch rather than one per
                // move.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    imgBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
                }
                // Returning false leaves the event unconsumed, so the EditText still takes focus
                // and places the cursor.
                return false;
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Non-empty text becomes the title filter, and empty text clears it so the list
                // falls back to the type filter alone. Either way, the list is rebuilt from the
                // database as the text changes.
                if(mDbHelper != null){
                    if(s.length()>0) {
                        serviceTtitleFilter = s.toString();
                        updateServices();
                    }
                    else {
                        serviceTtitleFilter = null;
                    }
                    updateServices();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getServiceType() {
        try {
            RestClient client = new RestClient();
            client.getApiService().GetServiceTypes().enqueue(new Callback<ServiceTypeResponse>() {
                @Override
                public void onResponse(Call<ServiceTypeResponse> call, Response<ServiceTypeResponse> response) {
                    ServiceTypeResponse serviceTypeResponse = response.body();
                    // A missing body passes null, which updateLocalServiceType ignores; the list
                    // is reloaded from the database in both cases.
                    updateLocalServiceType(serviceTypeResponse != null ? serviceTypeResponse.Data : null);
                    loadServiceTypes(mDbHelper.getServiceType());
                }

                @Override
                public void onFailure(Call<ServiceTypeResponse> call, Throwable t) {
                    call.cancel();
                    if(getActivity() != null && isAdded())
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                    loadServiceTypes(mDbHelper.getServiceType());
                }
            });
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }



    /**
     * Each id is turned into text with String.valueOf and looked up in the strings from
     * getAllServiceTypes; for example, Id 7 is matched as "7". A match is updated and anything
     * else is inserted. A null or empty list writes nothing, and types missing from the response
     * stay in the database, since nothing here deletes them.
     */
    private void updateLocalServiceType(List<ServiceType> list) {
        try {
            if (list != null && list.size() > 0) {
                ArrayList<String> listServiceType = mDbHelper.getAllServiceTypes();
                for (ServiceType item : list) {
                    if (listServiceType == null || !listServiceType.contains(String.valueOf(item.Id)))
                        mDbHelper.insertServiceType(item.Id, item.Name, item.ImageUrl, item.Description, item.Active);
                    else
                        mDbHelper.updateServiceType(item.Id, item.Name, item.ImageUrl, item.Description, item.Active);
                }
            }
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    private void loadServiceTypes(ArrayList<ServiceType> list) {
        try {
            // Set the adapter
            Context context = mServiceView.getContext();
            RecyclerView recyclerView = mServiceView.findViewById(R.id.service_type_list);
            // With mColumnCount at 1 or less, the type chips scroll sideways in one row; otherwise
            // they use the same grid span count as the services list.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // A fresh adapter replaces any earlier one, so each call redraws the whole row. Taps
            // go to mServiceTypeListener, which is null for a host that implements only the list
            // listener.
            recyclerView.setAdapter(new ServiceTypeRecyclerViewAdapter(list, mServiceTypeListener));
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    private void getServices() {
        try {
            RestClient client = new RestClient();
            client.getApiService().GetServices().enqueue(new Callback<ServiceResponse>() {
                @Override
                public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                    ServiceResponse serviceInfoResponse = response.body();
                    // The response is applied only while attached, because loadServices needs the
                    // fragment's view right after the database write.
                    if (getActivity() != null && isAdded()) {
                        updateLocalServices(serviceInfoResponse != null ? serviceInfoResponse.Data : null);
                        loadServices(mDbHelper.getServices());
                    }
                }

                @Override
                public void onFailure(Call<ServiceResponse> call, Throwable t) {
                    if (getActivity() != null && isAdded()) {
                        call.cancel();
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                        // On failure, the cached rows are shown again.
                        loadServices(mDbHelper.getServices());
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Uses the same upsert by id as updateLocalServiceType, checked against getAllService. A null
     * list makes the loop throw; the catch logs it and no row changes, and the caller still
     * reloads the cached rows.
     */
    private void updateLocalServices(List<Service> list) {
        try {
            ArrayList<String> listServices = mDbHelper.getAllService();
            for (Service item : list) {
                if (listServices == null || !listServices.contains(String.valueOf(item.Id)))
                    mDbHelper.insertService(item.Id, item.Name, item.Type, item.Telephone, item.Address, item.Latitude, item.Longitude, item.ImageUrl);
                else
                    mDbHelper.updateService(item.Id, item.Name, item.Type, item.Telephone, item.Address, item.Latitude, item.Longitude, item.ImageUrl);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Sets the type filter, kept alongside any title filter, and rebuilds the list; the mDbHelper
     * check makes a call before onCreate do nothing.
     */
    public void updateFilterType(String filter) {
        try {
            if (mDbHelper != null) {
                serviceTypeFilter = filter;
                updateServices();
            }
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Both filters are passed together, so a type chosen earlier still applies while a title is
     * typed, and the reverse.
     */
    public void updateServices() {
        try {
            if (mDbHelper != null) {
                loadServices(mDbHelper.getServices(serviceTypeFilter, serviceTtitleFilter));
            }
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    private void loadServices(ArrayList<Service> list) {
        // A null list leaves whatever adapter is already set.
        if (list != null) {
            try {
                // Set the adapter
                Context context = mServiceView.getContext();
                RecyclerView recyclerView = mServiceView.findViewById(R.id.service_list);
                if (mColumnCount <= 1) {
                    // Default vertical orientation here, unlike the horizontal type row.
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
                }
                recyclerView.setAdapter(new ServicesRecyclerViewAdapter(list, mListener));
            } catch (Exception ex) {
                Log.d(ex.getMessage(), ex.getStackTrace().toString());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host implementing the type listener must implement the list listener too; one
        // implementing only the list listener gets type chips that report no tap.
        if (context instanceof ServicesFragment.OnServiceTypeListFragmentInteractionListener) {
            mServiceTypeListener = (ServicesFragment.OnServiceTypeListFragmentInteractionListener) context;
            mListener = (ServicesFragment.OnListFragmentInteractionListener) context;

        } else if (context instanceof ServicesFragment.OnListFragmentInteractionListener) {
            mServiceTypeListener = null;
            mListener = (ServicesFragment.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the list listener once detached, so adapters built by later loadServices calls
        // receive null.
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
         * Receives a Service; the host set in onAttach is handed to each
         * ServicesRecyclerViewAdapter built in loadServices.
         */
        void onListFragmentInteraction(Service item);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnServiceTypeListFragmentInteractionListener {
        /**
         * Receives a ServiceType; the host is handed to ServiceTypeRecyclerViewAdapter in
         * loadServiceTypes only when it implements this interface.
         */
        void onServiceTypeListFragmentInteraction(ServiceType item);
    }
}
