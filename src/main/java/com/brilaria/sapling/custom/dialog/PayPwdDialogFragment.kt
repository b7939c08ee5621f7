/*
 * Shows a full-width sheet at the bottom of the screen where the user types a payment password
 * into a grid view. The grid's completion callback stores the entry in pwd, and the confirm button
 * checks pwd before passing it to a caller-set listener, while cancel dismisses. Window setup is
 * split across lifecycle steps: the title is removed and the background made transparent in
 * onCreateView, and gravity and width are set in onActivityCreated once the dialog window is
 * ready.
 */
package com.brilaria.sapling.custom.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.jungly.gridpasswordview.GridPasswordView
import com.brilaria.sapling.R
import com.brilaria.sapling.utils.showToast

class PayPwdDialogFragment : DialogFragment() {

    private var onPayPwdConfirmListener: ((String) -> Unit)? = null

    /**
     * Holds only what onInputFinish last delivered, and stays empty until the grid reports a
     * finished entry.
     */
    private var pwd: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before the dialog's content is set, which is why this
        // is done in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_pay_pwd, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val params = dialog.window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window.attributes = params
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

    private fun setListener() {
        view!!.findViewById<TextView>(R.id.tv_dialog_pay_pwd_confirm).setOnClickListener {
            // Empty values and values shorter than 6 are rejected with a toast; for example, a
            // 4-character pwd fails the second check and the listener is not called.
            if (pwd.isEmpty()) {
                activity?.showToast("请输入支付密码密码")
                return@setOnClickListener
            }
            if (pwd.length < 6) {
                activity?.showToast("请输入6位支付密码")
                return@setOnClickListener
            }
            // The fragment is not dismissed when the password is accepted.
            onPayPwdConfirmListener?.invoke(pwd)
        }
        view!!.findViewById<TextView>(R.id.tv_dialog_pay_pwd_cancel).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<GridPasswordView>(R.id.pv_dialog_pay_pwd).setOnPasswordChangedListener(object: GridPasswordView.OnPasswordChangedListener{
            override fun onTextChanged(psw: String?) {}

            override fun onInputFinish(psw: String) {
                pwd = psw
            }
        })
    }

    fun setOnPayPwdConfirmListener(l: ((String) -> Unit)) {
        onPayPwdConfirmListener = l
    }
}
