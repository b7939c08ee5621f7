/*
 * Opens "sapling.db" through greenDAO's DevOpenHelper when the object is first used. getSession
 * builds a new session from that one DaoMaster on every call.
 */
package com.brilaria.sapling.utils

import com.brilaria.sapling.greendao.gen.DaoMaster
import com.brilaria.sapling.greendao.gen.DaoSession
import com.brilaria.sapling.utils.AppUtils.getApplicationContext

object DaoManager {
    private lateinit var daoMaster: DaoMaster
    private lateinit var daoSession: DaoSession

    init {
        var helper = DaoMaster.DevOpenHelper(
            getApplicationContext(),
            "sapling.db"
        )
        daoMaster = DaoMaster(helper.getWritableDatabase())
        daoSession = daoMaster.newSession()
    }

    fun getSession(): DaoSession {
        return daoMaster.newSession()
    }
}
