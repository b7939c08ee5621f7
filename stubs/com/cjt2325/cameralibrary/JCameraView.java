/* Stand-in for JCameraView (com.cjt2325.cameralibrary), not served by any registry;
   no camera here: it shows the text "相机不可用", keeps the settings and listeners it is given, and calls nothing by itself. */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

/**
 * Unlike the library view, which previews the camera and reports captures, recordings and errors
 * to these listeners, this stub only stores what its setters get, and onResume and onPause do
 * nothing.
 */
public class JCameraView extends FrameLayout {
    private String saveVideoPath;
    private int features;
    private int mediaQuality;
    private ErrorListener errorListener;
    private JCameraListener jCameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    public JCameraView(Context context) { super(context); init(context); }

    public JCameraView(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        TextView text = new TextView(context);
        text.setText("相机不可用");
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setSaveVideoPath(String path) { saveVideoPath = path; }

    public void setFeatures(int state) { features = state; }

    public void setMediaQuality(int quality) { mediaQuality = quality; }

    public void setErrorLisenter(ErrorListener listener) { errorListener = listener; }

    public void setJCameraLisenter(JCameraListener listener) { jCameraListener = listener; }

    public void setLeftClickListener(ClickListener listener) { leftClickListener = listener; }

    public void setRightClickListener(ClickListener listener) { rightClickListener = listener; }

    public void onResume() {}

    public void onPause() {}
}
