// Stand-in for the BadgedTabLayout library (com.rahimlis.badgedtablayout): a Material TabLayout whose
// tabs show their title with a small badge text beside it. Each tab gets a custom view (the title,
// which TabLayout fills from the tab's text, e.g. the pager's page titles after setupWithViewPager,
// and the badge); badge texts are kept by tab index, so tabs made again get theirs back.
package com.rahimlis.badgedtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

public class BadgedTabLayout extends TabLayout {

    private final Map<Integer, String> badges = new HashMap<>();

    public BadgedTabLayout(Context context) {
        super(context);
    }

    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the text as the badge of the tab at tabIndex; null or empty hides it. */
    public void setBadgeText(int tabIndex, String text) {
        if (text == null || text.isEmpty()) {
            badges.remove(tabIndex);
        } else {
            badges.put(tabIndex, text);
        }
        showBadge(tabIndex);
    }

    /** The badge text of the tab at tabIndex, null when it shows none. */
    public String getBadgeText(int tabIndex) {
        return badges.get(tabIndex);
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(makeTabView());
        }
        super.addTab(tab, position, setSelected);
        for (int i = 0; i < getTabCount(); i++) {
            showBadge(i);
        }
    }

    private void showBadge(int tabIndex) {
        Tab tab = getTabAt(tabIndex);
        View custom = tab != null ? tab.getCustomView() : null;
        TextView badge = custom != null ? (TextView) custom.findViewWithTag(BadgedTabLayout.class) : null;
        if (badge != null) {
            String text = badges.get(tabIndex);
            badge.setText(text);
            badge.setVisibility(text != null ? View.VISIBLE : View.GONE);
        }
    }

    private View makeTabView() {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);

        TextView title = new TextView(context);
        title.setId(android.R.id.text1);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setAllCaps(true);
        title.setMaxLines(1);
        ColorStateList colors = getTabTextColors();
        if (colors != null) {
            title.setTextColor(colors);
        }
        view.addView(title);

        TextView badge = new TextView(context);
        badge.setTag(BadgedTabLayout.class);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        badge.setTypeface(null, Typeface.BOLD);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (18 * density));
        badge.setPadding((int) (5 * density), (int) (1 * density), (int) (5 * density), (int) (1 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(211, 47, 47));
        background.setCornerRadius(9 * density);
        badge.setBackground(background);
        badge.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginStart((int) (4 * density));
        view.addView(badge, params);
        return view;
    }
}
