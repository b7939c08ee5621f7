/*
 * Keeps one shared AMap location client for the app. initLocation must run before startLocation,
 * stopLocation or destroyLocation, because both fields are lateinit and would otherwise throw.
 * startLocation first requests five runtime permissions through RxPermissions. It starts the
 * client only when all are granted and otherwise shows a missing-permission dialog. Fixes go to
 * the listener given at init.
 */
package com.brilaria.sapling.utils

import android.Manifest
import android.content.Context
import android.support.v4.app.Fragment
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.tbruyelle.rxpermissions2.RxPermissions

object LocationManager {

    private lateinit var locationClient: AMapLocationClient
    private lateinit var locationOption: AMapLocationClientOption

    fun initLocation(
        context: Context,
        aMapLocationListener: AMapLocationListener
    ) {
        // The application context keeps the client from holding the caller's activity.
        locationClient = AMapLocationClient(context.applicationContext)
        locationOption = getDefaultOption()
        locationClient.setLocationOption(locationOption)
        locationClient.setLocationListener(aMapLocationListener)
    }

    fun startLocation(fragment: Fragment) {
        RxPermissions(fragment).request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )
            .subscribe {
                // RxPermissions emits true only when all five permissions are granted; any denial
                // gives false.
                if (it) {
                    locationClient.startLocation()
                } else {
                    DialogManager.showMissingPermissionDialog(fragment.activity)
                }
            }
    }

    fun stopLocation() {
        locationClient.stopLocation()
    }

    /**
     * This releases the client, so initLocation has to run again before the next startLocation.
     */
    fun destroyLocation() {
        locationClient.onDestroy()
    }

    /**
     * isOnceLocation false with interval 2000 means fixes keep coming every 2 seconds until
     * stopLocation.
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        mOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//可选，设置定位模式
        mOption.isGpsFirst = false//可选，设置是否gps优先
        mOption.httpTimeOut = 30000//可选，设置网络请求超时时间
        mOption.interval = 2000//可选，设置定位间隔
        mOption.isNeedAddress = true//可选，设置是否返回逆地理地址信息
        mOption.isOnceLocation = false//可选，设置是否单次定位
        mOption.isOnceLocationLatest =
            false//可选，设置是否等待wifi刷新
        // This setter is static, so it applies to location clients globally, not only to mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)//可选， 设置网络请求的协议
        mOption.isSensorEnable = false//可选，设置是否使用传感器
        mOption.isWifiScan =
            true//可选，设置是否开启wifi扫描
        mOption.isLocationCacheEnable = true//可选，设置是否使用缓存定位
        mOption.geoLanguage =
            AMapLocationClientOption.GeoLanguage.DEFAULT//可选，设置逆地理信息的语言
        return mOption
    }
}
