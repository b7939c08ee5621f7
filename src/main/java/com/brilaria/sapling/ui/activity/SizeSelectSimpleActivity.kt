/*
 * Lets the user enter tree size values (height, crown, breast, diameter, miter, canopy, branch,
 * shape) and returns them to the calling screen. A SizeSelectBean passed in under "data" pre-fills
 * the inputs, and tapping the right title button builds a new bean from the trimmed inputs and
 * returns it with RESULT_OK. validateData must run before the bean is built, because it sets the
 * isFill flag that is copied into it.
 */
package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.SizeSelectBean
import kotlinx.android.synthetic.main.activity_size_select_simple.*

/**
 * 尺寸录入页面
 */
class SizeSelectSimpleActivity : BaseActivity() {
    private var sizeSelectBean: SizeSelectBean? = null
    // Starts false and is only ever set to true, by validateData.
    private var isFill:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the field is already set if the base class calls
        // initData during its own onCreate.
        sizeSelectBean = intent.getSerializableExtra("data") as SizeSelectBean?
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_size_select_simple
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
            // Sets isFill before it is copied into the bean below.
            validateData()
            // A fresh bean is built instead of editing the incoming one, so the result holds the
            // current trimmed text of all eight inputs.
            sizeSelectBean = SizeSelectBean()
            sizeSelectBean?.height = et_size_select_height.text.toString().trim()
            sizeSelectBean?.crown = et_size_select_crown.text.toString().trim()
            sizeSelectBean?.breast = et_size_select_breast.text.toString().trim()
            sizeSelectBean?.diameter = et_size_select_diameter.text.toString().trim()
            sizeSelectBean?.miter = et_size_select_miter.text.toString().trim()
            sizeSelectBean?.canopy = et_size_select_canopy.text.toString().trim()
            sizeSelectBean?.branch = et_size_select_branch.text.toString().trim()
            sizeSelectBean?.shape = et_size_select_shape.text.toString().trim()
            // For example, if only diameter or shape is filled, isFill stays false; any one of the
            // other six makes it true.
            sizeSelectBean?.isFill = isFill
            val intent = Intent()
            // Uses the same "data" key that onCreate reads, so the caller can pass this result
            // back in to reopen the screen with these values.
            intent.putExtra("data", sizeSelectBean)
            setResult(Activity.RESULT_OK, intent)
            finish()

        }
    }

    // Shape is not checked either, so only six inputs can mark the form as filled.
    private fun validateData() {
        //验证高度
        if(!TextUtils.isEmpty(et_size_select_height.text.toString().trim())) isFill = true
        //验证冠幅
        if(!TextUtils.isEmpty(et_size_select_crown.text.toString().trim())) isFill = true
        //验证胸径
        if(!TextUtils.isEmpty(et_size_select_breast.text.toString().trim())) isFill = true
        //地径不计入是否已填写
        TextUtils.isEmpty(et_size_select_diameter.text.toString().trim())
        //验证枝盘
        if(!TextUtils.isEmpty(et_size_select_miter.text.toString().trim())) isFill = true
        //验证蓬径
        if(!TextUtils.isEmpty(et_size_select_canopy.text.toString().trim())) isFill = true
        //验证分枝
        if(!TextUtils.isEmpty(et_size_select_branch.text.toString().trim())) isFill = true
    }

    override fun initData() {
        // With no bean passed in, each call gets null, which leaves the field empty.
        et_size_select_height.setText(sizeSelectBean?.height)
        et_size_select_crown.setText(sizeSelectBean?.crown)
        et_size_select_breast.setText(sizeSelectBean?.breast)
        et_size_select_diameter.setText(sizeSelectBean?.diameter)
        et_size_select_miter.setText(sizeSelectBean?.miter)
        et_size_select_canopy.setText(sizeSelectBean?.canopy)
        et_size_select_branch.setText(sizeSelectBean?.branch)
        et_size_select_shape.setText(sizeSelectBean?.shape)
    }
}
