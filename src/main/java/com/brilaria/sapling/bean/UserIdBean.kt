package com.brilaria.sapling.bean

/**
 * Reply of `user_register`. No field of it is read; only success matters.
 */
class UserIdBean
