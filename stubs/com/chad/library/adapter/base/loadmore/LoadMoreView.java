/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore), not served by any registry:
 * the footer row BaseQuickAdapter shows while paging. A subclass gives a layout (0 = a plain TextView built in code)
 * and, optionally, the ids of the views to show while loading, after a failed page and at the end. */
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_END = 3;
    public static final int STATUS_FAIL = 4;

    private int loadMoreStatus = STATUS_DEFAULT;

    /** Footer layout, or 0 for the built-in text footer. */
    public abstract int getLayoutId();

    /** Id of the view shown while loading (0 = none). */
    public int getLoadingViewId() {
        return 0;
    }

    /** Id of the view shown after a page failed (0 = none). */
    public int getLoadFailViewId() {
        return 0;
    }

    /** Id of the view shown once there is nothing more (0 = none). */
    public int getLoadEndViewId() {
        return 0;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    /** Builds the footer row view. */
    public View createView(ViewGroup parent) {
        if (getLayoutId() != 0) {
            return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        TextView tv = new TextView(parent.getContext());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** Shows the current status on the footer row. */
    public void convert(BaseViewHolder holder) {
        boolean end = loadMoreStatus == STATUS_END;
        boolean fail = loadMoreStatus == STATUS_FAIL;
        if (getLayoutId() == 0 && holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(end ? "没有更多了" : fail ? "加载失败，点击重试" : "加载中...");
            return;
        }
        show(holder, getLoadingViewId(), !end && !fail);
        show(holder, getLoadFailViewId(), fail);
        show(holder, getLoadEndViewId(), end);
    }

    private static void show(BaseViewHolder holder, int id, boolean visible) {
        View v = id == 0 ? null : holder.itemView.findViewById(id);
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
