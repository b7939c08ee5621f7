/*
 * Opens the date picker for the estimated arrival time on click, and routes the chosen date to
 * ArrivalTimePickedListener.
 */
package com.brilaria.sapling.ui.activity

import android.content.Context
import android.view.View

import com.brilaria.sapling.utils.PickerUtils

internal class ArrivalTimeClickListener(val activity: OrderDetailSalerActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        PickerUtils(activity.mActivity as Context, ArrivalTimePickedListener(this)).getDate("选择预计到达时间", false);
    }
}
