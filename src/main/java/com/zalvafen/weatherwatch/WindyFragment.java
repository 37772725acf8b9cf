package com.zalvafen.weatherwatch;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * Shows windy.com's wind map in a WebView. The host pager locks swiping on this page so the map
 * can be panned.
 */
public class WindyFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public WindyFragment() {
        // Required empty public constructor
    }

    public static WindyFragment newInstance(String param1, String param2) {
        WindyFragment fragment = new WindyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_windy, container, false);
            WebView windyView = view.findViewById(R.id.windyView);
            // The map is a script page; links it opens stay in this view.
            windyView.getSettings().setJavaScriptEnabled(true);
            windyView.setWebViewClient(new WebViewClient());
            windyView.loadUrl(getString(R.string.windy_url));
            return view;
        } catch (Exception ex) {
            Log.e("onCreateView", ex.getStackTrace().toString());
        }
        return null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
