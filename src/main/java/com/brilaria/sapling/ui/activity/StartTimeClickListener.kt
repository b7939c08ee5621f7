/*
 * Opens the date picker for the start time on click, and routes the result to
 * StartTimePickedListener.
 */
package com.brilaria.sapling.ui.activity

import android.content.Context
import android.view.View

import com.brilaria.sapling.utils.PickerUtils

internal class StartTimeClickListener(val activity: OrderDetailSalerActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        PickerUtils(activity.mActivity as Context, StartTimePickedListener(this)).getDate("选择开始时间", true);
    }
}
