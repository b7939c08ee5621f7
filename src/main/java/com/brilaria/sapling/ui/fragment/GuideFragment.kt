/*
 * Shows one page of a first-run guide as a single image chosen by its position argument. A tap on
 * any position other than 4 posts an EventGuideMsg on the default EventBus. A tap on position 4
 * stores the first-run flag as false, opens MainActivity and finishes the host activity.
 */
package com.brilaria.sapling.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brilaria.sapling.MainActivity
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.EventGuideMsg
import com.brilaria.sapling.utils.Preference
import kotlinx.android.synthetic.main.fragment_layout_guide.*
import org.greenrobot.eventbus.EventBus

class GuideFragment : Fragment() {

    private var position = 0

    /**
     * Backed by Preference under the key "sp_isFirst" with a default of true, so a write here
     * persists across launches.
     */
    var isFirst: Boolean by Preference("sp_isFirst", true)

    /**
     * Lets only the first tap on the last page start MainActivity, so quick repeated taps cannot
     * open it twice.
     */
    var isLock = true

    override fun onCreate(savedInstanceState: Bundle?) {

        // Throws if no arguments were passed, while a missing position reads as 0.
        position = arguments!!.getInt("position")

        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_layout_guide, null)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Any position outside 0 to 4 falls back to the first image.
        val resId = when (position) {

            0 -> {

                R.mipmap.guide0

            }

            1 -> {

                R.mipmap.guide1

            }

            2 -> {

                R.mipmap.guide2

            }

            3 -> {

                R.mipmap.guide3

            }

            4 -> {

                R.mipmap.guide4

            }

            else ->

                R.mipmap.guide0
        }

        iv_fragment_guide.setImageResource(resId)

        setListener()

    }

    private fun setListener() {

        iv_fragment_guide.setOnClickListener {

            if (position == 4) {

                if (isLock) {

                    isLock = false

                    isFirst = false

                    val intent = Intent(activity, MainActivity::class.java)

                    startActivity(intent)

                    activity?.finish()

                }

            } else {

                EventBus.getDefault().post(EventGuideMsg())

            }

        }

    }

}
