package com.brilaria.sapling.bean;

/**
 * 融云有新消息时，转发到EventBus
 *
 */
public class EventRongIMNewMsgBean {
}
