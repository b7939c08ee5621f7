/*
 * Holds six String values with plain accessors; none is parsed or converted here.
 */
package com.brilaria.sapling.bean;

/**
 * 检测更新的实体类
 *
 */
public class VersionCodeBean {
    private String id;
    /**
     * This field name starts with a capital letter, unlike the others; its accessors are getVerNum
     * and setVerNum.
     */
    private String VerNum;
    private String content;
    private String VURL;
    private String upatenow;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVerNum() {
        return VerNum;
    }

    /**
     * The parameter verNum differs from the field VerNum only in case, so this assignment reaches
     * the field without this.
     */
    public void setVerNum(String verNum) {
        VerNum = verNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVURL() {
        return VURL;
    }

    public void setVURL(String VURL) {
        this.VURL = VURL;
    }

    public String getUpatenow() {
        return upatenow;
    }

    public void setUpatenow(String upatenow) {
        this.upatenow = upatenow;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
