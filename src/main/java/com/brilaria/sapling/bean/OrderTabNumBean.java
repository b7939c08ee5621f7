/*
 * Holds five int counts named all, needpay, needsend, receive and finish; each reads 0 until set.
 */
package com.brilaria.sapling.bean;

public class OrderTabNumBean {

    /**
     * Nothing checks that all equals the sum of the other four; each count is stored independently
     * as given.
     */
    private int all;
    private int needpay;
    private int needsend;
    private int receive;
    private int finish;

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getNeedpay() {
        return needpay;
    }

    public void setNeedpay(int needpay) {
        this.needpay = needpay;
    }

    public int getNeedsend() {
        return needsend;
    }

    public void setNeedsend(int needsend) {
        this.needsend = needsend;
    }

    public int getReceive() {
        return receive;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }
}
