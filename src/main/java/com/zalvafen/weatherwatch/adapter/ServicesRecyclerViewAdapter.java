/*
 * Binds a list of Service records to rows inflated from fragment_services. Each bind fills four
 * text views from the item at that position and stores the item in the holder. The click listener
 * reads holder.mItem when the click happens, so a recycled holder reports the item it shows now.
 * The adapter keeps the caller's list itself rather than a copy, so later changes to it appear
 * only after the adapter is notified.
 */
package com.zalvafen.weatherwatch.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.ServicesFragment;
import com.zalvafen.weatherwatch.core.models.objects.Service;

import java.util.List;

/**
 * Lists services with name, type, telephone and address. A tap hands the row's item to the
 * listener.
 */
public class ServicesRecyclerViewAdapter extends RecyclerView.Adapter<ServicesRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list, read again on every bind and count; it must not be null, since
     * getItemCount calls size() on it.
     */
    private final List<Service> mValues;
    /**
     * May be null, in which case taps on rows do nothing.
     */
    private final ServicesFragment.OnListFragmentInteractionListener mListener;

    public ServicesRecyclerViewAdapter(List<Service> items, ServicesFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still lets the row's layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_services, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // Set first so the click listener, which reads this field at click time rather than
            // capturing the position, reports the item bound last to this recycled holder.
            holder.mItem = mValues.get(position);
            holder.mNameView.setText(mValues.get(position).Name);
            holder.mTypeView.setText(mValues.get(position).Type);
            holder.mTelephoneView.setText(mValues.get(position).Telephone);
            holder.mAddressView.setText(mValues.get(position).Address);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });
        } catch (Exception ex) {
            // A failure while binding is only logged, and the row keeps whatever text was set
            // before the failure.
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mNameView;
        public final TextView mTypeView;
        public final TextView mTelephoneView;
        public final TextView mAddressView;
        public Service mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = view.findViewById(R.id.service_name);
            mTypeView = view.findViewById(R.id.service_type);
            mTelephoneView = view.findViewById(R.id.service_telephone);
            mAddressView = view.findViewById(R.id.service_address);
        }

        @Override
        public String toString() {
            // Adds the shown name to the default text so a holder can be told apart in logs and
            // debugger output.
            return super.toString() + " '" + mNameView.getText() + "'";
        }
    }
}
