/*
 * Shows a list of Rainfall entries in the fragment_rainfall row layout, which
 * RainfallRecyclerViewAdapter also uses. Each row gets the locality, the amount as text and a
 * swatch shaded by amount. The shade comes from a chain of thresholds checked from 100 down in
 * steps of ten. The first match sets the swatch background, and a zero amount hides the swatch
 * instead. Holders are kept out of reuse, so each bound holder keeps the styling it was given.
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
import com.zalvafen.weatherwatch.TorrentialRainBulletinFragment;
import com.zalvafen.weatherwatch.core.models.objects.Rainfall;

import java.util.ArrayList;
import java.util.List;

public class TwelveRainfallRecyclerViewAdapter extends RecyclerView.Adapter<TwelveRainfallRecyclerViewAdapter.ViewHolder> {

    /**
     * Backing list held by reference; bind positions index straight into it.
     */
    private final List<Rainfall> mValues;
    private final TorrentialRainBulletinFragment.OnListFragmentInteractionListener mListener;
    /**
     * Assigned in onCreateViewHolder and needed by onBindViewHolder for ContextCompat.getColor;
     * creation always comes before binding.
     */
    private Context mContext;

    public TwelveRainfallRecyclerViewAdapter(ArrayList<Rainfall> items, TorrentialRainBulletinFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public TwelveRainfallRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView inserts the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_rainfall, parent, false);
        mContext = parent.getContext();
        return new TwelveRainfallRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TwelveRainfallRecyclerViewAdapter.ViewHolder holder, int position) {
        try{

            // The swatch can be set INVISIBLE and nothing here sets it back, so this holder must
            // not be reused for a row with a positive amount.
            holder.setIsRecyclable(false);
            holder.mItem = mValues.get(position);
            holder.mLocalityView.setText(mValues.get(position).Locality);
            holder.mRainfallAmount.setText(String.valueOf(mValues.get(position).Amount));
            // Worked example: an amount of 88 fails >= 100 and >= 90, then matches >= 80 and gets
            // Red80; 3 falls through to > 0 and gets Red1.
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
            // A failure while binding is logged, and the row keeps what was set before it.
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's locality, amount and swatch views once per holder; mItem records the entry
     * currently shown.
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
