/*
 * Fills a RecyclerView with PrecautionType rows and lets the user toggle one row as the current
 * choice. Each row shows the item's Description and a drawable looked up by name from its
 * ImageUrl. onBindViewHolder styles each row by comparing it with mSelected and attaches a click
 * handler. That handler first resets every attached row through unSelect, then flips the tapped
 * row, updates mSelected and reports the new choice, or null after a deselect, to the listener.
 * Selected rows use colorIcon text and the drawable name with a "_selected" suffix; unselected
 * rows use colorGrey text and the plain name.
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

import com.zalvafen.weatherwatch.PrecautionFragment;
import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.core.models.objects.PrecautionType;

import java.util.List;

/**
 * Adapter for PrecautionType rows. Selection shows on the row views (setSelected) and the adapter
 * keeps the selected item for rows bound later, so only one row is meant to look selected at a time.
 */
public class PrecautionTypeRecyclerViewAdapter extends RecyclerView.Adapter<PrecautionTypeRecyclerViewAdapter.ViewHolder> {

    /**
     * Backing list, held by reference rather than copied; the positions given to onBindViewHolder
     * index straight into it.
     */
    private final List<PrecautionType> mValues;
    /**
     * Receives the chosen PrecautionType on select and null on deselect; when this is null, taps
     * change nothing at all, not even the row's look.
     */
    private final  PrecautionFragment.OnPrecautionTypeListFragmentInteractionListener mPrecautionTypeListener;
    private Context mContext;
    /**
     * Current choice, compared by identity (==) during binding, so a row bound later shows as
     * selected only if it holds this exact object; null means nothing is chosen.
     */
    private PrecautionType mSelected;

    public PrecautionTypeRecyclerViewAdapter(List<PrecautionType> items, PrecautionFragment.OnPrecautionTypeListFragmentInteractionListener listener) {
        mValues = items;
        mPrecautionTypeListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_precaution_type, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        try{
            // Kept on the holder so the click handler and unSelect read the item this reused view
            // shows now.
            holder.mItem = mValues.get(position);

            holder.mPrecautionTypeView.setText(mValues.get(position).Description);
            boolean isSelected = holder.mItem == mSelected;
            holder.mView.setSelected(isSelected);
            holder.mPrecautionTypeView.setTextColor(holder.mView.getResources().getColor(isSelected ? R.color.colorIcon : R.color.colorGrey));
            // The drawable is resolved by name at run time: for an ImageUrl of "rain" a selected
            // row asks for <package>:drawable/rain_selected, otherwise <package>:drawable/rain;
            // getIdentifier returns 0 when no such drawable exists.
            int imageId = holder.mView.getResources(). getIdentifier(holder.mView.getContext().
                    getPackageName()+":drawable/"+holder.mItem.ImageUrl+(isSelected ? "_selected" : ""), null, null);
            holder.mPrecautionTypeImageView.setImageResource(imageId);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These lookups use the same ids as the holder's constructor, so they find the
                    // same views the holder already keeps.
                    ImageView imageView = holder.mView.findViewById(R.id.precaution_type_image);
                    TextView text = holder.mView.findViewById(R.id.precaution_type_text);
                    if (null != mPrecautionTypeListener) {
                        ViewParent parent = holder.mView.getParent();
                        // Read before unSelect, because unSelect clears the selected flag on every
                        // attached row, this one included.
                        boolean selected = view.isSelected();
                        // Only rows attached right now are reset; rows scrolled out of view are
                        // restyled from mSelected when they are bound again.
                        unSelect((RecyclerView) parent);
                        view.setSelected(!selected);
                        // Tapping the chosen row a second time clears the choice: mSelected
                        // becomes null and the listener receives null.
                        mSelected = selected ? null : holder.mItem;
                        if(selected){
                            mPrecautionTypeListener.onPrecautionTypeListFragmentInteraction(null);
                            int imageId = holder.mView.getResources().getIdentifier(holder.mView.getContext().getPackageName()+":drawable/"+holder.mItem.ImageUrl, null, null);
                            holder.mPrecautionTypeImageView.setImageResource(imageId);
                            text.setTextColor(holder.mView.getResources().getColor(R.color.colorGrey));
                        }else{
                            mPrecautionTypeListener.onPrecautionTypeListFragmentInteraction(holder.mItem);
                            int imageId = holder.mView.getResources().getIdentifier(holder.mView.getContext().getPackageName()+":drawable/"+holder.mItem.ImageUrl+"_selected", null, null);
                            holder.mPrecautionTypeImageView.setImageResource(imageId);
                            text.setTextColor(holder.mView.getResources().getColor(R.color.colorIcon));
                        }
                    }
                }
            });
        }catch (Exception e){
            // Any failure while binding is logged, and the row keeps whatever was set before the
            // failure.
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Walks the child views currently laid out in the RecyclerView and gives each one the
     * unselected look: plain drawable and grey text. It leaves mSelected alone; the click handler
     * sets that afterwards.
     */
    private void unSelect(RecyclerView parent){
        try{
            for (int ii = 0; ii < parent.getChildCount(); ++ii) {
                View tempview = parent.getChildAt(ii);
                ViewHolder holder = (ViewHolder) parent.getChildViewHolder(tempview);
                holder.mView.setSelected(false);
                int imageId = holder.mView.getResources().getIdentifier(holder.mView.getContext().getPackageName()+":drawable/"+holder.mItem.ImageUrl, null, null);
                holder.mPrecautionTypeImageView.setImageResource(imageId);
                holder.mPrecautionTypeView.setTextColor(holder.mView.getResources().getColor(R.color.colorGrey));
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
     * Caches the row's text and image views; mItem is replaced on every bind as the view is reused
     * for other positions.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mPrecautionTypeView;
        public final ImageView mPrecautionTypeImageView;

        public PrecautionType mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mPrecautionTypeView = view.findViewById(R.id.precaution_type_text);
            mPrecautionTypeImageView = view.findViewById(R.id.precaution_type_image);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mPrecautionTypeView.getText() + "'";
        }
    }
}
