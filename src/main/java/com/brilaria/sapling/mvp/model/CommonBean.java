package com.brilaria.sapling.mvp.model;

/**
 * Every reply of the server: msgcode "1" is success, any other code a failure that msg explains.
 */
public class CommonBean<T> {
    private String msgcode;
    private String msg;
    private T data;

    public String getMsgcode() {
        return msgcode;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
