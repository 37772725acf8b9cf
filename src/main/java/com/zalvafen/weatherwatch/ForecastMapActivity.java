package com.zalvafen.weatherwatch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.ui.IconGenerator;
import com.zalvafen.weatherwatch.core.models.objects.DailyForecast;
import com.zalvafen.weatherwatch.database.DBHelper;

import java.util.ArrayList;

public class ForecastMapActivity extends FragmentActivity implements OnMapReadyCallback {

    DBHelper mDBhelper;
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    TextView title;
    TextView dayView;

    ArrayList<DailyForecast> forecasts;
    String weatherDate;
    String titleText;
    int day;
    String month;

    View main;
    View weather;
    View temperature;
    View humidity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and layout inflation, so that vector drawables referenced
        // from resources can load on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_forecast_map);

            main = findViewById(R.id.main_content);

            Intent i = getIntent();
            // Used as the key for the forecast query. A missing extra passes null on to
            // getDailyForecasts.
            weatherDate = i.getStringExtra("WeatherDate");
            // Defaults to 0 when the extra is absent, and that 0 is then shown in the day view.
            day = i.getIntExtra("Day", 0);
            month = i.getStringExtra("Month");
            titleText = i.getStringExtra("Title");

            setUI(main);

            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            mDBhelper = new DBHelper(this);

            // Loaded after getMapAsync was requested in setUI. onMapReady, which reads forecasts,
            // is delivered on a later main-thread pass, so the list is already set when it runs.
            // If this query throws, forecasts stays null and each loader fails inside its own
            // catch.
            forecasts = mDBhelper.getDailyForecasts(weatherDate);

        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

//The UI consists of a map that shows forecasts for a particular day.
    // The UI also has three switches that allow the user to switch between weather forecast, temperature and humidity
    private void setUI(View mainView) {

        try {
            //get map
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            //get the UI element for the day and month
            title = mainView.findViewById(R.id.title);
            // Each view is optional in the layout. A missing filter simply gets no click listener.
            if (title != null) {
                title.setText(month);
            }

            dayView = mainView.findViewById(R.id.day);
            if (dayView != null) {
                dayView.setText(String.valueOf(day));
            }
            weather = mainView.findViewById(R.id.weather_filter);
            if (weather != null) {

                weather.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        boolean isSelected = v.isSelected();
                        ImageView icon = v.findViewById(R.id.weather_icon);
                        TextView textView = v.findViewById(R.id.weather_text);

                        // These handlers run after setUI returns, so its try block does not cover
                        // them, and mMap is only assigned in onMapReady: a tap before then is
                        // ignored. Clearing first removes every marker of the previous filter, so
                        // deselecting the active filter leaves the map empty.
                        if (mMap == null) return;
                        mMap.clear();

                        if (isSelected) {

                            v.setSelected(false);
                            // This resolves a fully qualified "package:type/name" string, which is
                            // why the type and package arguments are null.
                            icon.setImageResource(v.getResources().getIdentifier("com.zalvafen.weatherwatch:mipmap/ic_weather",
                                    null, null));
                            textView.setTextColor(v.getResources().getColor(R.color.colorGrey));
                        } else {

                            // unSelectAll resets all three filters, including this one, so it must
                            // run before this view is marked selected. Reversing the order would
                            // leave no filter highlighted.
                            unSelectAll();

                            v.setSelected(true);
                            icon.setImageResource(v.getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_weather_selected",
                                    null, null));
                            textView.setTextColor(v.getResources().getColor(R.color.colorIcon));

                            loadForecast(forecasts);

                        }
                    }
                });
            }

            temperature = mainView.findViewById(R.id.temperature_filter);
            if (temperature != null) {
                temperature.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ImageView icon = v.findViewById(R.id.temperature_icon);
                        TextView textView = v.findViewById(R.id.temperatureText);

                        boolean isSelected = v.isSelected();

                        if (mMap == null) return;
                        mMap.clear();

                        if (isSelected) {

                            v.setSelected(false);
                            icon.setImageResource(v.getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_temperature",
                                    null, null));
                            textView.setTextColor(v.getResources().getColor(R.color.colorGrey));

                        } else {
                            unSelectAll();
                            v.setSelected(true);
                            icon.setImageResource(v.getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_temperature_selected",
                                    null, null));
                            textView.setTextColor(v.getResources().getColor(R.color.colorIcon));
                            loadTemperature(forecasts);

                        }
                    }
                });
            }

            humidity = mainView.findViewById(R.id.humidity);
            if (humidity != null) {
                humidity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView icon = v.findViewById(R.id.humidity_icon);
                        TextView textView = v.findViewById(R.id.humidityText);
                        boolean isSelected = v.isSelected();
                        if (mMap == null) return;
                        mMap.clear();
                        if (isSelected) {
                            v.setSelected(false);
                            icon.setImageResource(v.getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_humidity",
                                    null, null));
                            textView.setTextColor(v.getResources().getColor(R.color.colorGrey));
                        } else {
                            unSelectAll();
                            v.setSelected(true);
                            icon.setImageResource(v.getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_humidity_selected",
                                    null, null));
                            textView.setTextColor(v.getResources().getColor(R.color.colorIcon));
                            loadHumidity(forecasts);

                        }
                    }
                });
            }
        } catch (Exception ex) {

            Log.d(ex.getMessage(), ex.getStackTrace().toString());

        }
    }
