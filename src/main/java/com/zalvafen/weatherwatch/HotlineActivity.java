/*
 * Hosts the hotline list from the layout and turns a tapped hotline into a dial request. The
 * fragment reports a tap through onListFragmentInteraction, which builds a tel: URI from the
 * hotline's Number. ACTION_DIAL only fills in the number and leaves placing the call to the user,
 * so no call permission is involved.
 */
package com.zalvafen.weatherwatch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalvafen.weatherwatch.core.models.objects.Hotline;

/**
 * Emergency numbers: hosts HotlineFragment (placed in the layout) and opens the dialler with the
 * tapped number.
 */
public class HotlineActivity extends AppCompatActivity implements HotlineFragment.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_hotline);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_hotline);
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back and returns to whichever screen opened this one.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListFragmentInteraction(Hotline item) {
        try {
            // If startActivity throws, for example because no app handles ACTION_DIAL, the
            // exception is logged and the tap has no effect.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.Number)));
        } catch (Exception ex) {
            Log.e("onListFragmentInteraction", ex.getStackTrace().toString());
        }
    }
}
