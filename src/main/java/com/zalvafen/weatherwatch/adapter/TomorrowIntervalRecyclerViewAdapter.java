/*
 * Lists Interval rows, each showing a name and a drawable looked up by name, with one interval
 * highlighted as chosen and the choice reported to a listener. The choice is kept as an Interval
 * Id in intervalId. The first bind turns the starting value of -1 into 1, so the item whose Id is
 * 1 shows as chosen before any tap. Tapping an unchosen row stores its Id, and tapping the chosen
 * row stores 0. In both cases notifyDataSetChanged restyles every row and the listener receives
 * the item or null.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.TomorrowFragment;
import com.zalvafen.weatherwatch.core.models.objects.Interval;

import java.util.List;

public class TomorrowIntervalRecyclerViewAdapter extends RecyclerView.Adapter<TomorrowIntervalRecyclerViewAdapter.ViewHolder> {

    private final List<Interval> mValues;
    private final  TomorrowFragment.OnTomorrowFragmentInteractionListener mIntervalListener;
    private Context mContext;

    /**
     * Holds -1 only until the first bind; after that it holds a chosen Id, or 0 once the chosen
     * row is tapped again. Because 0 is not -1, a cleared choice stays cleared on later binds
     * unless some item has Id 0.
     */
    private int intervalId = -1;

    public TomorrowIntervalRecyclerViewAdapter(List<Interval> items, TomorrowFragment.OnTomorrowFragmentInteractionListener listener) {
        mValues = items;
        mIntervalListener = listener;
    }

    @NonNull
    @Override
    public TomorrowIntervalRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_interval, parent, false);
        mContext = parent.getContext();
        return new TomorrowIntervalRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TomorrowIntervalRecyclerViewAdapter.ViewHolder holder, int position) {
        try{
            holder.mItem = mValues.get(position);

            holder.mAlertTypeView.setText(mValues.get(position).Name);

            // Default pick: the interval with Id 1 is shown as chosen, but the listener is not
            // told about this default.
            if(intervalId == -1)
                intervalId = 1;

            // Matching is by Id rather than position, so the highlight follows the item if the
            // list order changes.
            if(holder.mItem.Id == intervalId) {
                holder.mView.setSelected(true);
                int imageId = holder.mView.getResources().
                        getIdentifier(holder.mView.getContext().getPackageName()+":drawable/"+holder.mItem.ImageUrl+"_selected", null, null);
                holder.mAlertTypeImageView.setImageResource(imageId);
                holder.mAlertTypeView.setTextColor(holder.mView.getResources().getColor(R.color.colorIcon));
            }
            else {
                holder.mView.setSelected(false);
                int imageId = holder.mView.getResources().
                        getIdentifier(holder.mView.getContext().getPackageName()+":drawable/"+holder.mItem.ImageUrl, null, null);
                holder.mAlertTypeImageView.setImageResource(imageId);
                holder.mAlertTypeView.setTextColor(holder.mView.getResources().getColor(R.color.colorGrey));
            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener the tap changes nothing.
                    if (null != mIntervalListener) {
                        ViewParent parent = holder.mView.getParent();
                        boolean selected = view.isSelected();

                        // With Id 1 chosen, tapping the row with Id 3 sets intervalId to 3;
                        // tapping that row again sets it to 0, which matches no row with a
                        // positive Id.
                        if(!selected) {
                            intervalId = holder.mItem.Id;
                        }
                        else{
                            intervalId = 0;
                        }

                        ((RecyclerView)parent).getAdapter().notifyDataSetChanged();
                        // The listener gets null after a clearing tap and the tapped Interval
                        // otherwise.
                        if(selected){
                            mIntervalListener.onTomorrowFragmentInteraction(null);
                        }else{
                            mIntervalListener.onTomorrowFragmentInteraction(holder.mItem);
                        }
                    }
                }
            });
        }catch (Exception e){
            // A failure while binding is logged, and the row keeps what was set before it.
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Clears only the selected flag on the child views currently attached; images, text colors and
     * intervalId stay as they are.
     */
    private void unSelect(RecyclerView parent){
        try{
            for (int ii = 0; ii < parent.getChildCount(); ++ii) {
                View tempview = parent.getChildAt(ii);
                TomorrowIntervalRecyclerViewAdapter.ViewHolder holder = (TomorrowIntervalRecyclerViewAdapter.ViewHolder) parent.getChildViewHolder(tempview);
                holder.mView.setSelected(false);
            }
        }catch (Exception e){
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the interval row's text and image views from interval_text and interval_image; mItem
     * is replaced on each bind.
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
