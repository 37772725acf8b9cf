/*
 * Shows precaution names and keeps at most one highlighted, storing the choice in mSelected so a
 * row bound again after a scroll gets back its flag. The click handler clears the flag on every
 * attached row and toggles the tapped row. It then updates mSelected and passes the tapped
 * Precaution to the listener, whether it was selected or deselected. Only the view's selected
 * state changes; no colors are set here.
 */
package com.zalvafen.weatherwatch.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.PrecautionFragment;
import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.core.models.objects.Precaution;

import java.util.List;

/**
 * Lists precaution names with single selection; the selected item is kept over scrolling.
 */
public class PrecautionRecyclerViewAdapter extends RecyclerView.Adapter<PrecautionRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference and read directly by getItemCount and binding.
     */
    private final List<Precaution> mValues;
    private final PrecautionFragment.OnListFragmentInteractionListener mPrecautionTypeListener;
    /**
     * The picked precaution, or null. It is compared by identity, so only the same object counts
     * as selected.
     */
    private Precaution mSelected;

    public PrecautionRecyclerViewAdapter(List<Precaution> items, PrecautionFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mPrecautionTypeListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_precautions, parent, false);

        mContext = parent.getContext();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            holder.mItem = mValues.get(position);
            holder.mPrecautionView.setText(mValues.get(position).Name);
            // Restores the flag for reused rows, which may still carry another item's state.
            holder.mView.setSelected(holder.mItem == mSelected);

            // handle click event
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mPrecautionTypeListener) {
                        ViewParent p = holder.mView.getParent();
                        // Read before unSelect clears every attached row, this one included; read
                        // later, it would always be false.
                        boolean isPreviouslySelected = v.isSelected();
                        unSelect((RecyclerView) p);
                        v.setSelected(!isPreviouslySelected);
                        // Example: tapping unselected row B selects it and sets mSelected to B.
                        // Tapping B again clears it and sets mSelected to null.
                        mSelected = isPreviouslySelected ? null : holder.mItem;

                        // The listener gets the tapped item in both cases, so a second tap on a
                        // row reports the same item even though that row is now deselected.
                        mPrecautionTypeListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }

    }

    /**
     * A child that is not this adapter's ViewHolder makes the cast throw. The error is logged, the
     * children after it stay as they were, and the click still goes on to toggle its row.
     */
    private void unSelect(RecyclerView parent) {
        try {
            for (int i = 0; i < parent.getChildCount(); i++) {
                ViewHolder holder = (ViewHolder) parent.getChildViewHolder(parent.getChildAt(i));
                holder.mView.setSelected(false);
            }
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the two text views once per row; mItem is the precaution last bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mPrecautionView;
        public final TextView mPrecautionIdView;
        public Precaution mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mPrecautionView = view.findViewById(R.id.precaution_text);
            mPrecautionIdView = view.findViewById(R.id.precaution_id);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mPrecautionView.getText() + "'";
        }
    }
}
