/*
 * Stand-in for the bank-card payment SDK (com.valbedor.mobilepayment), which no registry serves:
 * the result holder and its dialog.
 */
package com.valbedor.mobilepayment.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.valbedor.mobilepayment.global.ResultInfo;

public class Utils {
    private static ResultInfo resultInfo;

    public static ResultInfo getResultInfo() {
        return resultInfo;
    }

    public static void setResultInfo(ResultInfo info) {
        resultInfo = info;
    }

    /** Shows the message with an OK button; the screen behind stays open. */
    public static void showDialogNoFinish(Context context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
    }
}
