/* Stand-in for FlycoDialog (com.flyco.dialog), not served by any registry: a title-less Dialog whose content is
 * onCreateView()'s view on a transparent window, widthScale x screen width wide and centred; setUiBeforShow() runs
 * once the content is set (in onCreate, i.e. on the first show()). */
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    private float widthScale = 1f;

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    public int dp2px(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(onCreateView());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setLayout((int) (screenWidth * widthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
        setUiBeforShow();
    }
}
