/*
 * Holds one mutable code string; being a data class gives value-based equality and copy().
 */
package com.brilaria.sapling.bean

data class CodeBean(
    var code: String
) {
}
