/*
 * Like StartTimeClickListener, but the picked start time goes to StartTimePickedListenerTwo, which
 * updates the same field.
 */
package com.brilaria.sapling.ui.activity

import android.content.Context
import android.view.View

import com.brilaria.sapling.utils.PickerUtils

internal class StartTimeClickListenerTwo(val activity: OrderDetailSalerActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        PickerUtils(activity.mActivity as Context, StartTimePickedListenerTwo(this)).getDate("选择开始时间", true);
    }
}
