package com.brilaria.sapling.mvp.model;

import java.util.List;

/**
 * A reply whose data is a list.
 */
public class CommonListBean<T> {
    private String msgcode;
    private String msg;
    private List<T> data;

    public String getMsgcode() {
        return msgcode;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
