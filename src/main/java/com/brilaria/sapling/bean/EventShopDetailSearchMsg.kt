package com.brilaria.sapling.bean

/**
 * EventBus message posted by ShopDetailActivity with the search text for the shop's buy and
 * supply lists.
 */
class EventShopDetailSearchMsg(var content: String = "")
