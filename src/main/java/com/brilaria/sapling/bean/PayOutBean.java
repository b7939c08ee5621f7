/*
 * Holds one int refId, which reads 0 until set.
 */
package com.brilaria.sapling.bean;

public class PayOutBean {

    private int refId;

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }
}
