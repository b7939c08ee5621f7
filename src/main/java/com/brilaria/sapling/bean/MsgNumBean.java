/*
 * Holds a single int count, noread, which reads 0 until set.
 */
package com.brilaria.sapling.bean;

public class MsgNumBean {
    private int noread;

    public int getNoread() {
        return noread;
    }

    public void setNoread(int noread) {
        this.noread = noread;
    }
}
