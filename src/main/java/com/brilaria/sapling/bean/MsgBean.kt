package com.brilaria.sapling.bean

/**
 * Reply of `message_index`. No field of it is read in the tree.
 */
class MsgBean
