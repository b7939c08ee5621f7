/* Stand-in for FlycoTabLayout (com.flyco.tablayout), not served by any registry: a horizontal row of equal-width
 * tabs, each an icon above a title, built from setTabData. A tap selects the tab (selected icon, highlighted title)
 * and calls onTabSelect, or onTabReselect when it was already selected; setCurrentTab does not call the listener.
 * Each tab has a badge (dot) placed by setMsgMargin relative to the icon's right edge. */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF0CABF5, UNSELECTED_COLOR = 0xFF999999;
    private final ArrayList<CustomTabEntity> entities = new ArrayList<>();
    private final ArrayList<TabCell> cells = new ArrayList<>();
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        removeAllViews();
        entities.clear();
        cells.clear();
        entities.addAll(tabEntities);
        for (int i = 0; i < entities.size(); i++) {
            LinearLayout inner = new LinearLayout(getContext());
            inner.setOrientation(VERTICAL);
            inner.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            inner.addView(icon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setText(entities.get(i).getTabTitle());
            inner.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TabCell cell = new TabCell(getContext(), inner, icon);
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) listener.onTabReselect(position);
                    } else {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    }
                }
            });
            cells.add(cell);
            addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < cells.size(); i++) {
            boolean sel = i == currentTab;
            ViewGroup inner = (ViewGroup) cells.get(i).getChildAt(0);
            CustomTabEntity e = entities.get(i);
            ((ImageView) inner.getChildAt(0)).setImageResource(sel ? e.getTabSelectedIcon() : e.getTabUnselectedIcon());
            ((TextView) inner.getChildAt(1)).setTextColor(sel ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void showDot(int position) {
        cells.get(position).showDot();
    }

    public void hideMsg(int position) {
        if (position < cells.size()) cells.get(position).hideMsg();
    }

    /** leftPadding: dp from the icon's right edge to the badge; bottomPadding: dp from the tab's top to the badge. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        cells.get(position).setMsgMargin(leftPadding, bottomPadding);
    }

    public TextView getMsgView(int position) {
        return cells.get(position).badge;
    }
}
