/*
 * Adapts a title and two icon ints to the tab layout library's CustomTabEntity interface,
 * returning each unchanged.
 */
package com.brilaria.sapling.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * Properties are var, so each getter returns whatever value was last assigned.
 */
class TabEntity(var title: String, var selectedIcon: Int, var unSelectedIcon: Int) :
    CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabUnselectedIcon() = unSelectedIcon

    override fun getTabSelectedIcon() = selectedIcon


}
