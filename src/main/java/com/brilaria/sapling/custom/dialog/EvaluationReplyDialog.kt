/*
 * Shows a white, square-cornered dialog with a text field and cancel and confirm buttons, and
 * passes the trimmed text to a caller-set callback on confirm. onCreateView inflates and stores
 * the content view, and setUiBeforShow later wires the buttons on that stored view, so it depends
 * on onCreateView having run first.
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

class EvaluationReplyDialog(context: Context): BaseDialog<EvaluationReplyDialog>(context) {

    /**
     * Assigned in onCreateView; because it is lateinit, reading it before then throws.
     */
    private lateinit var conView: View

    private var onEvaluationReplyListener: ((String) -> Unit)? = null

    override fun setUiBeforShow() {
        conView.findViewById<TextView>(R.id.tv_dialog_evaluation_reply_cancel).setOnClickListener {
            dismiss()
        }
        conView.findViewById<TextView>(R.id.tv_dialog_evaluation_reply_confirm).setOnClickListener {
            // The text is read at click time and trimmed, so whitespace-only input reaches the
            // callback as an empty string, and the dialog is not dismissed here.
            onEvaluationReplyListener?.invoke(conView.findViewById<EditText>(R.id.et_dialog_evaluation_reply_content).text.toString().trim())
        }
    }

    override fun onCreateView(): View {
        widthScale(0.7f)
        conView = LayoutInflater.from(context).inflate(R.layout.dialog_evaluation_reply, null)
        conView.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(0f).toFloat()))
        return conView
    }

    fun setOnEvaluationReplyListener(l: ((String) -> Unit)) {
        onEvaluationReplyListener = l
    }
}
