/*
 * Shows a bottom dialog with one wheel over a list of strings, starting on row defaultP. Confirm
 * passes the chosen string and its index to the listener, then dismisses. onCreateView only
 * inflates the layout, and setUiBeforShow fills the wheel and wires the buttons before the dialog
 * is shown.
 */
package com.brilaria.sapling.custom.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.aigestudio.wheelpicker.WheelPicker
import com.flyco.dialog.widget.base.BottomBaseDialog
import com.brilaria.sapling.R

class ComSelectDialog(context: Context, var data: List<String>, var defaultP: Int = 0) : BottomBaseDialog<ComSelectDialog>(context) {

    /**
     * Row reported on confirm. It starts at defaultP when the dialog shows and then changes when
     * the wheel fires a selection.
     */
    private var selectP = 0


    override fun setUiBeforShow() {
        val wpDialogSelectCom = findViewById<WheelPicker>(R.id.wp_dialog_select_com)
        wpDialogSelectCom.data = data
        wpDialogSelectCom.selectedItemPosition = defaultP
        // Keeps selectP in step with the preset row, so confirming without scrolling still reports
        // defaultP.
        selectP = defaultP
        findViewById<WheelPicker>(R.id.wp_dialog_select_com).setOnItemSelectedListener { picker, data, position ->
            selectP = position
        }

        findViewById<TextView>(R.id.tv_dialog_select_com_comfirm).setOnClickListener {
            // Example: with data A, B, C and defaultP 1, confirming without scrolling sends ("B",
            // 1). The data must be non-empty and defaultP in range for this lookup to succeed.
            onComItemSelectListener?.invoke(data[selectP], selectP)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_dialog_select_com_cancle).setOnClickListener { dismiss() }
    }


    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_com_select, null)
    }


    /**
     * Optional. If it is null, confirm only dismisses the dialog.
     */
    private var onComItemSelectListener: ((data: String, position: Int) -> Unit)? = null

    fun setOnComItemSelectListener(l: (data: String, position: Int) -> Unit) {
        onComItemSelectListener = l
    }
}
