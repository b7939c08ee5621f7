package com.brilaria.sapling.bean;

/**
 * 当订单状态改变时，转发给EventBus
 *
 */
public class EventMyOrderChangedMsg {
}
