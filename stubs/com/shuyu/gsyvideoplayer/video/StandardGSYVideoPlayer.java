/* Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), not served by any registry;
   no playback here: a black frame showing a thumb area, a top bar (back button "返回" + title) and a "全屏" button, all built in code. */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    private FrameLayout thumbArea;
    private TextView titleTextView;
    private TextView backButton;
    private TextView fullscreenButton;

    public StandardGSYVideoPlayer(Context context) { super(context); init(context); }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        thumbArea = new FrameLayout(context);
        addView(thumbArea, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = button(context, "返回");
        titleTextView = button(context, "");
        top.addView(backButton);
        top.addView(titleTextView);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        fullscreenButton = button(context, "全屏");
        addView(fullscreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    private static TextView button(Context context, String text) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setTextColor(Color.WHITE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        return v;
    }

    /**
     * This stub's setUp returns nothing, unlike the library's, which returns a boolean; callers
     * here cannot test whether setup succeeded.
     */
    @Override
    public void setUp(String url, boolean cacheWithPlay, String title) {
        super.setUp(url, cacheWithPlay, title);
        titleTextView.setText(title);
    }

    public TextView getTitleTextView() { return titleTextView; }

    /**
     * The library returns an ImageView for this and for the full-screen button; here both are
     * TextViews typed as View, so ImageView methods cannot be called on them.
     */
    public View getBackButton() { return backButton; }

    public View getFullscreenButton() { return fullscreenButton; }

    /** Puts the given view (e.g. a cover ImageView) into the thumb area, replacing any earlier one. */
    public void setThumbImageView(View view) {
        thumbArea.removeAllViews();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        thumbArea.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
