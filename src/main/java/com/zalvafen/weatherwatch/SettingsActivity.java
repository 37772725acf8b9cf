/*
 * About screen: shows the application label and the version name, read at runtime from the package
 * manager and formatted through about_version. The toolbar's Up button acts as Back.
 */
package com.zalvafen.weatherwatch;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * About: the app's name and version, as the package manager reports them.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settings);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_about);

            TextView appName = findViewById(R.id.app_name);
            // loadLabel resolves the manifest label, whether it is a literal or a resource.
            appName.setText(getApplicationInfo().loadLabel(getPackageManager()));

            // Flag 0 asks for the basic package info, which carries versionName. A
            // NameNotFoundException is caught below and leaves the version view unset.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView version = findViewById(R.id.app_version);
            version.setText(getString(R.string.about_version, packageInfo.versionName));
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
