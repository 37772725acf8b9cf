/*
 * Renders one card per forecast day, showing the formatted weekday and date, the weather text, a
 * summary, a max/min temperature pair, a probability line and an icon. onBindViewHolder does all
 * the work for a row by reading each field of the DayForecast at that position. Date formatting
 * has its own try block, so a bad date only skips the date line. Other failures are caught by an
 * outer block that stops the rest of that row. Holders are marked not recyclable, so each card
 * keeps its own view.
 */
package com.zalvafen.weatherwatch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.DayForecastFragment;
import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.core.models.objects.DayForecast;
import com.zalvafen.weatherwatch.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link DayForecast}.
 */
public class DayForecastRecyclerViewAdapter extends RecyclerView.Adapter<DayForecastRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, and read directly by getItemCount and binding.
     */
    private final List<DayForecast> mValues;
    private final DayForecastFragment.OnListFragmentInteractionListener mListener;
    private Context mContext;

    public DayForecastRecyclerViewAdapter(ArrayList<DayForecast> items, DayForecastFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_dayforecast, parent, false);

        // Kept for resizeMapIcons during binding. A holder is always created before it is bound,
        // so it is set by the time any bind runs.
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // Stops RecyclerView from putting this holder back in its pool for reuse at another
            // position.
            holder.setIsRecyclable(false);
            holder.mItem = mValues.get(position);
            holder.mWeatherView.setText(mValues.get(position).Weather);
            holder.mSummary.setText(mValues.get(position).Summary.trim());

            try {
                // Dates arrive as year-month-day text and are shown as the full weekday name plus
                // day/month. No locale is passed, so both formats use the device's default locale.
                // A parse failure is logged, the date view keeps its old text, and the rest of the
                // row still binds.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                Date date = fmt.parse(mValues.get(position).Date);

                SimpleDateFormat sfd = new SimpleDateFormat("EEEE, dd/MM");
                holder.mForecastDateView.setText(sfd.format(date));
                holder.mForecastDateView.setTypeface(null, Typeface.BOLD);
            }
            catch (Exception ex){
                Log.e("error parse date", ex.getMessage());
            }

            double maxTemp = mValues.get(position).MaxTemperature;
            String min = "";
            String max = "";
            // A value of zero leaves its side blank, as the server's missing value reads as 0, and
            // the int cast truncates. For example, max 25.7 and min 0 show as "25°/ °", min -2 as
            // "25°/ -2°".
            if(maxTemp != 0) {
                max = String.valueOf((int) mValues.get(position).MaxTemperature);
            }

            double minTemp = mValues.get(position).MinTemperature;
            if(minTemp != 0){
                min = String.valueOf((int) mValues.get(position).MinTemperature);
            }
            // Both sides always get a degree sign, even when the number is blank; %s given a char
            // prints the character itself.
            String temp = String.format("%s%s/ %s%s", max,'\u00B0', min,'\u00B0');
            holder.mTemperature.setText(temp);

            // The probability is appended as it stands, with no unit or rounding added.
            holder.mProbability.setText("Probability: " + mValues.get(position).Probability);


            // A new ImageUtils is made for each bind. It receives the saved context, the
            // forecast's icon path, a size of 70 by 70 and the mode "day", and the Bitmap it
            // returns goes straight to the image view.
            ImageUtils imageUtils = new ImageUtils();
            String path = mValues.get(position).IconUrl;
            Bitmap icon = imageUtils.resizeMapIcons(mContext, path, 70,70, "day");
            holder.mWeatherIconView.setImageBitmap(icon);
        }
        catch (Exception ex){
            Log.d(ex.getMessage(), ex.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the six child views once per inflated card; mItem is the forecast last bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mForecastDateView;
        public final TextView mWeatherView;
        public final ImageView mWeatherIconView;
        public final TextView mTemperature;
        public final TextView mProbability;
        public final TextView mSummary;

        public DayForecast mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mForecastDateView = view.findViewById(R.id.forecastDate);
            mWeatherView = view.findViewById(R.id.weather_filter);
            mWeatherIconView = view.findViewById(R.id.weatherIcon);
            mTemperature = view.findViewById(R.id.temperature_filter);
            mProbability = view.findViewById(R.id.probability);
            mSummary = view.findViewById(R.id.summary);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mSummary.getText() + "'";
        }
    }
}
