/*
 * Shows AlertType entries as rows inflated from fragment_alerttype, with at most one row selected
 * at a time. The selection is held in selectedId as a list position. Binding draws the row at that
 * position with the ImageUrl plus _selected drawable and colorIcon text, and every other row with
 * the plain drawable and colorGrey text. A tap toggles the selection, redraws the whole list with
 * notifyDataSetChanged, and reports the tapped item to the listener, or null when the tap cleared
 * the selection.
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

import com.zalvafen.weatherwatch.AlertFeedFragment;
import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.core.models.objects.AlertType;

import java.util.List;

public class AlertTypeRecyclerViewAdapter extends RecyclerView.Adapter<AlertTypeRecyclerViewAdapter.ViewHolder> {

    private final List<AlertType> mValues;
    private final AlertFeedFragment.OnAlertTypeListFragmentInteractionListener mAlertTypeListener;
    private Context mContext;
    /**
     * Position of the selected row, or -1 for none. It tracks a position, not an item, so if the
     * list changes order the highlight stays on the same position.
     */
    private int selectedId = -1;

    public AlertTypeRecyclerViewAdapter(List<AlertType> items, AlertFeedFragment.OnAlertTypeListFragmentInteractionListener listener) {
        mValues = items;
        mAlertTypeListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_alerttype, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            holder.mItem = mValues.get(position);
            holder.mAlertTypeView.setText(mValues.get(position).Description);

            // For example, ImageUrl wind resolves wind_selected for the selected row and wind for
            // every other row. setSelected also stores the state that the click handler reads
            // back.
            if (position == selectedId) {
                int id = holder.mView.getResources().getIdentifier(holder.mView.getContext().getPackageName() + ":drawable/" + holder.mItem.ImageUrl + "_selected", null, null);
                holder.mAlertTypeImageView.setImageResource(id);
                holder.mView.setSelected(true);
                holder.mAlertTypeView.setTextColor(holder.mView.getResources().getColor(R.color.colorIcon));
            } else {
                int id = holder.mView.getResources().getIdentifier(holder.mView.getContext().getPackageName() + ":drawable/" + holder.mItem.ImageUrl, null, null);
                holder.mAlertTypeImageView.setImageResource(id);
                holder.mView.setSelected(false);
                holder.mAlertTypeView.setTextColor(holder.mView.getResources().getColor(R.color.colorGrey));
            }


            // The row's selected state, set by the last bind, decides the toggle: an unselected
            // row becomes selectedId, and the selected row resets it to -1. The captured position
            // stays in step because notifyDataSetChanged rebinds visible rows and replaces their
            // listeners. The cast requires the row's parent to be a RecyclerView.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mAlertTypeListener) {
                        ViewParent parent = holder.mView.getParent();
                        boolean valeur = v.isSelected();
                        if (!valeur) {
                            selectedId = position;
                        } else {
                            selectedId = -1;
                        }

                        ((RecyclerView) parent).getAdapter().notifyDataSetChanged();

                        // Notify the active callbacks interface (the activity, if the fragment is attached to
                        // one) that an item has been selected.
                        if (valeur) {
                            mAlertTypeListener.onAlertTypeListFragmentInteraction(null);
                        } else {
                            mAlertTypeListener.onAlertTypeListFragmentInteraction(holder.mItem);
                        }


                    }
                }
            });

        } catch (Exception e) {
            // Binding failures are logged and swallowed, leaving the row as far as it got.
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    private void unSelect(RecyclerView parent) {
        for (int i = 0; i < parent.getAdapter().getItemCount(); ++i) {
            View vi = parent.getChildAt(i);
            if (vi != null) {
                ((AlertTypeRecyclerViewAdapter.ViewHolder) parent.getChildViewHolder(vi)).mView.setSelected(false);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mAlertTypeView;
        public final ImageView mAlertTypeImageView;

        public AlertType mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mAlertTypeView = view.findViewById(R.id.alert_type_text);
            mAlertTypeImageView = view.findViewById(R.id.alert_type_image);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mAlertTypeView.getText() + "'";
        }
    }
}
