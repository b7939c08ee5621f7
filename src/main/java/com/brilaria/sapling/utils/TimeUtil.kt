package com.brilaria.sapling.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object TimeUtil {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * Milliseconds since the epoch of a server time such as "2024-05-01 08:30:00" (local time
     * zone); 0 for null, blank or unparsable text.
     */
    fun getLongTimeFromStr(time: String?): Long {
        if (time.isNullOrBlank()) return 0
        return try {
            SimpleDateFormat(PATTERN, Locale.CHINA).parse(time.trim())?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    /**
     * A remaining time in milliseconds as "HH:mm:ss", hours counted in full (no day part), e.g.
     * 1_801_000 gives "00:30:01" and 90_061_000 gives "25:01:01"; negative values give "00:00:00".
     */
    fun formatTime(time: Long): String {
        val totalSeconds = if (time > 0) time / 1000 else 0
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds)
    }
}
