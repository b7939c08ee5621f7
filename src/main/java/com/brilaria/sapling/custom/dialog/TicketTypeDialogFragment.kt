/*
 * Bottom-anchored dialog fragment for choosing a ticket type, driven by a "type" int and a
 * TicketInfoBean passed in its arguments. onCreate reads both, onCreateView strips the title and
 * makes the window transparent, and onActivityCreated sizes the window. onViewCreated fills the
 * details panel and then wires the clicks. The mutable type field is shared by setSelected, which
 * writes it on every tap, and by the confirm button, which reports it to the listener and
 * dismisses.
 */
package com.brilaria.sapling.custom.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.TicketInfoBean
import com.brilaria.sapling.ui.activity.TicketAddActivity
import com.brilaria.sapling.utils.getScreenHeight
import com.brilaria.sapling.utils.showToast

class TicketTypeDialogFragment : DialogFragment() {

    /**
     * While this is null, confirming still dismisses the dialog but reports nothing.
     */
    private var onTicketTypeSelectedListener: ((type: Int) -> Unit)? = null
    /**
     * A null bean and a bean with an empty iniceId are treated alike, as no ticket info on file,
     * both in initView and in the confirm check.
     */
    private var ticketInfoBean: TicketInfoBean? = null
    // 0: common ticket, 1: special ticket, 2: no ticket
    private var type = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires an arguments Bundle. A missing "type" key falls back to 1, so the field's
        // initial 2 is replaced either way.
        type = arguments!!.getInt("type", 1)
        // The nullable cast yields null when "data" is absent.
        ticketInfoBean = arguments?.getSerializable("data") as TicketInfoBean?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // requestWindowFeature has to run before the dialog's content view is set, and the support
        // DialogFragment sets it only after onCreateView returns.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_ticket_type_selected, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val layoutParams = dialog!!.window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // Multiplying before dividing keeps integer precision: a 1999px screen gives 7996 / 5 =
        // 1599px.
        layoutParams.height = activity!!.getScreenHeight() * 4 / 5
        dialog!!.window!!.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView has to run first because it calls setSelected, which looks up views through
        // getView(), and getView() is only available once onCreateView has returned.
        initView()
        setListener()
    }

    private fun setListener() {
        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_ticket_type_common)
            .setOnClickListener {
                setSelected(0)
            }
        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_ticket_type_special)
            .setOnClickListener {
                setSelected(1)
            }
        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_ticket_type_no)
            .setOnClickListener {
                setSelected(2)
            }
        view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_cancel)
            .setOnClickListener {
                dismiss()
            }
        view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_post)
            .setOnClickListener {
                // Only types 0 and 1 need stored info. For example, with type 1 and a null
                // iniceId, a toast is shown, the dialog stays open and the listener is not called;
                // type 2 always passes.
                if (type == 0 || type == 1) {
                    if (TextUtils.isEmpty(ticketInfoBean?.iniceId)) {
                        activity?.showToast("您的发票信息不完善，请先进行信息完善")
                        return@setOnClickListener
                    }
                }
                // Reports the last value written by setSelected, or the argument value if no row
                // was tapped.
                onTicketTypeSelectedListener?.invoke(type)
                dismiss()
            }
        view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_to_add)
            .setOnClickListener {
                // Closes this dialog without waiting for a result, so newly added info is not
                // reflected here.
                val intent = Intent(activity, TicketAddActivity::class.java)
                startActivity(intent)
                dismiss()
            }
    }

    private fun initView() {
        // Shows either the empty-info panel or the filled details panel; the two are toggled as
        // opposites.
        if (TextUtils.isEmpty(ticketInfoBean?.iniceId)) {
            view!!.findViewById<LinearLayout>(R.id.ll_dialog_ticket_type_select_no_ticket).visibility =
                View.VISIBLE
            view!!.findViewById<NestedScrollView>(R.id.nsv_dialog_ticket_type_selected_ticket).visibility =
                View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_dialog_ticket_type_select_no_ticket).visibility =
                View.GONE
            view!!.findViewById<NestedScrollView>(R.id.nsv_dialog_ticket_type_selected_ticket).visibility =
                View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_company).text =
                ticketInfoBean?.comname
            view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_duty_paragraph).text =
                ticketInfoBean?.code
            view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_tel).text =
                ticketInfoBean?.phone
            view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_address).text =
                ticketInfoBean?.regist
            view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_bank_name).text =
                ticketInfoBean?.bank
            view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_bank_no).text =
                ticketInfoBean?.bankNumber
            view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_receive_name).text =
                ticketInfoBean?.name
            view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_receive_phone).text =
                ticketInfoBean?.retel
            view!!.findViewById<TextView>(R.id.tv_dialog_ticket_type_selected_receive_address).text =
                ticketInfoBean?.adress
        }
        // The highlight is applied whichever panel is visible, so the initial type is marked even
        // when no info is on file.
        setSelected(type)
    }

    private fun setSelected(position: Int) {
        // Clears all three rows first so that at most one is highlighted. A position outside 0..2
        // leaves every row cleared but is still stored, and confirm reports it.
        type = position
        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_ticket_type_common).isSelected =
            false
        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_ticket_type_special).isSelected =
            false
        view!!.findViewById<RelativeLayout>(R.id.rl_dialog_ticket_type_no).isSelected = false
        view!!.findViewById<ImageView>(R.id.iv_dialog_ticket_type_common).visibility =
            View.GONE
        view!!.findViewById<ImageView>(R.id.iv_dialog_ticket_type_special).visibility =
            View.GONE
        view!!.findViewById<ImageView>(R.id.iv_dialog_ticket_type_no).visibility = View.GONE
        if (position == 0) {
            view!!.findViewById<RelativeLayout>(R.id.rl_dialog_ticket_type_common).isSelected =
                true
            view!!.findViewById<ImageView>(R.id.iv_dialog_ticket_type_common).visibility =
                View.VISIBLE
        } else if (position == 1) {
            view!!.findViewById<RelativeLayout>(R.id.rl_dialog_ticket_type_special).isSelected =
                true
            view!!.findViewById<ImageView>(R.id.iv_dialog_ticket_type_special).visibility =
                View.VISIBLE
        } else if (position == 2) {
            view!!.findViewById<RelativeLayout>(R.id.rl_dialog_ticket_type_no).isSelected =
                true
            view!!.findViewById<ImageView>(R.id.iv_dialog_ticket_type_no).visibility =
                View.VISIBLE
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnTicketTypeSelectedListener(l: (type: Int) -> Unit) {
        onTicketTypeSelectedListener = l
    }
}
