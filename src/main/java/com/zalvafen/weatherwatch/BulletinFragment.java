/*
 * Shows one bulletin in three folding cells that each fold or unfold on their own tap. A single
 * Retrofit request, made when the view is created, fills all three cells with the same HTML
 * details. There is no refresh: a new request happens only when the view is created again, and a
 * failure only shows a toast.
 */
package com.zalvafen.weatherwatch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ramotion.foldingcell.FoldingCell;
import com.zalvafen.weatherwatch.core.models.response.BulletinResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BulletinFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    View mStickyAlertView;
    /**
     * Text views inside the three folding cells; each receives the same rendered bulletin text.
     */
    TextView mBulletin;
    TextView mBulletinFR;
    TextView mBulletinMU;
    TextView mStickyTitle;
    TextView mStickyMessage;
    ImageView mstickyAlertIcon;

    public BulletinFragment() {
    }


    /**
     * Stores the column count in the argument bundle for onCreate to read back.
     */
    public static BulletinFragment newInstance(int columnCount) {
        BulletinFragment fragment = new BulletinFragment();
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
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.fragment_bulletin, container, false);

            mStickyAlertView = getActivity().findViewById(R.id.stickyAlertView);
            mStickyTitle = getActivity().findViewById(R.id.sticky_alert_title);
            mStickyMessage = getActivity().findViewById(R.id.sticky_alert_message);
            mstickyAlertIcon = getActivity().findViewById(R.id.stickyAlertIcon);
            // Each text view is looked up inside its own folding cell, so the ids only need to be
            // unique within that cell.
            final FoldingCell fc = view.findViewById(R.id.folding_cell);
            mBulletin = fc.findViewById(R.id.bulletin_text);

            final FoldingCell fcFr = view.findViewById(R.id.folding_cell_fr);
            mBulletinFR = fcFr.findViewById(R.id.bulletin_text_fr);

            final FoldingCell fcMu = view.findViewById(R.id.folding_cell_mu);
            mBulletinMU = fcMu.findViewById(R.id.bulletin_text_mu);

            // Each cell toggles only itself; opening one leaves the other two as they were.
            fc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fc.toggle(false);
                }
            });
            fcFr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fcFr.toggle(false);
                }
            });
            fcMu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fcMu.toggle(false);
                }
            });

            // Started after the text views are found, so the callback can write into them.
            getBulletin();

            return view;
        }catch (Exception ex){
            // On failure the full stack trace is logged and null is returned, leaving the fragment
            // without a view.
            Log.e("onCreateView", Log.getStackTraceString(ex));
        }
        return null;
    }


    private void getBulletin() {
        try {
            RestClient restClient = new RestClient();
            Call<BulletinResponse> call = restClient.getApiService().GetBulletin("daasdasdasd", 1);
            call.enqueue(new Callback<BulletinResponse>() {
                @Override
                public void onResponse(Call<BulletinResponse> call, Response<BulletinResponse> response) {
                    BulletinResponse bulletinResponse = response.body();
                    // Text is set only while the fragment is attached and the body carries Data;
                    // otherwise the response is dropped silently.
                    if (getActivity() != null && isAdded()
                            && bulletinResponse != null && bulletinResponse.Data != null) {
                        // Renders the HTML details with an image getter that supplies no drawable
                        // for any img source and with no tag handler.
                        mBulletin.setText(Html.fromHtml(bulletinResponse.Data.Details, new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                return null;
                            }
                        }, null));
                        // Same details string as the first cell, rendered separately for this
                        // cell.
                        mBulletinFR.setText(Html.fromHtml(bulletinResponse.Data.Details, new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                return null;
                            }
                        }, null));
                        // Same details again for the third cell.
                        mBulletinMU.setText(Html.fromHtml(bulletinResponse.Data.Details, new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                return null;
                            }
                        }, null));

                    }
                }

                @Override
                public void onFailure(Call<BulletinResponse> call, Throwable t) {
                    // The toast appears only while the fragment is attached; a detached fragment
                    // ignores the failure.
                    if (getActivity() != null && isAdded()) {
                        call.cancel();
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }catch (Exception ex){
            Log.e("getBulletin",ex.getStackTrace().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
