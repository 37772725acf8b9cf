/*
 * Supplies an AdapterView with one row per menu label, each showing the label and a fixed icon
 * chosen by the label's exact text. getView reuses a convertView when one is given. It keeps that
 * view's text and image views in a ViewHolder stored in the view's tag, so only new views are
 * inflated and searched.
 */
package com.zalvafen.weatherwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.weatherwatch.R;

public class MenuViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference. position indexes it directly, and getCount is its length.
     */
    private final String[] mobileValues;

    public MenuViewAdapter(Context context, String[] mobileValues) {
        this.context = context;
        this.mobileValues = mobileValues;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;
        ViewHolder holder;

        // A fresh view is inflated and its children are found once. A recycled view brings them
        // back through its tag, which is why the tag must always hold this ViewHolder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.drawer_menu_view, null);
            holder = new ViewHolder();
            holder.textView = grid.findViewById(R.id.grid_item_label);
            holder.imageView = grid.findViewById(R.id.grid_item_image);
            grid.setTag(holder);
        } else {
            grid = convertView;
            holder = (ViewHolder) grid.getTag();
        }

        String text = mobileValues[position];
        holder.textView.setText(text);
        // Reset on every call because a recycled view may still carry the 7-pixel padding set for
        // "Emergency Numbers".
        holder.imageView.setPadding(0,0,0,0);

        // Matches are exact and case-sensitive on the displayed text, so changing a label's
        // wording means no icon is set for it.
        if(text.equals("Alerts")) {
            holder.imageView.setImageResource(R.drawable.ic_alert_menu);
        }else if(text.equals("Cyclone")) {
            holder.imageView.setImageResource(R.drawable.ic_cyclone_menu);
        }else if(text.equals("Weather")) {
            holder.imageView.setImageResource(R.drawable.ic_weather_menu);
        }else if(text.equals("Rainfall")) {
            holder.imageView.setImageResource(R.drawable.ic_torrential_menu);
        }else if(text.equals("Emergency Info")) {
            holder.imageView.setImageResource(R.drawable.ic_info_menu);
        }else if(text.equals("Sea")) {
            holder.imageView.setImageResource(R.drawable.ic_sea_menu);
        }else if(text.equals("About")) {
            holder.imageView.setImageResource(R.drawable.ic_about_menu);
        }else if(text.equals("Emergency Numbers")) {
            holder.imageView.setImageResource(R.drawable.ic_call_menu);
            // setPadding works in pixels, so this icon is drawn 7 pixels inside each edge of its
            // view.
            holder.imageView.setPadding(7,7,7,7);
        }
        return grid;
    }

    @Override
    public int getCount() {
        return mobileValues.length;
    }

    @Override
    public Object getItem(int position) {
        return mobileValues[position];
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    /**
     * Static holder that caches a row's two child views in its tag.
     */
    static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }
}
