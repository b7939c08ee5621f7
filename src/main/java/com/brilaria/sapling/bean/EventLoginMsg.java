/*
 * Carries one public int type, which the no-argument constructor leaves at 0.
 */
package com.brilaria.sapling.bean;

/**
 * 登录的类
 * 类给EventBus
 *
 */
public class EventLoginMsg {

    public int type;

    public EventLoginMsg() {
    }

    public EventLoginMsg(int type) {
        this.type = type;
    }
}
