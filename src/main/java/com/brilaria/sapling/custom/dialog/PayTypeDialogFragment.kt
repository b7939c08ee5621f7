/*
 * Shows a full-width sheet at the bottom of the screen with three payment rows, stores the chosen
 * row as an index in type, and reports that index to a caller-set listener when the post button is
 * tapped. Row taps go through setSelected, which resets every row and check icon before marking
 * one, so only one row is marked at a time. initView runs before the listeners are attached so
 * that the screen matches the default index 0.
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brilaria.sapling.R

class PayTypeDialogFragment : DialogFragment() {

    /**
     * The values 0, 1 and 2 stand for the online, off and dz rows; it starts at 0, so posting
     * without tapping a row reports 0.
     */
    private var type: Int = 0

    private var onPayTypeSelectedListener: ((Int) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_pay_type, null)
    }

    /**
     * Runs after onCreateView, once the dialog window exists, to pin the sheet to the bottom at
     * full screen width.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val params = dialog.window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window.attributes = params
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListener()
    }

    private fun setListener() {

        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_pay_type_online).setOnClickListener {
            setSelected(0)
        }
        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_pay_type_off).setOnClickListener {
            setSelected(1)
        }
        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_pay_type_dz).setOnClickListener {
            setSelected(2)
        }
        view!!.findViewById<TextView>(R.id.tv_dialog_pay_type_cancel).setOnClickListener {
            dismiss()
        }

        // The listener is invoked before dismissing, so the caller receives the index even though
        // the fragment closes right after.
        view!!.findViewById<TextView>(R.id.tv_dialog_pay_type_post).setOnClickListener {
            onPayTypeSelectedListener?.invoke(type)
            dismiss()
        }

    }

    /**
     * Clearing all three rows and icons first leaves only one marked; for example, tapping the off
     * row calls setSelected(1), which sets type to 1 and shows only that row's icon. Any other
     * position stores the value but leaves no row marked.
     */
    private fun setSelected(position: Int){
        type = position

        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_pay_type_online).isSelected = false
        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_pay_type_off).isSelected = false
        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_pay_type_dz).isSelected = false

        view!!.findViewById<ImageView>(R.id.iv_dialog_pay_type_online).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.iv_dialog_pay_type_off).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.iv_dialog_pay_type_dz).visibility = View.GONE

        if(position == 0){
            view!!.findViewById<RelativeLayout>(R.id.rl_dialog_pay_type_online).isSelected = true
            view!!.findViewById<ImageView>(R.id.iv_dialog_pay_type_online).visibility = View.VISIBLE
        }else if(position == 1){
            view!!.findViewById<RelativeLayout>(R.id.rl_dialog_pay_type_off).isSelected = true
            view!!.findViewById<ImageView>(R.id.iv_dialog_pay_type_off).visibility = View.VISIBLE
        }else if(position == 2){
            view!!.findViewById<RelativeLayout>(R.id.rl_dialog_pay_type_dz).isSelected = true
            view!!.findViewById<ImageView>(R.id.iv_dialog_pay_type_dz).visibility = View.VISIBLE
        }

    }

    private fun initView() {
        // Only the selected state is set here, because type already defaults to 0.
        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_pay_type_online).isSelected = true
    }

    fun setOnPayTypeSelectedListener(l: ((Int) -> Unit)) {
        onPayTypeSelectedListener = l
    }
}
