/* Stand-in for MultiStateView 1.x (com.kennyc.view), not served by any registry:
 * a FrameLayout that shows its content child (from XML) in the CONTENT state, and a centred
 * "暂无数据" text built in code, in place of the content, in the EMPTY state. */
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_EMPTY = 2;

    private View mContentView;
    private TextView mEmptyView;
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mContentView == null && child != mEmptyView) mContentView = child;
        super.addView(child, index, params);
        if (child == mContentView) applyState();
    }

    public int getViewState() {
        return mViewState;
    }

    public void setViewState(int state) {
        mViewState = state;
        applyState();
    }

    private void applyState() {
        boolean empty = mViewState == VIEW_STATE_EMPTY;
        if (empty && mEmptyView == null) {
            mEmptyView = new TextView(getContext());
            mEmptyView.setText("暂无数据");
            mEmptyView.setGravity(Gravity.CENTER);
            addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mEmptyView != null) mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        if (mContentView != null) mContentView.setVisibility(mViewState == VIEW_STATE_CONTENT ? VISIBLE : GONE);
    }
}
