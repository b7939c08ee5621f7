/*
 * Shows a white, square-cornered price-entry dialog in which confirm passes the field's trimmed
 * text to a caller-set callback and cancel dismisses. The content view is stored in onCreateView
 * and wired in setUiBeforShow, which must run afterwards.
 */
package com.brilaria.sapling.custom.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.brilaria.sapling.R

class OrderEditPriceDialog(context: Context): BaseDialog<OrderEditPriceDialog>(context) {

    private lateinit var conView: View

    private var onOrderEditPriceListener: ((String) -> Unit)? = null

    override fun setUiBeforShow() {
        conView.findViewById<TextView>(R.id.tv_dialog_order_edit_price_cancel).setOnClickListener {
            dismiss()
        }
        conView.findViewById<TextView>(R.id.tv_dialog_order_edit_price_confirm).setOnClickListener {
            // Nothing is parsed or checked here: the callback gets the raw trimmed string, which
            // may be empty, and the dialog stays open.
            onOrderEditPriceListener?.invoke(conView.findViewById<EditText>(R.id.et_dialog_order_edit_price).text.toString().trim())
        }
    }

    override fun onCreateView(): View {
        widthScale(0.7f)
        conView = LayoutInflater.from(context).inflate(R.layout.dialog_order_edit_price, null)
        // A 0 dp radius gives square corners on the white background.
        conView.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(0f).toFloat()))
        return conView
    }

    fun setOnOrderEditPriceListener(l: ((String) -> Unit)) {
        onOrderEditPriceListener = l
    }
}
