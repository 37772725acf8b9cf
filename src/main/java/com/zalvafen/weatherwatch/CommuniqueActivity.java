/*
 * Shows one alert's communique in one language. onCreate reads the alert, the bulletin id and the
 * language id from the intent extras, marks the bulletin read in the local database, then starts
 * an asynchronous fetch. Both callbacks end by reading the stored communique for the same bulletin
 * and language back from DBHelper and rendering it, so the screen shows the database copy rather
 * than the raw response. A successful response with Data is first upserted by its Id, and a
 * failure adds a toast. The fields are assigned in onCreate before getCommunique runs, because the
 * callbacks read them.
 */
package com.zalvafen.weatherwatch;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalvafen.weatherwatch.core.models.objects.AlertFeed;
import com.zalvafen.weatherwatch.core.models.objects.Communique;
import com.zalvafen.weatherwatch.core.models.response.CommuniqueResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.database.DBHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The communique of one alert (bulletin) in one language, from the extras "alertFeed",
 * "bulletinId" and "languageId". It is fetched, stored, and shown from the database, so the stored
 * one shows offline. Opening it marks the alert read.
 */
public class CommuniqueActivity extends AppCompatActivity {

    /**
     * Created in onCreate and reused by the network callbacks for both the upsert and the
     * read-back.
     */
    DBHelper mDbHelper;
    /**
     * Null when the extra is absent, and loadCommunique then has no fallback text to show.
     */
    AlertFeed alertFeed;
    int bulletinId;
    int languageId;
    TextView mTitleView, mMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_communique);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_communique);

            mTitleView = findViewById(R.id.communique_title);
            mMessageView = findViewById(R.id.communique_message);
            mDbHelper = new DBHelper(this);

            Bundle extras = getIntent().getExtras();
            alertFeed = extras.getParcelable("alertFeed");
            bulletinId = extras.getInt("bulletinId");
            // The language defaults to 1 when the extra is absent, while bulletinId falls back to
            // getInt's default of 0.
            languageId = extras.getInt("languageId", 1);

            // The bulletin is marked read before the fetch, so it counts as read even if the fetch
            // or the display fails.
            mDbHelper.updateAlertFeedRead(bulletinId);
            getCommunique();
        } catch (Exception ex) {
            Log.e("onCreate", ex.toString());
        }
    }

    private void getCommunique() {
        try {
            // enqueue runs the request off the main thread and delivers the callbacks on it, so
            // the views can be set directly there.
            Call<CommuniqueResponse> call = new RestClient().getApiService().GetCommunique("123", bulletinId, languageId);
            call.enqueue(new Callback<CommuniqueResponse>() {
                @Override
                public void onResponse(Call<CommuniqueResponse> call, Response<CommuniqueResponse> response) {
                    CommuniqueResponse communiqueResponse = response.body();
                    if (communiqueResponse != null && communiqueResponse.Data != null)
                        updateLocalCommunique(communiqueResponse.Data);
                    // The read-back also runs after an empty body, so a copy stored on an earlier
                    // visit is still shown.
                    loadCommunique(mDbHelper.getCommunique(bulletinId, languageId));
                }

                @Override
                public void onFailure(Call<CommuniqueResponse> call, Throwable t) {
                    call.cancel();
                    Toast.makeText(CommuniqueActivity.this, R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                    loadCommunique(mDbHelper.getCommunique(bulletinId, languageId));
                }
            });
        } catch (Exception ex) {
            Log.e("getCommunique", ex.toString());
        }
    }

    private void updateLocalCommunique(Communique communique) {
        try {
            // The upsert is keyed by Id: an Id found in getAllCommuniques is updated, and any
            // other Id is inserted.
            if (mDbHelper.getAllCommuniques().contains(communique.Id))
                mDbHelper.updateCommunique(communique.Id, communique.BulletinId, communique.CountryId, communique.LanguageId, communique.Title, communique.Message, communique.Description);
            else
                mDbHelper.insertCommunique(communique.Id, communique.BulletinId, communique.CountryId, communique.LanguageId, communique.Title, communique.Message, communique.Description);
        } catch (Exception ex) {
            Log.e("updateLocalCommunique", ex.toString());
        }
    }

    /**
     * With nothing stored for this bulletin and language, the alert's own title and message show.
     */
    private void loadCommunique(Communique communique) {
        try {
            // A stored row with a null Title counts as nothing stored and selects the alert
            // fallback. The title is trimmed, but the message is shown exactly as stored.
            if (communique.Title != null) {
                mTitleView.setText(communique.Title.trim());
                mMessageView.setText(communique.Message);
            } else if (alertFeed != null) {
                mTitleView.setText(alertFeed.AlertTitle);
                mMessageView.setText(alertFeed.AlertMessage);
            }
        } catch (Exception ex) {
            Log.e("loadCommunique", ex.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this activity directly instead of navigating to a declared parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
