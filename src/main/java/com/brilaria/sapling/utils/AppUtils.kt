package com.brilaria.sapling.utils

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {
    private var context: Context? = null

    /**
     * Must run once, from the Application's onCreate, before anything asks for the application
     * context (DaoManager, Preference, the logout code). Only the application context is kept,
     * so no activity is leaked.
     */
    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    /**
     * The context set by init; throws when init has not run yet.
     */
    @JvmStatic
    fun getApplicationContext(): Context {
        return context ?: throw IllegalStateException("AppUtils.init(context) must be called from the Application first")
    }

    /**
     * versionName from the manifest, e.g. "1.0"; "" when the package cannot be read.
     */
    @JvmStatic
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * The application's label (android:label), e.g. "Sapling".
     */
    @JvmStatic
    fun getProjectName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }
}
