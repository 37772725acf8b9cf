/*
 * Turns a list of AlertFeed records into rows inflated from fragment_alertfeed, one row per entry.
 * Each bind fills in the title, the message and a reformatted date. It picks the alert image from
 * the item's image name and lowercased level, shows a new marker for unread items, and shows one
 * button per language listed in LanguageId. Tapping the row or a language button hides the marker
 * and passes the bound item plus a language id to the listener. The list is kept by reference, so
 * getItemCount and each bind read the caller's list as it is at that moment.
 */
package com.zalvafen.weatherwatch.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.weatherwatch.AlertFeedFragment;
import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.core.models.objects.AlertFeed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlertFeedRecyclerViewAdapter extends RecyclerView.Adapter<AlertFeedRecyclerViewAdapter.ViewHolder> {

    private final List<AlertFeed> mValues;
    /**
     * May be null; every click handler below checks it first, so with no listener set, taps do
     * nothing.
     */
    private final AlertFeedFragment.OnListFragmentInteractionListener mListener;
    private Context mContext;


    public AlertFeedRecyclerViewAdapter(List<AlertFeed> items, AlertFeedFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_alertfeed, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {

            // Marks this holder as not recyclable while the flag is set, so RecyclerView does not
            // hand it to another position from its pool; the visibility and listener setup below
            // still runs in full on each bind.
            holder.setIsRecyclable(false);

            holder.mItem = mValues.get(position);

            // A null title or message leaves the TextView's current text in place; non-null text
            // is trimmed of surrounding whitespace.
            if (mValues.get(position).AlertTitle != null)
                holder.mAlertTitleView.setText(mValues.get(position).AlertTitle.trim());

            if (mValues.get(position).AlertMessage != null)
                holder.mAlertMessageView.setText(mValues.get(position).AlertMessage.trim());

            // AlertDate must match dd/MM/yyyy HH:mm:ss. It is shown as weekday name, day, month
            // name, year, the word at, and hours:minutes, in the device's default locale. A null
            // or mismatched string makes parse throw, and the catch shows the raw string instead.
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(mValues.get(position).AlertDate);
                SimpleDateFormat format = new SimpleDateFormat("EEEE d MMMM yyyy 'at' HH:mm");
                holder.mAlertDateView.setText(format.format(date));
            } catch (Exception e) {
                Log.e("error parse date", e.getStackTrace().toString());
                holder.mAlertDateView.setText(mValues.get(position).AlertDate);
            }

            // The drawable name is the image name, an underscore and the lowercased level, e.g.
            // AlertImageUrl flood with level Orange looks up flood_orange in this package;
            // getIdentifier returns 0 when no drawable has that name. A null level skips this and
            // leaves the image view unchanged.
            if (holder.mItem.AlertLevel != null) {
                String alertLevel = holder.mItem.AlertLevel.toLowerCase();
                int id = holder.mView.getResources().getIdentifier(holder.mView.getContext().getPackageName() + ":drawable/" + holder.mItem.AlertImageUrl + "_" + alertLevel, null, null);
                holder.mAlertImageView.setImageResource(id);
            }

            // Both branches set the marker's visibility, so a rebound row never keeps the marker
            // state of an earlier item.
            if (!holder.mItem.IsRead) {
                int id = holder.mView.getResources().getIdentifier(holder.mView.getContext().getPackageName() + ":drawable/" + "ic_new", null, null);
                Animation animationTween = AnimationUtils.loadAnimation(holder.mView.getContext(), R.anim.tween);
                Animation anim = new AlphaAnimation(1.0f, 0.2f);
                anim.setDuration(900); //You can manage the blinking time with this parameter
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                holder.mIc_New.setVisibility(View.VISIBLE);
            } else
                holder.mIc_New.setVisibility(View.GONE);

            // A row tap prefers language 1 when LanguageId contains it and otherwise sends the
            // first listed id, e.g. [3, 2] sends 3. A null item or null LanguageId sends 1, and a
            // non-null LanguageId needs at least one entry because get(0) is read. Only the marker
            // view is hidden here; the item's IsRead field is left as it is.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the fragment is attached to
                        // one) that an item has been selected.
                        holder.mIc_New.setVisibility(View.GONE);
                        if (holder.mItem != null && holder.mItem.LanguageId != null) {
                            if (holder.mItem.LanguageId.contains(1)) {
                                mListener.onListFragmentInteraction(holder.mItem, 1);
                            } else {
                                mListener.onListFragmentInteraction(holder.mItem, holder.mItem.LanguageId.get(0));
                            }
                        } else {
                            mListener.onListFragmentInteraction(holder.mItem, 1);
                        }
                    }
                }
            });

            if (holder.mItem.Id == 40)
                Log.d("", "");

            // Ids 1, 2 and 3 map to the En, Fr and Mu buttons. Each button is shown only when its
            // id is in LanguageId, and it always sends its own fixed id, whatever a row tap would
            // choose. A null LanguageId hides all three.
            if (holder.mItem.LanguageId != null) {
                if (holder.mItem.LanguageId.contains(1)) {
                    holder.mBtnEn.setVisibility(View.VISIBLE);
                    holder.mBtnEn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mListener) {
                                holder.mIc_New.setVisibility(View.GONE);
                                mListener.onListFragmentInteraction(holder.mItem, 1);
                            }

                        }
                    });
                } else
                    holder.mBtnEn.setVisibility(View.GONE);


                if (holder.mItem.LanguageId.contains(2)) {
                    holder.mBtnFr.setVisibility(View.VISIBLE);
                    holder.mBtnFr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mListener) {
                                holder.mIc_New.setVisibility(View.GONE);
                                mListener.onListFragmentInteraction(holder.mItem, 2);
                            }

                        }
                    });
                } else
                    holder.mBtnFr.setVisibility(View.GONE);

                if (holder.mItem.LanguageId.contains(3)) {
                    holder.mBtnMu.setVisibility(View.VISIBLE);
                    holder.mBtnMu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mListener) {
                                holder.mIc_New.setVisibility(View.GONE);
                                mListener.onListFragmentInteraction(holder.mItem, 3);
                            }

                        }
                    });
                } else
                    holder.mBtnMu.setVisibility(View.GONE);
            } else {
                holder.mBtnEn.setVisibility(View.GONE);
                holder.mBtnFr.setVisibility(View.GONE);
                holder.mBtnMu.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's child views once per inflated row; mItem is the only field that changes,
     * and each bind rewrites it for the click handlers to read at tap time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mAlertTitleView;
        public final TextView mAlertMessageView;
        public final TextView mAlertDateView;
        public final ImageView mAlertImageView;
        public final View mBackgroundView;
        public final Button mBtnFr;
        public final Button mBtnEn;
        public final Button mBtnMu;
        public final View mIc_New;

        public AlertFeed mItem;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            mAlertTitleView = view.findViewById(R.id.alert_title);
            mAlertMessageView = view.findViewById(R.id.alert_message);
            mAlertDateView = view.findViewById(R.id.alert_date);
            mAlertImageView = view.findViewById(R.id.alert_type);
            mBackgroundView = view.findViewById(R.id.alert_level);
            mBtnFr = view.findViewById(R.id.btn_fr);
            mBtnEn = view.findViewById(R.id.btn_en);
            mBtnMu = view.findViewById(R.id.btn_mu);
            mIc_New = view.findViewById(R.id.ic_new);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mAlertTitleView.getText() + "'";
        }
    }
}
