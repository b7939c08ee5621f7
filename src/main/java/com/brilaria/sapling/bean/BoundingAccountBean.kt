package com.brilaria.sapling.bean

/**
 * Reply of `mywallet_bind`. No field of it is read; only success and the message matter.
 */
class BoundingAccountBean
