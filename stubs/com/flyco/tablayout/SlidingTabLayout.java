/* Stand-in for FlycoTabLayout (com.flyco.tablayout), not served by any registry: a horizontally scrollable strip of
 * title tabs bound to a ViewPager (titles from the adapter's getPageTitle). Tabs share the width when they fit; a
 * tap selects the page; page changes highlight the tab (title colour and an underline) and scroll it into view.
 * Each tab has a badge (number or dot) placed by setMsgMargin relative to the title's right edge. */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Colours, the 14 sp text, the tab padding and the 2 dp underline are fixed here and attrs is
 * passed on unread, unlike FlycoTabLayout, which styles tabs from its tl_ XML attributes; a pager
 * with no adapter gives no tabs here, where the library's setViewPager throws
 * IllegalStateException, and no tab-select listener can be set.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xFF0CABF5, UNSELECTED_COLOR = 0xFF666666;
    private final LinearLayout strip;
    private final ArrayList<TabCell> cells = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private int currentTab;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = vp;
        strip.removeAllViews();
        cells.clear();
        PagerAdapter adapter = vp.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            CharSequence text = adapter.getPageTitle(i);
            title.setText(text == null ? "" : text);
            TabCell cell = new TabCell(getContext(), title, title);
            cell.setPadding(cell.dp(10), 0, cell.dp(10), 0);
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) viewPager.setCurrentItem(position);
                }
            });
            cells.add(cell);
            strip.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        vp.addOnPageChangeListener(pageListener);
        select(vp.getCurrentItem());
    }

    private void select(int position) {
        currentTab = position;
        for (int i = 0; i < cells.size(); i++) {
            ((TextView) cells.get(i).anchor).setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        if (position >= 0 && position < cells.size()) {
            final View tab = cells.get(position);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentTab < 0 || currentTab >= cells.size()) return;
        TabCell tab = cells.get(currentTab);
        int inset = tab.getPaddingLeft();
        canvas.drawRect(strip.getLeft() + tab.getLeft() + inset, getHeight() - tab.dp(2),
                strip.getLeft() + tab.getRight() - inset, getHeight(), indicatorPaint);
    }

    public TextView getMsgView(int position) {
        return cells.get(position).badge;
    }

    public void showMsg(int position, int num) {
        cells.get(position).showMsg(num);
    }

    public void showDot(int position) {
        cells.get(position).showDot();
    }

    public void hideMsg(int position) {
        if (position < cells.size()) cells.get(position).hideMsg();
    }

    /** leftPadding: dp from the title's right edge to the badge; bottomPadding: dp from the tab's top to the badge. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        cells.get(position).setMsgMargin(leftPadding, bottomPadding);
    }
}
