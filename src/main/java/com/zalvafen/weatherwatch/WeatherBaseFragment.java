/*
 * Draws weather, temperature or humidity readings as coloured text markers on a MapView, with the
 * layer chosen through three filter views that toggle like radio buttons. setWeatherTypeButtons
 * styles each filter and gives it a click listener. Selecting a filter calls unSelectAll to grey
 * the others and clear the map, then draws one layer: loadForecast (left to subclasses),
 * loadTemperature from selectedForecast, or loadHumidity from listHumidity. getHumidityList fills
 * listHumidity asynchronously, so a humidity click draws whatever the list holds at that moment.
 * Every marker goes through addIcon, and currentWeatherType lets setWeatherTypeButtons reselect
 * the last chosen layer.
 */
package com.zalvafen.weatherwatch;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.google.maps.android.ui.IconGenerator;
import com.zalvafen.weatherwatch.common.BaseFragment;
import com.zalvafen.weatherwatch.core.models.objects.IntervalForecast;
import com.zalvafen.weatherwatch.core.models.response.HumidityResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class WeatherBaseFragment extends BaseFragment {

    /**
     * When this equals 3, loadHumidity returns before drawing any marker.
     */
    public int intervalId;
    /**
     * Only read by unSelectAll, which clears it when non-null; addIcon adds markers to the map
     * passed to its async callback instead.
     */
    GoogleMap googleMap;
    /**
     * Root views of the three filters, assigned by setWeatherTypeButtons from the fragment's
     * layout.
     */
    View weather;
    View temperature;
    View humidity;

    /**
     * Forecast points drawn by both the weather layer (loadForecast) and the temperature layer.
     */
    public ArrayList<IntervalForecast> selectedForecast;
    /**
     * Replaced by the getHumidityList callback only when a response carries data.
     */
    public List<HumidityResponse.Data> listHumidity;

    /**
     * Holds "weather", "temperature" or "humidity". Each click listener sets it even when it
     * deselects, and setWeatherTypeButtons uses it to pick the filter to reselect. It starts as
     * "weather", so the first setup shows the weather layer.
     */
    String currentWeatherType = "weather";


    /**
     * Needs the fragment's view to exist because every lookup goes through getView(). A filter
     * whose view is missing from the layout gets no icon and no listener.
     */
    void setWeatherTypeButtons() {

        if ((this.weather = getView().findViewById(R.id.weather_filter)) != null) {


            ImageView weatherIcon = getView().findViewById(R.id.weather_icon);
            weatherIcon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            TextView weatherText = getView().findViewById(R.id.weather_text);
            // The drawable is found by name at runtime with getIdentifier; the full
            // "package:drawable/name" form already names the type and package.
            weatherIcon.setImageResource(getView().getResources().getIdentifier(getView().getContext().getPackageName() +
                            ":drawable/ic_weather",
                    "drawable", getView().getContext().getPackageName()));
            weatherText.setTextColor(getView().getResources().getColor(R.color.colorGrey));

            this.weather.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentWeatherType = "weather";

                    // Clicking the active filter only restores its grey look and deselects it. It
                    // neither clears the map nor redraws, so the layer's markers stay on screen.
                    boolean defaultColor = view.isSelected();

                    ImageView weatherIcon = view.findViewById(R.id.weather_icon);
                    TextView weatherText = view.findViewById(R.id.weather_text);
                    if (defaultColor) {
                        try {

                            // Any failure while looking up or setting this icon is swallowed, and
                            // the text colour and selection still change.
                            weatherIcon.setImageResource(view.getResources().getIdentifier(getView().getContext().getPackageName() +
                                    ":drawable/ic_weather", null, null));
                        } catch (Exception ex) {
                        }
                        weatherText.setTextColor(view.getResources().getColor(R.color.colorGrey));
                        view.setSelected(false);
                    } else {
                        // unSelectAll runs before setSelected(true) because it sets all three
                        // filters to unselected, which would undo the selection if the order were
                        // reversed.
                        unSelectAll();
                        view.setSelected(true);
                        weatherIcon.setImageResource(view.getResources().getIdentifier(getView().getContext().getPackageName() +
                                ":drawable/ic_weather_selected", null, null));
                        weatherText.setTextColor(view.getResources().getColor(R.color.colorIcon));
                        // The map was just cleared by unSelectAll, so the subclass draws the
                        // weather layer onto an empty map.
                        loadForecast(selectedForecast);
                    }
                }
            });
        }

        if ((this.temperature = getView().findViewById(R.id.temperature_filter)) != null) {

            ImageView temperatureIcon = getView().findViewById(R.id.temperature_icon);
            TextView temperatureText = getView().findViewById(R.id.temperatureText);
            temperatureIcon.setImageResource(getView().getResources().getIdentifier(getView().getContext().getPackageName() +
                    ":drawable/ic_temperature", null, null));
            temperatureText.setTextColor(getView().getResources().getColor(R.color.colorGrey));
            this.temperature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same toggle as the weather filter, but it draws temperature markers.
                    currentWeatherType = "temperature";

                    ImageView temperatureIcon = view.findViewById(R.id.temperature_icon);
                    TextView temperatureText = view.findViewById(R.id.temperatureText);
                    boolean defaultColor = view.isSelected();
                    if (defaultColor) {

                        temperatureIcon.setImageResource(view.getResources().getIdentifier(getView().getContext().getPackageName() +
                                ":drawable/ic_temperature", null, null));
                        temperatureText.setTextColor(view.getResources().getColor(R.color.colorGrey));
                        view.setSelected(false);
                    } else {

                        unSelectAll();
                        view.setSelected(true);
                        temperatureIcon.setImageResource(view.getResources().getIdentifier(getView().getContext().getPackageName() +
                                ":drawable/ic_temperature_selected", null, null));
                        temperatureText.setTextColor(view.getResources().getColor(R.color.colorIcon));
                       // Draws one temperature marker per forecast in selectedForecast.
                       loadTemperature(selectedForecast);
                    }
                }
            });
        }
        if ((this.humidity = getView().findViewById(R.id.humidity_filter)) != null) {
            // The icon id is looked up once and used for the initial grey icon.
            int resID = getView().getResources().getIdentifier(getView().getContext().getPackageName() +
                    ":drawable/ic_humidity", null, null);

            ImageView humidityIcon = getView().findViewById(R.id.humidity_icon);
            TextView humidityText = getView().findViewById(R.id.humidityText);
            humidityIcon.setImageResource(resID);
            humidityText.setTextColor(getView().getResources().getColor(R.color.colorGrey));
            this.humidity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentWeatherType = "humidity";

                    ImageView humidityIcon = view.findViewById(R.id.humidity_icon);
                    TextView humidityText = view.findViewById(R.id.humidityText);
                    boolean defaultColor = view.isSelected();
                    if (defaultColor) {
                        view.setSelected(false);
                        humidityIcon.setImageResource(view.getResources().getIdentifier(getView().getContext().getPackageName() +
                                ":drawable/ic_humidity", null, null));
                        humidityText.setTextColor(view.getResources().getColor(R.color.colorGrey));
                    } else {
                        unSelectAll();
                        view.setSelected(true);
                        humidityIcon.setImageResource(view.getResources().getIdentifier(getView().getContext().getPackageName() +
                                ":drawable/ic_humidity_selected", null, null));
                        humidityText.setTextColor(view.getResources().getColor(R.color.colorIcon));
                        // Draws from listHumidity as it stands at click time; a later response
                        // does not redraw on its own.
                        loadHumidity(listHumidity);
                    }
                }
            });
        }

        // Clearing all three first makes performClick below take the listener's select branch.
        // That branch grey-resets the others, clears the map and draws the remembered layer
        // synchronously.
        weather.setSelected(false);
        temperature.setSelected(false);
        humidity.setSelected(false);
        // Because currentWeatherType survives repeated setup, calling this method again restores
        // the previously chosen layer rather than resetting to weather.
        if (currentWeatherType.equals("weather")) {
            weather.performClick();
        } else if (currentWeatherType.equals("temperature")) {
            temperature.performClick();
        } else if (currentWeatherType.equals("humidity")) {
            humidity.performClick();
        }

    }

    /**
     * Resets every filter to its unselected grey look and clears the map for the layer about to
     * draw. Errors are logged and swallowed, so a missing view leaves the rest of the reset undone.
     */
    private void unSelectAll() {
        // Clearing first removes the previous layer's markers so two layers never overlap.
        try {
            if (googleMap != null) {
                googleMap.clear();
            }
            weather.setSelected(false);
            temperature.setSelected(false);
            humidity.setSelected(false);


            ImageView weatherIcon = getView().findViewById(R.id.weather_icon);
            TextView weatherText = getView().findViewById(R.id.weather_text);
            weatherIcon.setImageResource(getResources().getIdentifier(getView().getContext().getPackageName() +
                    ":drawable/ic_weather", null, null));
            weatherText.setTextColor(getResources().getColor(R.color.colorGrey));

            ImageView temperatureIcon = getView().findViewById(R.id.temperature_icon);
            TextView temperatureText = getView().findViewById(R.id.temperatureText);
            temperatureIcon.setImageResource(getResources().getIdentifier(getView().getContext().getPackageName() +
                    ":drawable/ic_temperature", null, null));
            temperatureText.setTextColor(getResources().getColor(R.color.colorGrey));

            ImageView humidityIcon = getView().findViewById(R.id.humidity_icon);
            TextView humidityText = getView().findViewById(R.id.humidityText);
            humidityIcon.setImageResource(getResources().getIdentifier(getView().getContext().getPackageName() +
                    ":drawable/ic_humidity", null, null));
            humidityText.setTextColor(getResources().getColor(R.color.colorGrey));

        } catch (Exception ex) {
            // The exception message is used as the log tag.
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }


    /**
     * Api call to get the humidity list of a day from server: days 0 is today, 1 tomorrow
     */
    void getHumidityList(int days) {
        try {
            RestClient restClient = new RestClient();

            JsonObject jsonParams = new JsonObject();
            Calendar cal = Calendar.getInstance();
            // Shifts today by days, so -1 asks for yesterday and 2 for the day after tomorrow.
            cal.add(Calendar.DATE, days);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The formatter uses the calendar's zone, the device default, so the formatted day
            // matches the shifted calendar day.
            sdf.setTimeZone(cal.getTimeZone());
            // The date is the day's calendar date in the device's default time zone, formatted as
            // yyyy-MM-dd.
            jsonParams.addProperty("HumidityDate", sdf.format(cal.getTime()));
            Call<HumidityResponse> humidityResponseCall = restClient.getApiService().getHumidity(jsonParams);

            // Retrofit runs the request in the background and delivers these callbacks on
            // Android's main thread.
            humidityResponseCall.enqueue(new Callback<HumidityResponse>() {
                @Override
                public void onResponse(Call<HumidityResponse> call, Response<HumidityResponse> response) {
                    // A response that arrives after the fragment has left its activity is ignored.
                    if (getActivity() != null && isAdded() && response != null) {
                        HumidityResponse humidityResponse = response.body();
                        if (humidityResponse != null && humidityResponse.getData() != null) {
                            // An empty or failed body keeps the earlier list, and nothing is
                            // redrawn here.
                            listHumidity = humidityResponse.getData();
                        }
                    }
                }

                @Override
                public void onFailure(Call<HumidityResponse> call, Throwable t) {
                    call.cancel();
                    if (getActivity() != null
                            && isAdded()) {
                        // The error toast shows only while the fragment is still attached.
                        Toast.makeText(getActivity(), R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Subclasses draw the weather layer from the given forecasts; the weather filter's click calls
     * this after the map is cleared.
     */
    abstract void loadForecast(ArrayList<IntervalForecast> selectedForecast);

    /**
     * Each forecast becomes one marker showing MaxTemperature, or MinTemperature when the maximum
     * is exactly 0. A forecast with both at 0 gets no marker. The value picks the colour: below 21
     * uses the first colour, 21 to 27 inclusive the second, above 27 the third. For example, 24.6
     * is drawn with the second colour and labelled "24".
     */
    private void loadTemperature(ArrayList<IntervalForecast> selectedForecast) {
        try {
            for (IntervalForecast forecast : selectedForecast) {

                // A new generator per forecast keeps each marker's colour separate. An exception
                // anywhere is caught outside the loop, so it stops the remaining forecasts.
                IconGenerator iconFactory = new IconGenerator(getView().getContext());
                iconFactory.setTextAppearance(R.style.TextMarker);

                if (forecast.MaxTemperature != 0) {
                    if (forecast.MaxTemperature < 21) {
                        iconFactory.setColor(Color.rgb(129, 212, 250));
                    }
                    if (forecast.MaxTemperature >= 21 && forecast.MaxTemperature <= 27) {
                        iconFactory.setColor(Color.rgb(255, 193, 7));
                    }

                    if (forecast.MaxTemperature > 27) {
                        iconFactory.setColor(Color.rgb(233, 30, 99));
                    }
                    iconFactory.setContentPadding(2, 2, 2, 2);


                    // The (int) cast truncates toward zero, so -3.7 shows as "-3" while its colour
                    // is still chosen from -3.7.
                    addIcon(iconFactory, String.valueOf((int)forecast.MaxTemperature), new LatLng(forecast.Latitude,
                            forecast.Longitude));
                } else if (forecast.MinTemperature != 0) {

                    if (forecast.MinTemperature < 21) {
                        iconFactory.setColor(Color.rgb(129, 212, 250));
                    }
                    if (forecast.MinTemperature >= 21 && forecast.MinTemperature <= 27) {
                        iconFactory.setColor(Color.rgb(255, 193, 7));
                    }

                    if (forecast.MinTemperature > 27) {
                        iconFactory.setColor(Color.rgb(233, 30, 99));
                    }

                    iconFactory.setContentPadding(2, 2, 2, 2);


                    addIcon(iconFactory, String.valueOf((int)forecast.MinTemperature), new LatLng(forecast.Latitude,
                            forecast.Longitude));
                }

            }
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }


    /**
     * Colours each point by the integer part of its humidity: below 51 the first colour, 51 to 65
     * the second, above 65 the third. A point whose integer part is 0 or less gets no marker. The
     * label uses the value's own string form, so 58.5 is drawn with the second colour and labelled
     * "58.5".
     */
    public void loadHumidity(List<HumidityResponse.Data> responseData) {
        try {

            for (HumidityResponse.Data humidity : responseData) {
                // The check sits inside the loop, so with intervalId 3 the method returns on the
                // first point and nothing is drawn; an empty list draws nothing either way.
                if(intervalId == 3)
                    return;
                IconGenerator iconFactory = new IconGenerator(getView().getContext());
                iconFactory.setTextAppearance(R.style.TextMarker);

                if (humidity.getHumidity().intValue() < 51) {
                    iconFactory.setColor(Color.rgb(129, 212, 250));
                }
                if (humidity.getHumidity().intValue() >= 51 && humidity.getHumidity().intValue() <= 65) {
                    iconFactory.setColor(Color.rgb(255, 193, 7));
                }

                if (humidity.getHumidity().intValue() > 65) {
                    iconFactory.setColor(Color.rgb(233, 30, 99));
                }

                iconFactory.setContentPadding(2, 2, 2, 2);
                if (humidity.getHumidity().intValue() > 0)
                addIcon(iconFactory, String.valueOf(humidity.getHumidity()), new LatLng(humidity.getLatitude(),
                        humidity.getLongitude()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Renders the text into a bitmap with the generator's current colour and padding. The marker
     * is anchored at the generator's anchor point, so the bubble sits correctly over position. The
     * MapView is fetched from the fragment's view on each call, and the marker is added once the
     * map is ready, which may happen after this method returns.
     */
    private void addIcon(IconGenerator iconFactory, CharSequence text, LatLng position) {
        try {
            // The options are final so the anonymous callback below can capture them.
            final MarkerOptions markerOptions = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                    position(position).
                    anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
            ((MapView) getView().findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.addMarker(markerOptions);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }
}
