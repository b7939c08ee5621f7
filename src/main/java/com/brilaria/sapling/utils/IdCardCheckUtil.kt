package com.brilaria.sapling.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Checks a mainland resident identity card number (GB 11643): 15 digits (first generation) or
 * 17 digits plus a check character.
 */
object IdCardCheckUtil {

    /** Weights of the first 17 digits in the ISO 7064 MOD 11-2 check. */
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)

    /** The check character for each remainder 0..10 of the weighted sum. */
    private const val CHECK_CODES = "10X98765432"

    /** Province-level codes: the first two digits. */
    private val AREA_CODES = setOf(
        "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
        "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
        "65", "71", "81", "82", "91"
    )

    /**
     * "" when id is a valid number, otherwise the reason it is not. A lower-case x as the check
     * character is accepted.
     */
    @JvmStatic
    fun IDCardValidate(id: String): String {
        val idStr = id.trim().uppercase(Locale.ROOT)
        if (idStr.length != 15 && idStr.length != 18) {
            return "身份证号码长度应该为15位或18位。"
        }
        // A 15-digit number is the 18-digit form without the century and the check character.
        val body = if (idStr.length == 18) idStr.substring(0, 17) else idStr.substring(0, 6) + "19" + idStr.substring(6)
        if (!body.all { it in '0'..'9' }) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。"
        }

        val birth = body.substring(6, 14)
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        format.isLenient = false
        val birthDate = try {
            format.parse(birth)
        } catch (e: ParseException) {
            null
        } ?: return "身份证生日无效。"
        val now = Calendar.getInstance()
        val year = birth.substring(0, 4).toInt()
        if (now.get(Calendar.YEAR) - year > 150 || birthDate.time > now.timeInMillis) {
            return "身份证生日不在有效范围。"
        }

        if (body.substring(0, 2) !in AREA_CODES) {
            return "身份证地区编码错误。"
        }

        if (idStr.length == 18) {
            var sum = 0
            for (i in 0 until 17) {
                sum += (body[i] - '0') * WEIGHTS[i]
            }
            if (CHECK_CODES[sum % 11] != idStr[17]) {
                return "身份证无效，不是合法的身份证号码"
            }
        }
        return ""
    }
}
