/*
 * Fetches a bulletin from the server and shows its HTML text in a folding cell that unfolds and
 * folds on tap. onCreateView hides the other two language cells, binds the text view, starts the
 * request and registers a local receiver that refetches once the network returns; onDestroyView
 * unregisters it, so each view gets its own receiver. The reply is rendered only while the
 * fragment is attached, with images left as placeholders, and a failure shows a toast.
 */
package com.zalvafen.weatherwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ramotion.foldingcell.FoldingCell;
import com.zalvafen.weatherwatch.core.models.response.BulletinResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows today's bulletin in a folding cell.
 */
public class TodayBulletinFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    TextView mBulletin;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TodayBulletinFragment() {
    }

    @SuppressWarnings("unused")
    public static TodayBulletinFragment newInstance(int columnCount) {
        TodayBulletinFragment fragment = new TodayBulletinFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_bulletin, container, false);
            // Only the English cell is filled here.
            view.findViewById(R.id.folding_cell_fr).setVisibility(View.GONE);
            view.findViewById(R.id.folding_cell_mu).setVisibility(View.GONE);

            final FoldingCell fc = view.findViewById(R.id.folding_cell);
            mBulletin = fc.findViewById(R.id.bulletin_text);


            fc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Flips between folded and unfolded; passing false keeps the animation.
                    fc.toggle(false);

                }

            });

            getBulletin();

            // reload the bulletin when the network comes back
            IntentFilter filter = new IntentFilter("com.ajit.singh.NetworkAvailable");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                    // Only a true extra refetches; a drop in connection, or a missing extra,
                    // changes nothing here.
                    if (isNetworkAvailable)
                        getBulletin();
                }
            }, filter);

            return view;
        } catch (Exception e) {
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }

        // If anything above throws, the error is logged and the fragment is left with no view.
        return null;
    }

    private void getBulletin() {
        try {

            Call<BulletinResponse> call = new RestClient().getApiService().GetBulletin("daasdasdasd", 1);
            call.enqueue(
                    new Callback<BulletinResponse>() {
                        @Override
                        public void onResponse(Call<BulletinResponse> call, Response<BulletinResponse> response) {
                            BulletinResponse responseData = response.body();

                            // The reply may arrive after the fragment has detached, so the text
                            // view is touched only while attached and when there is content.
                            if(getActivity() != null && isAdded()
                                    && responseData != null && responseData.Data != null) {


                                // The image getter returns null, so Html leaves each img tag as
                                // the platform placeholder instead of loading it; the null tag
                                // handler ignores unknown tags.
                                mBulletin.setText(Html.fromHtml(responseData.Data.Details, new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {

                                        return null;
                                    }
                                }, null));
                            }

                        }

                        @Override
                        public void onFailure(Call<BulletinResponse> call, Throwable t) {
                            if(getActivity() != null && isAdded()) {
                                call.cancel();
                                Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                            }
                        }
                    });

        }catch(Exception e){
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /** Listens for the network coming back while the view lives; unregistered in onDestroyView. */
    private BroadcastReceiver networkReceiver;

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so a re-created view does not leave an old
        // receiver behind.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
