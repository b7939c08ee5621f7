/*
 * Wraps one list of NewsItemBean; getNewList returns null until setNewList stores a list.
 */
package com.brilaria.sapling.bean;

import java.util.List;

public class NewsListBean {

    private List<NewsItemBean> newList;

    public List<NewsItemBean> getNewList() {
        return newList;
    }

    public void setNewList(List<NewsItemBean> newList) {
        this.newList = newList;
    }
}
