/*
 * Shows one dashboard card per IntervalForecast, inflated from item_card_dashboard. Each card has
 * the locality, the condition name, a temperature line built by getTemperature, humidity, and a
 * day or night weather icon. swap refills the list and redraws every card.
 */
package com.zalvafen.weatherwatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.core.models.objects.IntervalForecast;

import java.util.List;

public class DashboardRecyclerViewAdapter extends RecyclerView.Adapter<DashboardRecyclerViewAdapter.ViewHolder> {


    private Activity mActivity;
    private Context mContext;

    private List<IntervalForecast> mValues;
    private Location location;


    public DashboardRecyclerViewAdapter(List<IntervalForecast> intervalForecastList, Context context, Activity activity, Location loc) {
        mValues = intervalForecastList;
        mContext = context;
        mActivity = activity;
        if (loc != null) {
            location = loc;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_dashboard, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView txtLocation;
        public final ImageView imgIcon;
        public final TextView txtCondtion;
        public final TextView txtTemp;
        public final TextView txtHumidity;
        public final View layoutTemp;

        public IntervalForecast data;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtLocation = view.findViewById(R.id.txtLocation);
            imgIcon = view.findViewById(R.id.imgIcon);
            txtCondtion = view.findViewById(R.id.txtCondtion);
            txtTemp = view.findViewById(R.id.txtTemp);
            txtHumidity = view.findViewById(R.id.txtHumidity);
            layoutTemp = view.findViewById(R.id.temp);
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        IntervalForecast data = mValues.get(position);

        holder.data = data;

        // Locality and Name must be non-null, because trim would throw and this bind has no catch.
        holder.txtLocation.setText(data.Locality.trim());
        holder.txtCondtion.setText(data.Name.trim());
        String SpaceTemp = getTemperature(data);
        // An empty temperature string, which happens when both readings are 0, hides the whole
        // temperature layout.
        if (SpaceTemp != null && SpaceTemp.length() > 0) {
            holder.layoutTemp.setVisibility(View.VISIBLE);
            holder.txtTemp.setText(getTemperature(data));
        } else {
            holder.layoutTemp.setVisibility(View.GONE);
        }

        // Humidity is truncated, e.g. 67.8 shows " 67%". Values that truncate to 0 show nothing.
        if ((int) data.Humidity != 0)
            holder.txtHumidity.setText(" " + (int) data.Humidity + "%");
        else
            holder.txtHumidity.setText("");

        // IntervalId 3 selects the night icon and every other id the day icon, e.g. IconUrl cloudy
        // with id 3 resolves cloudy_night. getIdentifier returns 0 if no such drawable exists.
        String dayNight = "day";
        if (data.IntervalId == 3)
            dayNight = "night";

        int id = mContext.getResources().getIdentifier(data.IconUrl + "_" + dayNight, "drawable", mContext.getPackageName());
        holder.imgIcon.setImageResource(id);

    }

    /**
     * Zero counts as no reading, and both values are truncated. Max 31.7 and min 24.2 give " 31° /
     * 24°", max 0 and min 22.4 give " 22°", and both 0 give an empty string. A real reading of
     * exactly 0 is therefore not shown.
     */
    private String getTemperature(IntervalForecast data) {
        String SpaceTemp = "";
        if (data.MaxTemperature != 0.0) {
            SpaceTemp += " " + (int) data.MaxTemperature + "°";
            if (data.MinTemperature != 0.0) {
                SpaceTemp += " / " + (int) data.MinTemperature + "°";
            }
        } else {
            if (data.MinTemperature != 0.0) {
                SpaceTemp += " " + (int) data.MinTemperature + "°";
            }
        }
        return SpaceTemp;
    }

    @Override
    public int getItemCount() {
        // A null list, which happens when the constructor received null, counts as empty.
        if (mValues != null)
            return mValues.size();
        else
            return 0;
    }

    /**
     * With an existing list, the new items are copied into that same object, which is the list the
     * constructor received, so whoever holds it sees the change too. data must be non-null and
     * must not be that same list, because clear() would empty it before addAll.
     */
    public void swap(List<IntervalForecast> data) {
        if (mValues != null) {
            mValues.clear();
            mValues.addAll(data);
        } else {
            mValues = data;
        }

        notifyDataSetChanged();
    }

}
