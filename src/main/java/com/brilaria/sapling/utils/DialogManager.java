package com.brilaria.sapling.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * The app's standard dialogs, built on the support library's AlertDialog. Nothing is shown for a
 * null context or for an activity that is finishing.
 */
public class DialogManager {

    public interface OnTipsDialogBtnClickListener {
        void onConfirm();

        /** The cancel button, or the dialog cancelled with the back key. */
        void onCancle();

        /** Called last, whenever the dialog goes away, whichever way it was closed. */
        void onDismiss();
    }

    public interface OnDialogItemSelectListener {
        /** position is the index of the chosen entry in the items array. */
        void onItemSelect(int position);
    }

    private DialogManager() {
    }

    /**
     * A "提示" dialog with 取消 and 确定.
     */
    public static void showTipsDialog(Context context, String msg, OnTipsDialogBtnClickListener listener) {
        showTipsDialog(context, msg, "取消", "确定", listener);
    }

    /**
     * A "提示" dialog with the given button texts: cancelText calls onCancle, confirmText
     * onConfirm, and onDismiss follows either.
     */
    public static void showTipsDialog(Context context, String msg, String cancelText, String confirmText,
                                      final OnTipsDialogBtnClickListener listener) {
        if (!canShow(context)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setNegativeButton(cancelText, (d, which) -> {
                    if (listener != null) listener.onCancle();
                })
                .setPositiveButton(confirmText, (d, which) -> {
                    if (listener != null) listener.onConfirm();
                })
                .setOnCancelListener(d -> {
                    if (listener != null) listener.onCancle();
                })
                .setOnDismissListener(d -> {
                    if (listener != null) listener.onDismiss();
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A "提示" dialog with a single 确定 button (onConfirm). It does not close on an outside touch;
     * the back key cancels it (onCancle).
     */
    public static void showOneBtnDialog(Context context, String msg, final OnTipsDialogBtnClickListener listener) {
        if (!canShow(context)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener != null) listener.onConfirm();
                })
                .setOnCancelListener(d -> {
                    if (listener != null) listener.onCancle();
                })
                .setOnDismissListener(d -> {
                    if (listener != null) listener.onDismiss();
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A list of items under title, e.g. {"拍照", "从相册选择"}; a tap reports the index and closes
     * the dialog, 取消 closes it without a report.
     */
    public static void showSelectDialog(Context context, String[] items, String title,
                                        final OnDialogItemSelectListener listener) {
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (d, which) -> {
                    if (listener != null) listener.onItemSelect(which);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Tells that a permission the feature needs was refused, and offers to open this app's page in
     * the system settings, where it can be granted.
     */
    public static void showMissingPermissionDialog(final Activity activity) {
        if (!canShow(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"，打开所需权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", (d, which) -> startAppSettings(activity))
                .setCancelable(false)
                .show();
    }

    private static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
