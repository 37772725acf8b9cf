/*
 * Fetches short-period rainfall from the REST service and shows it both as a list and as a
 * horizontal bar chart with one bar per locality, colored by rainfall amount. A fetch is started
 * when the view is created, on each swipe-to-refresh, and whenever a local broadcast reports that
 * the network is available. The broadcast receiver is registered in onCreateView and unregistered
 * in onDestroyView. The swipe container's refreshing spinner acts as the progress indicator:
 * getRainfall turns it on, and every response or failure path turns it off. The host activity must
 * implement OnListFragmentInteractionListener, which receives item taps through the list adapter.
 */
package com.zalvafen.weatherwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.zalvafen.weatherwatch.adapter.RainfallRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.Rainfall;
import com.zalvafen.weatherwatch.core.models.objects.RainfallData;
import com.zalvafen.weatherwatch.core.models.response.RainfallResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.utils.CategoryBarChartXaxisFormatter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RainfallFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Assigned in onCreateView. Its refreshing state is what showProgress toggles.
     */
    SwipeRefreshLayout swipeContainer;
    private String mParam1;
    private String mParam2;
    /**
     * Root view. loadRainfall finds the list inside it.
     */
    public View mRainfallView;

    private OnListFragmentInteractionListener mListener;
    /**
     * Chart rebuilt from scratch by loadCategoryData on each successful fetch.
     */
    public HorizontalBarChart barChart;


    public RainfallFragment() {
        // Required empty public constructor
    }


    public static RainfallFragment newInstance(String param1, String param2) {
        RainfallFragment fragment = new RainfallFragment();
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
            showProgress(true);
///////// init ui elements
            mRainfallView = inflater.inflate(R.layout.fragment_rainfall_list, container, false);
            barChart = mRainfallView.findViewById(R.id.barChart);
            swipeContainer = mRainfallView.findViewById(R.id.swipeContainer);
            // The null check lets the layout omit the swipe container. Pull-to-refresh is then
            // unavailable, but the first fetch below still runs.
            if (swipeContainer != null) {
                // Setup refresh listener which triggers new data loading
                swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Each pull starts a fresh request, and its callbacks stop the spinner.
                        getRainfall();
                    }
                });
            }

