package com.brilaria.sapling.bean

/**
 * Reply of `get_banner`. No field of it is read in the tree.
 */
class HomeBannarBean
