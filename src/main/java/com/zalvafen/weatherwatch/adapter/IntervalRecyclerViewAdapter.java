/*
 * Shows interval choices as rows with a name and an icon, and highlights the row whose Id equals
 * intervalId. That field starts at -1 and is filled from HelperUtils.getInterval() on the first
 * bind, so the first highlight comes from there. A tap sets intervalId to the row's Id, or to 0
 * when the row was already highlighted. It then has the parent RecyclerView's adapter rebind every
 * row so the highlight moves, and tells the listener the chosen Interval or null. Highlighted rows
 * use a drawable named with a "_selected" suffix and the icon color, the others the plain drawable
 * and grey.
 */
package com.zalvafen.weatherwatch.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.TodayFragment;
import com.zalvafen.weatherwatch.core.models.objects.Interval;
import com.zalvafen.weatherwatch.utils.HelperUtils;

import java.util.List;

public class IntervalRecyclerViewAdapter extends RecyclerView.Adapter<IntervalRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * -1 means not read yet. A deselect leaves 0, which is not -1, so getInterval is not consulted
     * again after that.
     */
    private int intervalId = -1;
    /**
     * Held by reference and read directly by getItemCount and binding.
     */
    private final List<Interval> mValues;
    private final TodayFragment.OnFragmentInteractionListener mIntervalListener;

    public IntervalRecyclerViewAdapter(List<Interval> items, TodayFragment.OnFragmentInteractionListener listener) {
        mValues = items;
        mIntervalListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_interval, parent, false);

        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            holder.mItem = mValues.get(position);
            holder.mAlertTypeView.setText(mValues.get(position).Name);

            if (intervalId == -1) {
                intervalId = HelperUtils.getInterval().Id;
            }

            // highlight the selected interval
            if(holder.mItem.Id == intervalId) {
                holder.mView.setSelected(true);
                // The drawable is found by name plus a suffix: an ImageUrl of "sun" looks up
                // "sun_selected". getIdentifier gives 0 when no such drawable exists.
                int imageResource = holder.mView.getResources().getIdentifier(holder.mView.getContext().getPackageName() + ":drawable/" + holder.mItem.ImageUrl + "_selected", null, null);
                holder.mAlertTypeImageView.setImageResource(imageResource);
                holder.mAlertTypeView.setTextColor(holder.mView.getResources().getColor(R.color.colorIcon));
            }
            else{
                holder.mView.setSelected(false);
                int imageResource = holder.mView.getResources().getIdentifier(holder.mView.getContext().getPackageName() + ":drawable/" + holder.mItem.ImageUrl, null, null);
                holder.mAlertTypeImageView.setImageResource(imageResource);

                holder.mAlertTypeView.setTextColor(holder.mView.getResources().getColor(R.color.colorGrey));
            }

            // handle click event
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mIntervalListener) {

                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        ViewParent p = holder.mView.getParent();
                        // The flag was set by the last bind, so it tells whether this row is the
                        // highlighted one.
                        boolean isPreviouslySelected = v.isSelected();
                        if(isPreviouslySelected) { //toggle to all
                            intervalId = 0;
                        }
                        else{
                            intervalId = holder.mItem.Id;
                        }
                        ((RecyclerView) p).getAdapter().notifyDataSetChanged();


                        if(isPreviouslySelected) {
                            mIntervalListener.onFragmentInteraction(null);
                        } else {
                            mIntervalListener.onFragmentInteraction(holder.mItem);
                        }
                    }
                }
            });
        }
        catch (Exception ex){
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }


    }

    /**
     * Clears only the selected flag of the attached children; it changes no icons or colors.
     */
    private void unSelect(RecyclerView parent) {
        for(int i=0;i<parent.getChildCount();i++) {
            ViewHolder holder = (ViewHolder) parent.getChildViewHolder(parent.getChildAt(i));
            holder.mView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the name and icon views once per row; mItem is the interval last bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mAlertTypeView;
        public final ImageView mAlertTypeImageView;
        public Interval mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mAlertTypeView = view.findViewById(R.id.interval_text);
            mAlertTypeImageView = view.findViewById(R.id.interval_image);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mAlertTypeView.getText() + "'";
        }
    }
}
