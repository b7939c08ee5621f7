/* Stand-in for GridPasswordView 0.3 (com.jungly.gridpasswordview), not served by any registry:
 * a LinearLayout holding one EditText (child 0) that takes at most 6 digits, shows dots unless
 * password visibility is on, and reports each change and the 6th digit to an OnPasswordChangedListener. */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Unlike the library, which draws one bordered box per digit and reads length, colours and
 * password type from its gpv XML attributes, this stub fixes the length at six, ignores attrs and
 * has no way to read, set or clear the password.
 */
public class GridPasswordView extends LinearLayout {
    private static final int LENGTH = 6;

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private EditText mEditText;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        super(context);
        init(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // focus requests on this view go to the EditText
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setSingleLine(true);
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener == null) return;
                String psw = s.toString();
                mListener.onTextChanged(psw);
                if (psw.length() == LENGTH) mListener.onInputFinish(psw);
            }
        });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    /** true shows the digits, false shows dots. */
    public void setPasswordVisibility(boolean visible) {
        mEditText.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
    }
}
