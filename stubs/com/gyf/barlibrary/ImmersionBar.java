/* Stand-in for ImmersionBar 2.x (com.gyf.barlibrary), not served by any registry: each with() starts a fresh
 * configuration; init() lays the content out under the status bar (transparent unless statusBarColor is set),
 * applies dark status bar icons (API 23+; below that the bar colour is darkened by the given alpha), sets
 * fitsSystemWindows on the content view's first child, adjustResize for keyboardEnable, and watches the visible
 * window frame for the keyboard listener. navigationBarAlpha is accepted and not applied. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

/**
 * Below API 23 no vendor-specific dark-icon calls are made and the navigation bar is never styled,
 * whereas ImmersionBar also switches MIUI and Flyme status bar icons and can colour or hide the
 * navigation bar.
 */
public class ImmersionBar {
    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean fitsSystemWindows, darkFont, keyboardEnable;
    private float darkAlpha;
    private OnKeyboardListener keyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = activity.getResources().getColor(colorRes);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        darkAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar navigationBarAlpha(float alpha) {
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        final View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int color = statusBarColor;
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                float a = darkAlpha, k = 1 - a;
                color = Color.argb(Math.max(Color.alpha(color), (int) (255 * a)),
                        (int) (Color.red(color) * k), (int) (Color.green(color) * k), (int) (Color.blue(color) * k));
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fitsSystemWindows);
            if (Build.VERSION.SDK_INT >= 20) root.requestApplyInsets();
        }
        if (keyboardEnable) {
            int mode = window.getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
            window.setSoftInputMode(mode | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (keyboardListener != null && layoutListener == null) {
            final OnKeyboardListener listener = keyboardListener;
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean shown;
                private int lastHeight;

                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    decor.getWindowVisibleDisplayFrame(r);
                    int hidden = decor.getHeight() - r.bottom;
                    boolean up = hidden > decor.getHeight() / 5;
                    int height = up ? hidden : 0;
                    if (up != shown || height != lastHeight) {
                        shown = up;
                        lastHeight = height;
                        listener.onKeyboardChange(up, height);
                    }
                }
            };
            decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void destroy() {
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }
}
