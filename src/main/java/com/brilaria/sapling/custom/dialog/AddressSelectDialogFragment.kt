/*
 * Shows a bottom-anchored dialog with three linked wheel pickers for province, city and area,
 * built from a list of PcaBean passed in the fragment arguments. onCreate reads the list, and
 * onViewCreated fills the pickers for the first province and its first city. It then wires the
 * province picker to rebuild the city and area lists, and the city picker to rebuild the area
 * list. proviceP, cityP and areaP track the current rows, and confirm hands them to the listener
 * before dismissing.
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

import com.brilaria.sapling.R
import com.brilaria.sapling.bean.PcaBean
import kotlinx.android.synthetic.main.dialog_layout_address_select.*

class AddressSelectDialogFragment : DialogFragment() {

    // Set in onCreate, which runs before onViewCreated, where every picker list is derived from
    // it.
    private lateinit var pcaBeen: List<PcaBean>

    // The same list objects are cleared, refilled and reassigned to their pickers on each change.
    private var proviceData = arrayListOf<String>()
    private var cityData = arrayListOf<String>()
    private var areaData = arrayListOf<String>()

    // Row indices reported on confirm; the city listener also uses proviceP to find the current
    // province.
    private var proviceP = 0
    private var cityP = 0
    private var areaP = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must hold a List<PcaBean> under the key "pcaBeen"; the cast is unchecked.
        pcaBeen = arguments?.getSerializable("pcaBeen") as List<PcaBean>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Removes the title and makes the window background transparent, so only the inflated
        // layout's own background shows.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_layout_address_select, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The initial fill matches the starting indices 0, 0, 0: all provinces, the cities of the
        // first province and the areas of its first city. An empty list leaves all three pickers
        // empty.
        proviceData.clear()
        pcaBeen.forEach {
            proviceData.add(it.pname)
        }
        cityData.clear()
        if (pcaBeen.isNotEmpty()){
            pcaBeen.first().city.forEach {
                cityData.add(it.cname)
            }
        }
        areaData.clear()
        if (pcaBeen.isNotEmpty()){
            if (pcaBeen.first().city.isNotEmpty()){
                pcaBeen.first().city.first().area.forEach {
                    areaData.add(it.aname)
                }
            }
        }
        dialog_address_select_provice.data = proviceData
        dialog_address_select_city.data = cityData
        dialog_address_select_area.data = areaData
        // A new province resets city and area to row 0, so the reported indices always match the
        // rows shown.
        dialog_address_select_provice.setOnItemSelectedListener { picker, data, position ->
            proviceP = position
            cityP = 0
            areaP = 0
            cityData.clear()
            // Example: selecting a province whose cities are X and Y lists X and Y, then lists X's
            // areas, with both pickers back on row 0.
            if (pcaBeen[position].city.isNotEmpty()){
                pcaBeen[position].city.forEach {
                    cityData.add(it.cname)
                }
            }
            dialog_address_select_city.data = cityData
            dialog_address_select_city.selectedItemPosition = 0

            areaData.clear()
            if (pcaBeen[position].city.isNotEmpty()){
                if (pcaBeen[position].city.first().area.isNotEmpty()){
                    pcaBeen[position].city.first().area.forEach {
                        areaData.add(it.aname)
                    }
                }
            }
            dialog_address_select_area.data = areaData
            dialog_address_select_area.selectedItemPosition = 0
        }
        // Looks up the province through proviceP, which the province listener updated.
        dialog_address_select_city.setOnItemSelectedListener { picker, data, position ->
            cityP = position
            areaP = 0
            areaData.clear()
            if (pcaBeen[proviceP].city[position].area.isNotEmpty()){
                pcaBeen[proviceP].city[position].area.forEach {
                    areaData.add(it.aname)
                }
            }
            dialog_address_select_area.data = areaData
            dialog_address_select_area.selectedItemPosition = 0
        }
        // Only the index changes here, because no lower level depends on the area.
        dialog_address_select_area.setOnItemSelectedListener { picker, data, position ->
            areaP = position
        }
        // Only indices are passed, so the caller maps them back into its own PcaBean list. If no
        // listener is set, confirm just dismisses.
        tv_dialog_select_address_comfirm.setOnClickListener {
            onAddressSelectListener?.invoke(proviceP, cityP, areaP)
            dismiss()
        }
        tv_dialog_select_address_cancle.setOnClickListener { dismiss() }
    }

    // Pins the dialog window to the bottom edge and stretches it to the full screen width.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog!!.window!!.run {
            val params = attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params
        }
    }

    private var onAddressSelectListener: ((province: Int, city: Int, area: Int) -> Unit)? = null

    fun setOnAddressSelectListener(l: (province: Int, city: Int, area: Int) -> Unit) {
        onAddressSelectListener = l
    }


}
