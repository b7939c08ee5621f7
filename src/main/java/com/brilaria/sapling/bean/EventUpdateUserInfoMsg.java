package com.brilaria.sapling.bean;

/**
 * 用户信息有改变时，转发 类给EventBus
 *
 */
public class EventUpdateUserInfoMsg {
}
