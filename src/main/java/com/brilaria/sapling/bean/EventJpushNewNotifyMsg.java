package com.brilaria.sapling.bean;

/**
 * 有新通知推送 类给EventBus
 *
 */
public class EventJpushNewNotifyMsg {
}
