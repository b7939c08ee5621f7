/*
 * Holds six String values about a company, each behind a matching getter and setter that store and
 * return it unchanged, with no validation and no default other than null.
 */
package com.brilaria.sapling.bean;

public class CompanyValidateInfoBean {
    /**
     * All fields start null, so readers must handle any value that was never set.
     */
    private String comName;
    private String unicode;
    private String imgP;
    private String imgS;
    /**
     * delgate and enFile are stored exactly as spelled, so their accessor names keep that
     * spelling.
     */
    private String delgate;
    private String enFile;

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getUnicode() {
        return unicode;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    public String getImgP() {
        return imgP;
    }

    public void setImgP(String imgP) {
        this.imgP = imgP;
    }

    public String getImgS() {
        return imgS;
    }

    public void setImgS(String imgS) {
        this.imgS = imgS;
    }

    public String getDelgate() {
        return delgate;
    }

    public void setDelgate(String delgate) {
        this.delgate = delgate;
    }

    public String getEnFile() {
        return enFile;
    }

    public void setEnFile(String enFile) {
        this.enFile = enFile;
    }
}
