/*
 * Opens the dialer with the number filled in; ACTION_DIAL needs no call permission.
 */
package com.brilaria.sapling.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object PhoneUtils {
    fun callPhone(context: Context, phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
        context.startActivity(intent)
    }
}
