/*
 * Stand-in for the bank-card payment SDK (com.valbedor.mobilepayment), which no registry serves.
 * Bank-card payment cannot be had here: the payment screen always answers unpaid and closes, so the
 * caller shows the answer when it resumes.
 */
package com.valbedor.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valbedor.mobilepayment.global.ResultInfo;
import com.valbedor.mobilepayment.utils.Utils;

public class MainActivity extends Activity {
    public static final String UNPAID = "9999";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setResultInfo(new ResultInfo(UNPAID, "未支付：银行卡支付不可用"));
        finish();
    }
}
