/*
 * Lists Rainfall entries, one row per item, showing the locality, the amount as text and a color
 * swatch. The swatch's red shade rises with the amount in steps of ten. onBindViewHolder does all
 * the work: it fills the row from the backing list and picks the shade by testing thresholds from
 * the highest down, so the first band that matches wins. Holders are marked non-recyclable, so a
 * bound holder is not handed to another position.
 */
package com.zalvafen.weatherwatch.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.RainfallFragment;
import com.zalvafen.weatherwatch.core.models.objects.Rainfall;

import java.util.ArrayList;
import java.util.List;

public class RainfallRecyclerViewAdapter extends RecyclerView.Adapter<RainfallRecyclerViewAdapter.ViewHolder> {

    /**
     * Backing list, held by reference; positions passed to onBindViewHolder index directly into
     * it.
     */
    private final List<Rainfall> mValues;
    private final RainfallFragment.OnListFragmentInteractionListener mListener;
    /**
     * Taken from the parent in onCreateViewHolder and used by onBindViewHolder to resolve colors.
     * RecyclerView creates a holder before binding it, so this is set before any bind.
     */
    private Context mContext;

    public RainfallRecyclerViewAdapter(ArrayList<Rainfall> items, RainfallFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public RainfallRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_rainfall, parent, false);
        mContext = parent.getContext();
        return new RainfallRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RainfallRecyclerViewAdapter.ViewHolder holder, int position) {
        try{

            // The swatch's INVISIBLE state is never set back to visible, so keeping holders out of
            // reuse stops a row with rain from getting a hidden swatch left over from a zero row.
            holder.setIsRecyclable(false);
            holder.mItem = mValues.get(position);
            holder.mLocalityView.setText(mValues.get(position).Locality);
            holder.mRainfallAmount.setText(String.valueOf(mValues.get(position).Amount));
            // Bands are checked from 100 down: an amount of 45 fails every test from >= 100 to >=
            // 50 and gets Red40; 7 reaches the > 0 test and gets Red1; anything at 100 or above
            // gets Red100.
            if (mValues.get(position).Amount >= 100) {
                holder.color.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Red100));
            } else if (mValues.get(position).Amount >= 90) {
                holder.color.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Red90));
            } else if (mValues.get(position).Amount >= 80) {
                holder.color.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Red80));
            } else if (mValues.get(position).Amount >= 70) {
                holder.color.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Red70));
            } else if (mValues.get(position).Amount >= 60) {
                holder.color.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Red60));
            } else if (mValues.get(position).Amount >= 50) {
                holder.color.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Red50));
            } else if (mValues.get(position).Amount >= 40) {
                holder.color.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Red40));
            } else if (mValues.get(position).Amount >= 30) {
                holder.color.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Red30));
            } else if (mValues.get(position).Amount >= 20) {
                holder.color.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Red20));
            } else if (mValues.get(position).Amount >= 10) {
                holder.color.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Red10));
            } else if (mValues.get(position).Amount > 0) {
                holder.color.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Red1));
            } else if (((int) mValues.get(position).Amount) == 0) {
                holder.color.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            // A failure while binding is logged, and the row keeps whatever was set before it.
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's views once per holder; color is the swatch whose background or visibility
     * the bind sets, and mItem is the entry shown.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mLocalityView;
        public final TextView mRainfallAmount;
        public final LinearLayout mRainfallView;

        public final View color;
        public Rainfall mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLocalityView = view.findViewById(R.id.locality);
            mRainfallAmount = view.findViewById(R.id.rainfallAmount);
            mRainfallView = view.findViewById(R.id.rainfallView);

            color = view.findViewById(R.id.color);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mLocalityView.getText() + "'";
        }
    }
}
