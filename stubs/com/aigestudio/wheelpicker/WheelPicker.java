/* Stand-in for WheelPicker (com.aigestudio.wheelpicker), not served by any registry: a vertically scrolling list of
 * rows (String.valueOf of each item) with the selected row highlighted and kept centred. A tap on a row selects it and
 * calls OnItemSelectedListener; setSelectedItemPosition selects without calling it (callers refill dependent columns
 * themselves). setData keeps the selection, clamped to the new size. */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's WheelPicker is a View that draws its items itself; this stub is a ScrollView of
 * TextView rows.
 */
public class WheelPicker extends ScrollView {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final LinearLayout column;
    private final int rowHeight;
    private List data = new ArrayList();
    private int selectedPosition;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        rowHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setData(List data) {
        // A null list becomes empty here, while the library's setData throws a
        // NullPointerException.
        this.data = data == null ? new ArrayList() : data;
        column.removeAllViews();
        for (int i = 0; i < this.data.size(); i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setText(String.valueOf(this.data.get(i)));
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedItemPosition(position);
                    if (listener != null) listener.onItemSelected(WheelPicker.this, WheelPicker.this.data.get(position), position);
                }
            });
            column.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        setSelectedItemPosition(selectedPosition);
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView row = (TextView) column.getChildAt(i);
            boolean sel = i == selectedPosition;
            row.setTextColor(sel ? 0xFF333333 : 0xFFAAAAAA);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sel ? 18 : 15);
        }
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedPosition * rowHeight);
            }
        });
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int pad = Math.max(0, (h - rowHeight) / 2);
        column.setPadding(0, pad, 0, pad);
        setSelectedItemPosition(selectedPosition);
    }
}
