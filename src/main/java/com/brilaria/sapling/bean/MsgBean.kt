package com.brilaria.sapling.bean

/**
 * Reply of `message_index`: the unread count of each message category.
 */
class MsgBean(var order: Category? = null, var system: Category? = null) {
    class Category(var noread: Int = 0)
}
