/*
 * Static helpers for date formatting and parsing, two distances between coordinates, a time-of-day
 * interval, drawable lookup by name, and choosing a weather video. getVideoForWeather depends on
 * getInterval to pick the day or night variant for the current hour.
 */
package com.zalvafen.weatherwatch.utils;

import android.content.Context;

import com.zalvafen.weatherwatch.core.models.objects.Interval;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class HelperUtils {

    public static String convertDateToString(Date date) {
        // "HH" is the 24-hour field, so 13:05 formats as "13:05". The default time zone and locale
        // apply.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String d = df.format(date);

        return d;
    }

    /**
     * The pattern expects a literal 'T' between date and time and no time zone, so the default
     * zone applies. Text that fails to parse prints a stack trace and returns null, which callers
     * must handle.
     */
    public static Date convertStringToDate(String _d) {
        String dtStart = _d;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dtStart);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return date;
    }

    /**
     * An equirectangular approximation that multiplies the longitude gap by the cosine of the mean
     * latitude and then takes the Euclidean length times 6371. Math.cos takes radians, so the
     * result is in kilometres only when the inputs are in radians. The argument order is lat1,
     * lat2, lon1, lon2.
     */
    public static double getDistance(double lat1, double lat2, double lon1, double lon2) {
        double R = 6371; // Radius of the earth in km

        double x = (lon2 - lon1) * Math.cos((lat1 + lat2) / 2);
        double y = (lat2 - lat1);
        double d = Math.sqrt(x * x + y * y) * R;

        return d;
    }

    /**
     * Spherical law of cosines on degree inputs, which are converted to radians by dividing by pk.
     * The result is in metres. The argument order is lat_a, lat_b, lng_a, lng_b. The cosine sum is
     * capped at 1, which rounding can pass for the same or very close points.
     */
    public static double meterDistanceBetweenPoints(double lat_a, double lat_b, double lng_a, double lng_b) {
        // pk is about 57.2958, passed through float, which slightly rounds it.
        double pk = (float) (180.f / Math.PI);

        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;

        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(Math.min(1, t1 + t2 + t3));

        // This multiplies by an earth radius of 6,366,000 m, not the 6371 km used by getDistance,
        // so an angle of 0.001 rad gives 6366 m.
        return 6366000 * tt;
    }



    /**
     * Hours 5 to 11 give Id 1 and hours 12 to 17 give Id 2. Everything else, meaning 18 to 23 and
     * 0 to 4, gives Id 3. For example, 4 o'clock is 3 and 17 o'clock is 2.
     */
    public static Interval getInterval() {
        Interval interval = new Interval();
        Calendar cal = Calendar.getInstance();
        int i = cal.get(Calendar.HOUR_OF_DAY);

        if (i >= 5 && i < 12)
            interval.Id = 1;
        else if (i >= 12 && i < 18)
            interval.Id = 2;
        else
            interval.Id = 3;

        return interval;
    }

    /**
     * getIdentifier returns 0 when no drawable has that name in this package.
     */
    public static int getIcon(Context rContext, String resIdIcon) {
        return rContext.getResources().getIdentifier(
                resIdIcon, "drawable", rContext.getPackageName());
    }

    /**
     * Adds "_night" when getInterval gives 3 and "_day" otherwise, then matches the result
     * exactly. For example, "ic_fine" at 20 o'clock becomes "ic_fine_night". Any unmatched name
     * returns an empty string.
     */
    public static String getVideoForWeather(String weatherIcon) {

        boolean todayIsNight = (getInterval().Id == 3);

        String selectedWeather = todayIsNight? weatherIcon + "_night": weatherIcon + "_day" ;

        String result = "";
        switch (selectedWeather) {

            case "ic_partly_cloudy_with_showers_day": result = "https://media.forecast.example/shared132/partly-cloudy-day-showers.mp4"; break;
            case "ic_partly_cloudy_with_showers_night": result = "https://media.forecast.example/shared132/partly-cloudy-night-showers.mp4"; break;

            case "ic_patchy_fog_day": result = "https://media.forecast.example/shared132/fog.mp4"; break;
            case "ic_patchy_fog_night": result = "https://media.forecast.example/shared132/cloudy-night.mp4"; break;

            case "ic_cloudy_with_thunderstorms_day": result = "https://media.forecast.example/shared132/thunderstorm.mp4"; break;
            case "ic_cloudy_with_thunderstorms_night": result = "https://media.forecast.example/shared132/lightning.mp4"; break;

            case "ic_cloudy_overcast_with_thundery_showers_day": result = "https://media.forecast.example/shared132/thunderstorm.mp4"; break;
            case "ic_cloudy_overcast_with_thundery_showers_night" : result = "https://media.forecast.example/shared132/lightning.mp4"; break;

            case "ic_partly_cloudy_day": result = "https://media.forecast.example/shared132/partly-cloudy.mp4"; break;
            case "ic_partly_cloudy_night": result = "https://media.forecast.example/shared132/cloudy-night.mp4"; break;

            case "ic_cloudy_day": result = "https://media.forecast.example/shared132/cloudy.mp4"; break;
            case "ic_cloudy_night": result = "https://media.forecast.example/shared132/cloudy-night.mp4"; break;

            case "ic_cloudy_with_showers_day": result = "https://media.forecast.example/shared132/partly-cloudy-day-showers.mp4"; break;
            case "ic_cloudy_with_showers_night": result = "https://media.forecast.example/shared132/partly-cloudy-night-showers.mp4"; break;

            case "ic_fine_day": result = "https://media.forecast.example/shared132/sunny.mp4"; break;
            case "ic_fine_night": result = "https://media.forecast.example/shared132/clearsky.mp4"; break;
        }

        return result;

    }
}
