/*
 * Shows a splash layout, then after a half-second pause on a background thread opens the weather
 * screen and closes itself. onCreate enables vector drawables from resources, inflates the layout
 * and starts an AsyncTask whose doInBackground sleeps and then calls loadWeatherActivity.
 * getAlertFeed requests the alert feed and picks a screen from the reply: the watch screen when
 * the feed holds at least one item, the weather screen otherwise or on failure. Both navigation
 * methods replace the splash with the chosen screen and fade between them.
 */
package com.zalvafen.weatherwatch;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.zalvafen.weatherwatch.core.models.response.AlertFeedResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen that waits briefly and then opens the weather screen.
 */
public class SplashActivity extends Activity {
    private static final boolean AUTO_HIDE = true;

    private static final int AUTO_HIDE_DELAY_MILLIS = 2000;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated so that vector drawables referenced from other
        // drawable resources can load.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);

            startHeavyProcessing();
        } catch (Exception e) {
            Log.d("STEPHAN", e.getMessage());
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }


    /**
     * The pause runs off the main thread, so the splash layout draws while it waits.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(500);
                // If the sleep is interrupted, the exception is logged and no screen is opened.
                loadWeatherActivity();
            }catch(Exception e){
                Log.e("", "doInBackground: " );
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {}

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    private void startHeavyProcessing() {
        new LongOperation().execute("");
    }

    private void getAlertFeed() {
        try {

            Call<AlertFeedResponse> call = new RestClient().getApiService().GetAlertFeed("123");
            call.enqueue(new Callback<AlertFeedResponse>() {
                @Override
                public void onResponse(Call<AlertFeedResponse> call, Response<AlertFeedResponse> response) {
                    AlertFeedResponse responseData = response.body();
                    // A null body, which Retrofit gives for a non-2xx reply, a missing list or an
                    // empty list all lead to the weather screen.
                    if(responseData != null && responseData.Data != null  && responseData.Data.size() > 0){
                        loadWeatherWatchActivity();
                    }
                    else{
                        loadWeatherActivity();
                    }
                }

                @Override
                public void onFailure(Call<AlertFeedResponse> call, Throwable t) {
                    loadWeatherActivity();
                }
            });

        }catch(Exception e){
            Log.e("getAlertFeed", e.getStackTrace().toString());
        }
    }

    private void loadWeatherWatchActivity(){
        try {
            // The splash finishes before the new screen starts here. In loadWeatherActivity it
            // finishes after the start, and both paths end on the same fade.
            finish();
            Intent intent = new Intent(getApplicationContext(), WeatherWatchActivity.class);
            startActivity(intent);
            // This must follow startActivity or finish so that the fades replace that pending
            // transition.
            overridePendingTransition (R.anim.fade_in, R.anim.fade_out);
        }catch(Exception ex){
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    private void loadWeatherActivity(){
        try {
            Intent intent = new Intent(getApplicationContext(), WeatherActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition (R.anim.fade_in, R.anim.fade_out);

        }catch(Exception ex){
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }
}
