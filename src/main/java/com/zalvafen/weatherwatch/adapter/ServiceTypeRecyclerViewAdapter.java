/*
 * Lists ServiceType rows, each showing a name and a drawable looked up by name, and lets the user
 * pick one row or clear the pick by tapping it again. The pick is kept as an adapter position in
 * selectedId, with -1 meaning none. Each tap updates selectedId, calls notifyDataSetChanged so
 * every row is bound again, and then tells the listener the chosen item or null. onBindViewHolder
 * compares each position with selectedId to choose the style: "_selected" drawable and colorIcon
 * text, or the plain drawable and colorGrey text.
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
import com.zalvafen.weatherwatch.ServicesFragment;
import com.zalvafen.weatherwatch.core.models.objects.ServiceType;

import java.util.List;

public class ServiceTypeRecyclerViewAdapter extends RecyclerView.Adapter<ServiceTypeRecyclerViewAdapter.ViewHolder> {

    private final List<ServiceType> mValues;
    private final  ServicesFragment.OnServiceTypeListFragmentInteractionListener mServiceTypeListener;
    private Context mContext;

    /**
     * Position of the chosen row, or -1 when none; it names whatever item sits at that index in
     * mValues, not a particular object.
     */
    private int selectedId = -1;

    public ServiceTypeRecyclerViewAdapter(List<ServiceType> items, ServicesFragment.OnServiceTypeListFragmentInteractionListener listener) {
        mValues = items;
        mServiceTypeListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_service_type, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        try{
            holder.mItem = mValues.get(position);

            // The bind fully restyles every row, both the selected and the unselected branch, so a
            // reused view never keeps another row's highlight.
            holder.mServiceTypeView.setText(mValues.get(position).Name);

            if(position == selectedId) {
                holder.mView.setSelected(true);
                // For an ImageUrl of "taxi" this asks for <package>:drawable/taxi_selected;
                // getIdentifier returns 0 when that drawable does not exist.
                int imageId = holder.mView.getResources().
                        getIdentifier(holder.mView.getContext().getPackageName()+":drawable/"+holder.mItem.ImageUrl+"_selected", null, null);
                holder.mServiceTypeImageView.setImageResource(imageId);
                holder.mServiceTypeView.setTextColor(holder.mView.getResources().getColor(R.color.colorIcon));
            }
            else {
                holder.mView.setSelected(false);
                int imageId = holder.mView.getResources().
                        getIdentifier(holder.mView.getContext().getPackageName()+":drawable/"+holder.mItem.ImageUrl, null, null);
                holder.mServiceTypeImageView.setImageResource(imageId);
                holder.mServiceTypeView.setTextColor(holder.mView.getResources().getColor(R.color.colorGrey));
            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener the tap is ignored completely, including the highlight
                    // change.
                    if (null != mServiceTypeListener) {
                        ViewParent parent = holder.mView.getParent();
                        // The selected flag was set by the last bind, so true means this row is
                        // the current pick.
                        boolean selected = view.isSelected();

                        // Tapping row 2 with nothing picked sets selectedId to 2; tapping row 2
                        // again finds it selected and resets selectedId to -1.
                        if(!selected) {
                            // position is the value captured when this listener was attached;
                            // every tap triggers a full rebind, which attaches fresh listeners
                            // with current positions.
                            selectedId = position;
                        }
                        else{
                            selectedId = -1;
                        }

                        ((RecyclerView)parent).getAdapter().notifyDataSetChanged();
                        // After a clearing tap the listener gets null; otherwise it gets the
                        // tapped item.
                        if(selected){
                            mServiceTypeListener.onServiceTypeListFragmentInteraction(null);
                        }else{
                            mServiceTypeListener.onServiceTypeListFragmentInteraction(holder.mItem);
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
     * Gives every child view currently attached to the RecyclerView the unselected look;
     * selectedId is not changed here.
     */
    private void unSelect(RecyclerView parent){
        for (int ii = 0; ii < parent.getChildCount(); ++ii) {
            View tempview = parent.getChildAt(ii);
            ViewHolder holder = (ViewHolder) parent.getChildViewHolder(tempview);
            holder.mView.setSelected(false);
            int imageId = holder.mView.getResources().getIdentifier(holder.mView.getContext().getPackageName()+":drawable/"+holder.mItem.ImageUrl, null, null);
            holder.mServiceTypeImageView.setImageResource(imageId);
            holder.mServiceTypeView.setTextColor(holder.mView.getResources().getColor(R.color.colorGrey));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's text and image views; mItem is reassigned on each bind as the holder is
     * reused.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mServiceTypeView;
        public final ImageView mServiceTypeImageView;

        public ServiceType mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mServiceTypeView = view.findViewById(R.id.service_type_text);
            mServiceTypeImageView = view.findViewById(R.id.service_type_image);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mServiceTypeView.getText() + "'";
        }
    }
}
