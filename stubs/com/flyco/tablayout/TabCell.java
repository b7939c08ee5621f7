/* Stand-in for FlycoTabLayout (com.flyco.tablayout), not served by any registry: one tab cell (content centred,
 * plus a badge TextView) shared by CommonTabLayout and SlidingTabLayout. The badge's left edge sits msgX dp right of
 * the anchor view's right edge and its top msgY dp below the cell's top. */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * showMsg here shows a count of zero or less as its number, whereas FlycoTabLayout's badge helper
 * shows a plain dot for such counts.
 */
class TabCell extends FrameLayout {
    final View anchor;
    final TextView badge;
    private float msgX, msgY;

    TabCell(Context context, View content, View anchor) {
        super(context);
        this.anchor = anchor;
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setIncludeFontPadding(false);
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    int dp(float v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    private void redBackground() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(0xFFF44336);
        d.setCornerRadius(dp(10));
        badge.setBackground(d);
    }

    void showMsg(int num) {
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        badge.setPadding(dp(5), dp(1), dp(5), dp(1));
        badge.setMinWidth(dp(16));
        redBackground();
        badge.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        badge.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        badge.setVisibility(VISIBLE);
        badge.requestLayout();
    }

    void showDot() {
        badge.setText("");
        badge.setPadding(0, 0, 0, 0);
        badge.setMinWidth(0);
        redBackground();
        badge.getLayoutParams().width = dp(8);
        badge.getLayoutParams().height = dp(8);
        badge.setVisibility(VISIBLE);
        badge.requestLayout();
    }

    void hideMsg() {
        badge.setVisibility(GONE);
    }

    void setMsgMargin(float leftDp, float topDp) {
        msgX = leftDp;
        msgY = topDp;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (badge.getVisibility() == GONE) return;
        int right = anchor.getRight();
        for (View v = (View) anchor.getParent(); v != this && v != null; v = (View) v.getParent()) right += v.getLeft();
        int x = right + dp(msgX), y = dp(msgY);
        badge.layout(x, y, x + badge.getMeasuredWidth(), y + badge.getMeasuredHeight());
    }
}
