/*
 * Shows forecast dates as day-and-month rows in a RecyclerView and keeps at most one of them
 * picked. onBindViewHolder fills a row from the list and paints its texts in the icon color or
 * grey, depending on whether its date is mSelected. It also installs a click handler that clears
 * every attached row through unSelect, toggles the tapped row and reports the new choice to the
 * listener, or null when the row was deselected. mSelected is the state that binding and clicks
 * share, so a row scrolled away and bound again keeps the right look.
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

import com.zalvafen.weatherwatch.ForecastFragment;
import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.core.models.objects.ForecastDate;

import java.util.List;

public class DateRecyclerViewAdapter extends RecyclerView.Adapter<DateRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied. getItemCount and binding read it directly, so any change to
     * the list needs a notify call on this adapter.
     */
    private final List<ForecastDate> mValues;
    /**
     * May be null; a tap then does nothing at all, not even toggling the row.
     */
    private final ForecastFragment.OnFragmentInteractionListener mIntervalListener;
    // The selected date, or null; a row bound again, e.g. when recycled on a scroll, takes its
    // look from it.
    private ForecastDate mSelected;

    public DateRecyclerViewAdapter(List<ForecastDate> items, ForecastFragment.OnFragmentInteractionListener listener) {
        mValues = items;
        mIntervalListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_day, parent, false);

        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // Set first because the click handler reads holder.mItem at tap time, so a reused row
            // reports the date it shows now.
            holder.mItem = mValues.get(position);
            holder.mDayView.setText(String.valueOf(mValues.get(position).Day));
            holder.mMonthView.setText(mValues.get(position).Month);
            // Identity comparison. A row counts as selected only when it holds the very same
            // ForecastDate object as mSelected, so a list rebuilt from new but equal objects shows
            // no highlight.
            boolean selected = holder.mItem == mSelected;
            holder.mView.setSelected(selected);
            holder.mDayView.setTextColor(holder.mView.getResources().getColor(selected ? R.color.colorIcon : R.color.colorGrey));
            holder.mMonthView.setTextColor(holder.mView.getResources().getColor(selected ? R.color.colorIcon : R.color.colorGrey));

            // handle click event
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView alertTypeTextView = holder.mView.findViewById(R.id.date_day);
                    TextView alertTypeTextView2 = holder.mView.findViewById(R.id.date_month);

                    if (null != mIntervalListener) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        ViewParent p = holder.mView.getParent();
                        // Read before unSelect, which also clears this row's own flag. Read
                        // afterwards, it would always be false and a row could never be
                        // deselected.
                        boolean isPreviouslySelected = v.isSelected();
                        // The parent is assumed to be the RecyclerView. Only attached children are
                        // reset; off-screen rows take their flag from mSelected when bound again.
                        unSelect((RecyclerView)p);
                        v.setSelected(!isPreviouslySelected);
                        // Example: row A is unselected, so a tap makes A selected, sets mSelected
                        // to A and reports A. A second tap on A finds it selected, leaves it
                        // cleared, sets mSelected to null and reports null.
                        mSelected = isPreviouslySelected ? null : holder.mItem;

                        // Deselect path. The listener gets null, and both texts go back to grey as
                        // unSelect left them.
                        if (isPreviouslySelected) {
                            mIntervalListener.onFragmentInteraction(null);
                            alertTypeTextView.setTextColor(holder.mView.getResources().getColor(R.color.colorGrey));
                            alertTypeTextView2.setTextColor(holder.mView.getResources().getColor(R.color.colorGrey));

                        } else{
                            mIntervalListener.onFragmentInteraction(holder.mItem);

                            alertTypeTextView.setTextColor(holder.mView.getResources().getColor(R.color.colorIcon));
                            alertTypeTextView2.setTextColor(holder.mView.getResources().getColor(R.color.colorIcon));
                        }

                    }
                }
            });
        }
        catch (Exception ex){
            // Any failure while binding is logged, and the row keeps whatever text and listener it
            // had before.
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }

    }

    /**
     * Walks only the children currently attached to the RecyclerView, clearing each selected flag
     * and greying both texts. The cast expects every child to be a holder made by this adapter.
     */
    private void unSelect(RecyclerView parent) {
        for(int i=0;i<parent.getChildCount();i++) {
            ViewHolder holder = (ViewHolder) parent.getChildViewHolder(parent.getChildAt(i));
            holder.mView.setSelected(false);

            TextView alertTypeTextView = holder.mView.findViewById(R.id.date_day);
            TextView alertTypeTextView2 = holder.mView.findViewById(R.id.date_month);
            alertTypeTextView.setTextColor(holder.mView.getResources().getColor(R.color.colorGrey));
            alertTypeTextView2.setTextColor(holder.mView.getResources().getColor(R.color.colorGrey));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the two text views once per inflated row so binding can reuse them; mItem is the
     * date last bound to this holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mDayView;
        public final TextView mMonthView;

        public ForecastDate mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDayView = view.findViewById(R.id.date_day);
            mMonthView = view.findViewById(R.id.date_month);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mDayView.getText() + "'";
        }
    }
}
