/*
 * Lists hotline entries, each with a name, a number and an icon, and passes a tapped entry to the
 * fragment's listener. onBindViewHolder fills the row and finds the icon by drawable name at run
 * time. It then installs a click handler that forwards the row's current Hotline. No selection
 * state is kept, so every tap simply reports its item.
 */
package com.zalvafen.weatherwatch.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.HotlineFragment;
import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.core.models.objects.Hotline;

import java.util.List;

public class HotlineRecyclerViewAdapter extends RecyclerView.Adapter<HotlineRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference and read directly by getItemCount and binding.
     */
    private final List<Hotline> mValues;
    private final HotlineFragment.OnListFragmentInteractionListener mListener;

    public HotlineRecyclerViewAdapter(List<Hotline> items, HotlineFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_hotline, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // Set before the click handler is made, since the handler reads holder.mItem only at
            // tap time.
            holder.mItem = mValues.get(position);
            holder.mContentView.setText(mValues.get(position).Name);
            holder.mTelephoneView.setText(mValues.get(position).Number);

            // The icon is found by name, built from the package name, ":drawable/" and the entry's
            // Icon field; an Icon of "phone" finds the drawable named phone. getIdentifier returns
            // 0 when no drawable has that name.
            int imageResource = holder.mView.getResources().getIdentifier(holder.mView.getContext().getPackageName()+":drawable/" + holder.mItem.Icon , null, null);
            holder.mIconView.setImageResource(imageResource);

            // handle click event
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, taps are ignored.
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });
        }
        catch (Exception ex){
            // A failure is logged and the row keeps whatever it showed before.
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's text and icon views once; mItem is the hotline last bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTelephoneView;
        public final TextView mContentView;
        public final ImageView mIconView;
        public Hotline mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTelephoneView = view.findViewById(R.id.telephone);
            mContentView = view.findViewById(R.id.content);
            mIconView = view.findViewById(R.id.hotline_icon);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
