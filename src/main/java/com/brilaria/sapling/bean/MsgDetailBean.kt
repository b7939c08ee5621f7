package com.brilaria.sapling.bean

/**
 * Reply of `system_message_detail`. No field of it is read in the tree.
 */
class MsgDetailBean
