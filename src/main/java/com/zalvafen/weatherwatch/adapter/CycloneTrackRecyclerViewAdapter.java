/*
 * Fills rows inflated from fragment_cyclonetrack with one CycloneTrack each: cyclone name, a
 * reformatted date, coordinates, position, speed with direction, pressure in hPa and a track
 * image. The image has three states. Picasso shows a progress bar while it loads ImageUrl. A
 * loaded image is scaled to fit from the start and made tappable. The ic_no_track drawable is
 * centred with the no-track text when the URL is missing or loading fails. Tapping the row, or a
 * loaded image, passes the bound item to the listener.
 */
package com.zalvafen.weatherwatch.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zalvafen.weatherwatch.CycloneTrackFragment;
import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.core.models.objects.CycloneTrack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CycloneTrackRecyclerViewAdapter extends RecyclerView.Adapter<CycloneTrackRecyclerViewAdapter.ViewHolder> {

    private final List<CycloneTrack> mValues;
    private final CycloneTrackFragment.OnListFragmentInteractionListener mListener;
    /**
     * Set from the parent in onCreateViewHolder and read for Picasso in onBindViewHolder;
     * RecyclerView creates a holder before binding it, so the field is set by the time it is read.
     */
    private Context mContext;

    public CycloneTrackRecyclerViewAdapter(List<CycloneTrack> items, CycloneTrackFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_cyclonetrack, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            holder.mItem = mValues.get(position);
            holder.mCyclone.setText(holder.mItem.Cyclone);

            // The input must match dd/MM/yyyy HH:mm:ss and is rendered with weekday and month
            // names in the device's default locale. A null or mismatched Date makes parse throw,
            // and the raw Date string is shown instead.
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(holder.mItem.Date);
                SimpleDateFormat format = new SimpleDateFormat("EEEE d MMMM yyyy 'at' HH:mm");
                holder.mDate.setText(format.format(date));
            } catch (Exception e) {
                Log.e("error parse date", e.getStackTrace().toString());
                holder.mDate.setText(holder.mItem.Date);
            }

            // Plain string concatenation: e.g. latitude -20.2 and longitude 57.5 give -20.2,57.5,
            // speed 18 with direction NW gives 18 km NW, and pressure 990 gives 990 hPa.
            holder.mLocationView.setText(holder.mItem.Latitude + "," + holder.mItem.Longitude);
            holder.mPositionView.setText(holder.mItem.Position);
            holder.mSpeedView.setText(holder.mItem.Speed + " km " + holder.mItem.Direction);
            holder.mPressureView.setText(String.valueOf(holder.mItem.AtmosphericPressure) + " hPa");

            // Only a non-null, non-empty URL starts a load; the progress bar stays visible until
            // one of the callbacks below runs.
            if (holder.mItem.ImageUrl != null && holder.mItem.ImageUrl.length() > 0) {
                holder.mProgressBar.setVisibility(View.VISIBLE);
                // Picasso delivers the callback later, on the main thread. Loading into the same
                // ImageView cancels a request still running for it, so a rebound row ends up with
                // the image of its latest item.
                Picasso.with(mContext)
                        .load(holder.mItem.ImageUrl)
                        .into(holder.mCycloneTrack, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.mProgressBar.setVisibility(View.GONE);
                                holder.mCycloneTrack.setScaleType(ImageView.ScaleType.FIT_START);
                                holder.mCycloneTrack.setAdjustViewBounds(true);

                                // The image becomes tappable only after a successful load; this
                                // handler calls the listener without a null check, so it needs a
                                // listener set.
                                holder.mCycloneTrack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mListener.onListFragmentInteraction(holder.mItem);
                                    }
                                });

                                holder.mProgressBar.setVisibility(View.GONE);
                                holder.mNoTrackText.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.mCycloneTrack.setImageResource(R.drawable.ic_no_track);
                                holder.mCycloneTrack.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                holder.mCycloneTrack.setAdjustViewBounds(false);
                                holder.mNoTrackText.setVisibility(View.VISIBLE);
                                holder.mProgressBar.setVisibility(View.GONE);
                            }
                        });


            } else {
                // A load still running for the track this row showed before must not land here.
                Picasso.with(mContext).cancelRequest(holder.mCycloneTrack);
                holder.mProgressBar.setVisibility(View.GONE);
                holder.mCycloneTrack.setImageResource(R.drawable.ic_no_track);
                holder.mCycloneTrack.setAdjustViewBounds(false);
                holder.mCycloneTrack.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.mNoTrackText.setVisibility(View.VISIBLE);
            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the fragment is attached to
                        // one) that an item has been selected.
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });

        } catch (Exception e) {
            // A failure while binding is logged, and the row keeps whatever was set before it.
            Log.d("onBindViewHolder", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mPositionView;
        public final TextView mLocationView;
        public final TextView mSpeedView;
        public final TextView mPressureView;
        public final TextView mCyclone;
        public final TextView mDate;
        public final ImageView mCycloneTrack;
        public final ProgressBar mProgressBar;
        public final TextView mNoTrackText;

        public CycloneTrack mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mPositionView = view.findViewById(R.id.position);
            mLocationView = view.findViewById(R.id.location);
            mSpeedView = view.findViewById(R.id.speed);
            mPressureView = view.findViewById(R.id.pressure);
            mCyclone = view.findViewById(R.id.cyclone);
            mDate = view.findViewById(R.id.date);
            mCycloneTrack = view.findViewById(R.id.cyclone_track);
            mProgressBar = view.findViewById(R.id.progress);
            mNoTrackText = view.findViewById(R.id.no_track_text);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mPositionView.getText() + "'";
        }
    }
}
