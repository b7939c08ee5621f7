package com.brilaria.sapling.bean

/**
 * Reply of `mywallet_status`: which payout accounts are bound (1 = bound).
 */
class BoudingStatusBean(
    var zfb: Int = 0,
    var wx: Int = 0,
    var bank: Int = 0
)
