/*
 * Holds an int oid and a String paymoney; because it implements Serializable, instances can be
 * passed wherever Java serialization is needed.
 */
package com.brilaria.sapling.bean;

import java.io.Serializable;

public class OrderDownBean implements Serializable{

    private int oid;
    private String paymoney;

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }
}
