package com.brilaria.sapling.bean

/**
 * Reply of `wx_pay`. Handed whole to WXPayUtils.pay; no field of it is read in the tree.
 */
class WxPayBean
