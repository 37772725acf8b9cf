package com.zalvafen.weatherwatch;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;

/**
 * Shows a cyclone track image full screen in a zoomable view.
 */
public class CycloneTrackFullActivity extends AppCompatActivity {
    private View mControlsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cyclone_track_full);

        mControlsView = findViewById(R.id.fullscreen_content_controls);

        Intent intent = getIntent();
        // This extra is the image location that Picasso loads.
        String track = intent.getStringExtra("CycloneTrack");

        final ImageView tempImage   = findViewById(R.id.tempImage);
        // A track without an image shows the no-track placeholder, as a failed load does.
        if (TextUtils.isEmpty(track)) {
            ((SubsamplingScaleImageView) findViewById(R.id.cycloneTrack)).setImage(ImageSource.resource(R.drawable.ic_no_track));
            return;
        }
        // The image is first loaded into a plain ImageView. On success, its loaded bitmap is
        // handed to the zoomable view.
        Picasso.with(getApplicationContext()).load(track).into(tempImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                try {
                    SubsamplingScaleImageView imageView = findViewById(R.id.cycloneTrack);
                    // The drawable's own bitmap, at the image's natural size, whatever that size.
                    imageView.setImage(ImageSource.bitmap(((BitmapDrawable) tempImage.getDrawable()).getBitmap()));
                } catch (Exception ex) {
                    Log.e("onSuccess", ex.toString());
                    onError();
                }
            }

            @Override
            public void onError() {
                SubsamplingScaleImageView imageView = findViewById(R.id.cycloneTrack);
                // If loading fails, the zoomable view shows the no-track placeholder.
                imageView.setImage(ImageSource.resource(R.drawable.ic_no_track));
            }
        });
    }
}
