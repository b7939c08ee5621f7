/*
 * Lets the user view and edit a size specification, then hands the result back to the activity
 * that opened this screen. The incoming SizeSelectBean from the "data" extra fills the inputs in
 * initData. Two picker dialogs set the grown and quality indexes, and each one reveals an extra
 * text input for one of its options. Tapping the right title action runs validateData, builds a
 * fresh bean from every input and both indexes, and returns it as the "data" extra with RESULT_OK.
 * The back button finishes without setting a result.
 */
package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.SizeSelectBean
import com.brilaria.sapling.custom.dialog.ComSelectDialog
import kotlinx.android.synthetic.main.activity_size_select.*

class SizeSelectActivity : BaseActivity() {
    // Holds the bean received from the caller until the form is submitted, when a new instance
    // built only from the current inputs replaces it.
    private var sizeSelectBean: SizeSelectBean? = null
    // Starts false and is only ever set to true in this class; it is copied into the returned
    // bean.
    private var isFill = false
    // Index of the chosen grow option, or -1 while none is chosen; the bean stores it as a decimal
    // string, so 1 becomes "1" and -1 becomes "".
    private var grown = -1
    // Uses the same scheme for the quality option index.
    private var quality = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_size_select
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra leaves the field null, and every later read of it is null-safe except
        // where grow or quality is non-empty.
        sizeSelectBean = intent.getSerializableExtra("data") as SizeSelectBean?
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        tv_title.text = "规格"
        tv_right.text = "完成"
        tv_right.visibility = View.VISIBLE
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_right.setOnClickListener {
            // This must run before the bean is built, because it can raise isFill, which is copied
            // into the new bean below.
            validateData()
            sizeSelectBean = SizeSelectBean().apply {
                this.height = et_size_select_height.text.toString().trim() // 高度
                this.crown = et_size_select_crown.text.toString().trim() // 冠幅
                this.breast = et_size_select_breast.text.toString().trim() // 胸径
                this.diameter = et_size_select_diameter.text.toString().trim() // 地径
                this.miter = et_size_select_miter.text.toString().trim() // 干径
                this.canopy = et_size_select_canopy.text.toString().trim() // 裙径
                this.branch = et_size_select_branch.text.toString().trim() // 分枝点
                this.grow = if(grown >=0) "$grown" else "" // 生长地
                this.growSize = et_size_select_grow.text.toString().trim() // 输入生长地
                this.shape = et_size_select_shape.text.toString().trim() // 苗木形态
                this.quality = if(this@SizeSelectActivity.quality >=0) "${this@SizeSelectActivity.quality}" else "" // 品质
                this.otherQuality = et_size_select_other_quality.text.toString().trim() // 输入品质
                this.isFill = this@SizeSelectActivity.isFill
            }
            val intent = Intent()
            intent.putExtra("data", sizeSelectBean)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        ll_size_select_grow.setOnClickListener {
            showGrowSelectDialog()
        }
        ll_size_select_quality.setOnClickListener {
            showQualitySelectDialog()
        }
    }

    private fun showQualitySelectDialog() {
        val qualityArray = resources.getStringArray(R.array.quality_select)
        val dialog = ComSelectDialog(this, qualityArray.asList())
        dialog.show()
        // Position 2 reveals the free-text quality input. Its text is cleared only when switching
        // to 2 from another index, so picking 2 again keeps what was typed. Any other choice hides
        // the input but keeps its text, which is still returned.
        dialog.setOnComItemSelectListener { content, position ->
            if (position == 2) {
                et_size_select_other_quality.visibility = View.VISIBLE
                if (quality != position) {
                    et_size_select_other_quality.setText("")
                }
            } else {
                et_size_select_other_quality.visibility = View.GONE
            }
            this.isFill = true
            this.quality = position
            tv_size_select_quality.text = content
        }
    }

    private fun showGrowSelectDialog() {
        val growArray = resources.getStringArray(R.array.grow_select)
        val dialog = ComSelectDialog(this, growArray.asList())
        dialog.show()
        // Works the same way as the quality picker, except position 1 reveals the free-text grow
        // input.
        dialog.setOnComItemSelectListener { content, position ->
            if (position == 1) {
                et_size_select_grow.visibility = View.VISIBLE
                if (grown != position) {
                    et_size_select_grow.setText("")
                }
            } else {
                et_size_select_grow.visibility = View.GONE
            }
            this.isFill = true
            grown = position
            tv_size_select_grow.text = content
        }
    }

    // Sets isFill when any checked input, picker label or index holds a value, and never lowers
    // it. The shape input is not checked here.
    private fun validateData() {
        if (!TextUtils.isEmpty(et_size_select_height.text.toString().trim())) {
            isFill = true
        }
        if (!TextUtils.isEmpty(et_size_select_crown.text.toString().trim())) {
            isFill = true
        }
        if (!TextUtils.isEmpty(et_size_select_breast.text.toString().trim())) {
            isFill = true
        }
        // The diameter is checked but does not mark the form as filled
        TextUtils.isEmpty(et_size_select_diameter.text.toString().trim())
        if (!TextUtils.isEmpty(et_size_select_miter.text.toString().trim())) {
            isFill = true
        }
        if (!TextUtils.isEmpty(et_size_select_canopy.text.toString().trim())) {
            isFill = true
        }
        if (!TextUtils.isEmpty(et_size_select_branch.text.toString().trim())) {
            isFill = true
        }
        if (!TextUtils.isEmpty(tv_size_select_grow.text.toString())) {
            isFill = true
        }
        if (!TextUtils.isEmpty(et_size_select_grow.text.toString().trim())) {
            isFill = true
        }
        if (!TextUtils.isEmpty(tv_size_select_quality.text.toString().trim())) {
            isFill = true
        }
        if (grown >=0) {
            isFill = true
        }
        if (quality >=0) {
            isFill = true
        }
    }

    override fun initData() {
        et_size_select_height.setText(sizeSelectBean?.height)
        et_size_select_crown.setText(sizeSelectBean?.crown)
        et_size_select_breast.setText(sizeSelectBean?.breast)
        et_size_select_diameter.setText(sizeSelectBean?.diameter)
        et_size_select_miter.setText(sizeSelectBean?.miter)
        et_size_select_canopy.setText(sizeSelectBean?.canopy)
        et_size_select_branch.setText(sizeSelectBean?.branch)
        if (!TextUtils.isEmpty(sizeSelectBean?.grow)) {
            // The stored index is parsed back and used to look up its label in grow_select, so it
            // must be a valid position in that array. For example, "1" shows the second label and
            // also reveals the free-text input.
            this.grown = sizeSelectBean?.grow?.toInt()!!
            tv_size_select_grow.text = resources.getStringArray(R.array.grow_select)[this.grown]
            if (this.grown == 1) et_size_select_grow.visibility = View.VISIBLE
        }
        // This is restored whatever the chosen option is, so a saved free-text value comes back
        // even while its input stays hidden.
        et_size_select_grow.setText(sizeSelectBean?.growSize)
        et_size_select_shape.setText(sizeSelectBean?.shape)
        if (!TextUtils.isEmpty(sizeSelectBean?.quality)) {
            // Follows the same scheme as grow, with quality_select labels, and index 2 reveals the
            // other-quality input.
            this.quality = sizeSelectBean?.quality?.toInt()!!
            tv_size_select_quality.text = resources.getStringArray(R.array.quality_select)[this.quality]
            if (this.quality == 2) et_size_select_other_quality.visibility = View.VISIBLE
        }
        et_size_select_other_quality.setText(sizeSelectBean?.otherQuality)
    }
}
