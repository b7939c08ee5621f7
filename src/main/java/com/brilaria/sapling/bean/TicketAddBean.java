/*
 * Holds one int iniceId with a getter and setter; it is 0 until set.
 */
package com.brilaria.sapling.bean;

public class TicketAddBean {

    private int iniceId;

    public int getIniceId() {
        return iniceId;
    }

    public void setIniceId(int iniceId) {
        this.iniceId = iniceId;
    }
}