//This method shows the user the temperature of a particular location //When the temperature is cold, the number is blue, when the temperature is comfortable, the number is yellow else the number is pink.
    private void loadTemperature(ArrayList<DailyForecast> forecasts) {

        try {
            IconGenerator iconFactory;
            //Go through the list of forecast and generate the icon that is placed on the map
            for (DailyForecast forecast : forecasts) {
                // Each marker gets its own generator, so its colour and padding are configured
                // from scratch.
                iconFactory = new IconGenerator(this);
                iconFactory.setTextAppearance(R.style.TextMarker); //text that displays temperature
                //get the temperature and set the color of the number
                if (forecast.MaxTemperature < 21) {

                    iconFactory.setColor(Color.rgb(129, 212, 250)); //blue
                }
                if (forecast.MaxTemperature >= 21 && forecast.MaxTemperature <= 27){
                    iconFactory.setColor(Color.rgb(255, 193, 7)); //amber

                }
                if (forecast.MaxTemperature > 27) {
                    iconFactory.setColor(Color.rgb(233, 30, 99)); //pink
                }
                // Padding is left, top, right, bottom, so the number gets 4 px of room at each
                // side and none above or below.
                iconFactory.setContentPadding(4,0,4,0);

                //add the icon to the map
                addIcon(iconFactory, String.valueOf(forecast.MaxTemperature), new LatLng(forecast.Latitude, forecast.Longitude));
            }
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());

        }

    }
    //Load the humidity for the location. The number is blue if humidity is low,  yellow if humidity is comfortable //or pink if humidity is high
    private void loadHumidity(ArrayList<DailyForecast> forecasts) {
        try {

            IconGenerator iconFactory;
            //Load the list of icons on the map
            for (DailyForecast forecast : forecasts) {

                iconFactory = new IconGenerator(this);
                iconFactory.setTextAppearance(R.style.TextMarker);
                //Set the color of the number based on whether the //humidity is low, comfortable or high
                if (forecast.Humidity < 50) {
                    iconFactory.setColor(Color.rgb(129, 212, 250)); //blue
                }
                if (forecast.Humidity >= 50 && forecast.Humidity <= 65) {
                    iconFactory.setColor(Color.rgb(255, 193, 7)); //amber

                }
                if (forecast.Humidity > 65) {
                    iconFactory.setColor(Color.rgb(233, 30, 99)); //pink
                }
                iconFactory.setContentPadding(4,0,4,0);

                addIcon(iconFactory, String.valueOf(forecast.Humidity), new LatLng(forecast.Latitude, forecast.Longitude));
            }
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());

        }

    }

    //Remove the selection
    private void unSelectAll() {
        try {
            //make each filter unselected
            weather.setSelected(false);
            temperature.setSelected(false);
            humidity.setSelected(false);
            //change the weather icon to the unselected color
            ImageView icon = findViewById(R.id.weather_icon);
            TextView textView = findViewById(R.id.weather_text);
            icon.setImageResource(this.getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_weather",
                    null, null));
            textView.setTextColor(this.getResources().getColor(R.color.colorGrey));

            //change the temperature icon to the unselected color
            icon = findViewById(R.id.temperature_icon);
            textView = findViewById(R.id.temperatureText);
            icon.setImageResource(this.getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_temperature",
                    null, null));
            textView.setTextColor(this.getResources().getColor(R.color.colorGrey));

            //change the humidity icon to the unselected color
            icon = findViewById(R.id.humidity_icon);
            textView = findViewById(R.id.humidityText);
            icon.setImageResource(this.getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_humidity",
                    null, null));
            textView.setTextColor(this.getResources().getColor(R.color.colorGrey));
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());

        }
    }
    //This method is called when the map is loaded
    @Override
    public void onMapReady(GoogleMap googleMap) {
        //Initialise the map and mark it ready
        try {
            mMap = googleMap;
            // The camera is positioned before any markers are added, so the first frame already
            // shows the island at zoom 10.
            recenterMap();
            //show the weather icons on the map by default
            weather.setSelected(true);
            ImageView icon = findViewById(R.id.weather_icon);
            TextView textView = findViewById(R.id.weather_text);
            icon.setImageResource(this.getResources().getIdentifier("com.zalvafen.weatherwatch:drawable/ic_weather_selected",
                    null, null));
            textView.setTextColor(this.getResources().getColor(R.color.colorIcon));

            loadForecast(forecasts);
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());

        }
    }
    //Put the weather icon on  the map
    private void loadForecast(ArrayList<DailyForecast> forecasts) {

        try {
            // One slot per forecast, filled in list order through the counter.
            Marker[] markers = new Marker[forecasts.size()];

            //Put the weather icon on the location of the forecast
            int counter = 0;
            //Go through all the forecast in the forecasts list and put markers for each one
            for (DailyForecast forecast : forecasts) {
                int id = this.getResources().getIdentifier("com.zalvafen.weatherwatch:mipmap/" + forecast.IconUrl, null, null);
                String bitmap =  forecast.IconUrl;

                //add the icon to the map. Give the icon the location (Latitude and longitude), title and snippet // //The icon is created from a resizedBitmap of the forecast image that we get from the resize method
                markers[counter] = mMap.addMarker(new MarkerOptions().position(new LatLng(forecast.Latitude, forecast.Longitude))
                        .title(forecast.Locality)
                        .snippet("Max temp: " + forecast.MaxTemperature)
                        .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(bitmap,60,60))));

                counter++;
            }

            //when the marker is clicked, show its snippet
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    //show title and snippet
                    marker.showInfoWindow();
                    // Returning false keeps the map's default click behaviour, which centres the
                    // camera on the marker and opens its info window.
                    return false;
                }
            });

            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    //Zoom in on the part that you clicked
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(point)
                            .zoom(10)
                            .build();
                    // moveCamera jumps straight to the new position without animation. Zoom 10
                    // matches the level used by recenterMap.
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            });
        }catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());

        }

    }
    //Take an image from the mipmap resources and resize and return it as a bitmap //The bitmap is used as an (icon)image which is put on the map
    public Bitmap resizeMapIcons(String iconName,int width, int height){
        //resize the image to the width and height parameters
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(iconName,"mipmap", getPackageName()));
        // Passing false selects nearest-neighbour scaling rather than bilinear filtering. Every
        // forecast icon becomes exactly 60x60 pixels.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        return resizedBitmap;
    }
    //Initialise the map to show the island of Mauritius
    private void recenterMap() {
        try {
            LatLng zoom = new LatLng(-20.2584, 57.5622);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(zoom)
                    .zoom(10)
                    .build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());

        }

    }
    //Add a marker to the map using an iconfactory icon. A marker is a UI element that occurs on the map at a //specified location. The marker has an icon generated by the icon generator and a location.
    private void addIcon(IconGenerator iconFactory, CharSequence text, LatLng position) {
        try {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text)))
                    .position(position)
                    .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

            mMap.addMarker(markerOptions);

        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }

    }


}
