/*
 * Holds one String mySign, null until set, which its getter returns unchanged.
 */
package com.brilaria.sapling.bean;

public class ZfbPayBean {

    private String mySign;

    public String getMySign() {
        return mySign;
    }

    public void setMySign(String mySign) {
        this.mySign = mySign;
    }
}