//////// INIT DATA

            getRainfall();

            // The action string must match what the sender broadcasts, or no refetch ever happens.
            IntentFilter filter = new IntentFilter("com.example.weatherwatch.NetworkAvailable");
            // The receiver is stored in networkReceiver within this same expression, so
            // onDestroyView can unregister exactly this instance.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // check the connectivity
                    boolean connected = intent.getBooleanExtra("isNetworkAvailable", false);
                    // The extra defaults to false, so a broadcast without it, or one reporting
                    // lost connectivity, triggers no request.
                    if (connected)
                        getRainfall();
                }
            }, filter);


            return mRainfallView;
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
            // On any exception, null is returned and the fragment has no view.
            return null;
        }

    }

    /**
     * Returns the character count of the longest Locality, or 0 for an empty list. For example,
     * "Kandy" and "Colombo" give 7, which loadCategoryData turns into an x-axis offset of 70.
     */
    private int maxLength(List<Rainfall> rainfalls) {
        int maxLength = 0;
        try {
            for (Rainfall item : rainfalls
                    ) {
                if (item.Locality.length() > maxLength)
                    maxLength = item.Locality.length();
            }
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
        return maxLength;
    }


    /**
     * Starts one asynchronous request. The spinner goes on here, and each callback path below
     * turns it off again.
     */
    private void getRainfall() {
        try {
            Call<RainfallResponse> call;
            RestClient service = new RestClient();
            showProgress(true);
            call = service.getApiService().GetShortPeriodRainfall();

            call.enqueue(new Callback<RainfallResponse>() {
                @Override
                public void onResponse(Call<RainfallResponse> call, Response<RainfallResponse> response) {
                    RainfallResponse result = response.body();
                    // A missing body or missing Data only stops the spinner. The list and chart
                    // keep their previous contents.
                    if (result != null && result.Data != null) {
                        loadRainfall(result.Data);
                    } else {
                        showProgress(false);
                    }
                }

                @Override
                public void onFailure(Call<RainfallResponse> call, Throwable t) {
                    // The toast needs an attached activity, but the spinner is stopped whether or
                    // not the fragment is attached.
                    call.cancel();
                    if (getActivity() != null && isAdded())
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                    showProgress(false);
                }
            });

        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Any failure, such as swipeContainer not yet being set, is logged instead of thrown.
     */
    private void showProgress(final boolean show) {
        try {
            swipeContainer.setRefreshing(show);
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }

    }

    /**
     * Unwraps the response payload and delegates to the list overload. Any exception here is
     * swallowed without logging.
     */
    public void loadRainfall(RainfallData data) {
        try {
            loadRainfall(data.Rainfall);
            showProgress(false);
        } catch (Exception ex) {

        }
    }

    /**
     * Fills the list and the chart from the same data. showProgress(false) sits after the try
     * block, so the spinner stops even when building fails.
     */
    public void loadRainfall(ArrayList<Rainfall> data) {

        try {

///////// init ui elements
            Context context = mRainfallView.getContext();
            RecyclerView rainfallList = mRainfallView.findViewById(R.id.rainfallList);

            RainfallRecyclerViewAdapter rainfallRecyclerViewAdapter = new RainfallRecyclerViewAdapter(data, mListener);


            rainfallList.setAdapter(rainfallRecyclerViewAdapter);
            loadCategoryData(data);
        } catch (Exception ex) {
            Log.e("loadRainfall", ex.getStackTrace().toString());
        }

        showProgress(false);
    }

    public void loadCategoryData(List<Rainfall> rainfall) {
        try {

            // When the chart already holds data, it is cleared first so old bars do not remain
            // under the new set.
            if (barChart.getData() != null) {
                barChart.clearValues();
                barChart.clear();
                barChart.animateY(1000);
                barChart.invalidate();
            }

            BarData barData = new BarData();


            ArrayList<BarEntry> entries = new ArrayList<>();

            ArrayList<String> categories = new ArrayList<>();
            // One color per bar. The color slot, the entry's x value and the label all share the
            // same index.
            int[] mColors = new int[rainfall.size()];
            int index = 0;


            for (Rainfall item : rainfall) {
                // The bar's x position is its index in the list, and its length is the rainfall
                // amount.
                entries.add(new BarEntry(index, item.Amount));

                // The label reads "Locality ( Amount )", and the formatter below shows it next to
                // the matching bar.
                categories.add(item.Locality + " ( " + item.Amount + " )");

                // The thresholds work out as follows: an amount of 120 gets the warning color, 85
                // gets the watch color, and 40 gets the info color. The boundary 100 counts as
                // warning and 80 counts as watch.
                if (item.Amount >= 100)
                    mColors[index] = getResources().getColor(R.color.colorRainWarning);
                else if (item.Amount >= 80 && item.Amount < 100)
                    mColors[index] = getResources().getColor(R.color.colorRainWatch);
                else
                    mColors[index] = getResources().getColor(R.color.colorRainInfo);

                // After the loop, index equals the number of bars, which sets the label count
                // below.
                index++;
            }

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            BarDataSet barDataSet;

            barDataSet = new BarDataSet(entries, "");
            barDataSet.setDrawValues(false);

            barDataSet.setColors(mColors);
            barDataSet.setStackLabels(categories.toArray(new String[0]));

            dataSets.add(barDataSet);
            barData.addDataSet(barDataSet);

            barData.setDrawValues(false);

            // Bars sit one x unit apart, so a width of 0.6 leaves a gap of 0.4 between neighbors.
            barData.setBarWidth(0.6f);

            XAxis xAxis = barChart.getXAxis();

            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
            xAxis.setGranularityEnabled(true);
            // A granularity of 1 keeps one label per integer x, matching exactly one bar per
            // index.
            xAxis.setGranularity(1f);
            xAxis.setDrawLabels(true);
            xAxis.setCenterAxisLabels(false);
            xAxis.setLabelCount(index + 1);
            // The offset grows by 10 per character of the longest locality name, so a 12-character
            // name gives 120, keeping labels clear of the bars.
            xAxis.setXOffset(maxLength(rainfall) * 10);
            xAxis.setDrawAxisLine(false);
            xAxis.setTextSize(12f);
            xAxis.setTextColor(Color.DKGRAY);

            // The formatter receives the labels in bar order, so index i is labelled with
            // categories[i].
            xAxis.setValueFormatter(new CategoryBarChartXaxisFormatter(categories.toArray(new String[0])));

            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawAxisLine(false);
            // Both value axes are hidden. Amounts are read from the labels instead.
            leftAxis.setEnabled(false);

            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setEnabled(false);


            Legend legend = barChart.getLegend();
            // The legend is hidden because the single data set has an empty label.
            legend.setEnabled(false);

            barChart.setFitBars(true);
            barChart.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            barChart.setPadding(0, 50, 0, 0);

            barChart.setData(barData);
            barChart.setDescription(null);
            barChart.animateXY(1000, 2000);
            barChart.setVisibleYRangeMaximum(10, YAxis.AxisDependency.LEFT);
            barChart.setClickable(true);
            barChart.setMaxVisibleValueCount(20);

            barChart.setScaleEnabled(false);
            // With scaling disabled, fitScreen resets any earlier zoom so that all bars are shown.
            barChart.fitScreen();

            barChart.invalidate();

        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host cannot receive item taps.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /** Listens for the network coming back while the view lives; unregistered in onDestroyView. */
    private BroadcastReceiver networkReceiver;

    @Override
    public void onDestroyView() {
        // Unregistering here stops network broadcasts from calling getRainfall after the view is
        // gone. Each new onCreateView registers a fresh receiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so the fragment holds no reference to the departed activity.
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
         * Receives a tapped rainfall row together with the color the adapter supplies for it.
         */
        void onListFragmentInteraction(Rainfall item, int color);
    }

}
