/*
 * Holds five String values, showinsure, insureMoney, summoney, goodMoney and fapiao, each with a
 * plain getter and setter.
 */
package com.brilaria.sapling.bean;

public class OrderWriteContentBean {
    private String showinsure;
    private String insureMoney;
    /**
     * summoney is stored as given, not derived from goodMoney, insureMoney or fapiao, so callers
     * must keep the values consistent themselves.
     */
    private String summoney;
    private String goodMoney;

    public String getShowinsure() {
        return showinsure;
    }

    public void setShowinsure(String showinsure) {
        this.showinsure = showinsure;
    }

    public String getInsureMoney() {
        return insureMoney;
    }

    public void setInsureMoney(String insureMoney) {
        this.insureMoney = insureMoney;
    }

    public String getSummoney() {
        return summoney;
    }

    public void setSummoney(String summoney) {
        this.summoney = summoney;
    }

    public String getGoodMoney() {
        return goodMoney;
    }

    public void setGoodMoney(String goodMoney) {
        this.goodMoney = goodMoney;
    }

    public String getFapiao() {
        return fapiao;
    }

    public void setFapiao(String fapiao) {
        this.fapiao = fapiao;
    }

    /**
     * Declared after its accessors; field order has no effect on them.
     */
    private String fapiao;
}
