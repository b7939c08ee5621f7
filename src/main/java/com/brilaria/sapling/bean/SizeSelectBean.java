/*
 * Holds one set of size and appearance values, each a String kept as entered, along with the
 * isFill flag; because it is Serializable, whole instances can be passed as serialized objects.
 */
package com.brilaria.sapling.bean;

import java.io.Serializable;

/**
 * Fields are public and also have accessors, so direct writes and setters change the same value.
 */
public class SizeSelectBean implements Serializable {
    /**
     * Every text value starts null, and null and empty strings stay distinct because nothing
     * normalises them.
     */
    public String height;//高
    public String crown;//冠幅
    public String breast;//胸径
    public String diameter;//地径
    public String miter;//斜幅
    public String canopy;//树池
    public String branch;//分枝点
    public String grow;//生长势
    public String quality;//品相
    public String growSize;//生长规摸
    public String shape;//形态
    public String otherQuality;//其它品相
    /**
     * Starts false, and no setter for the text values changes it, so callers must set it
     * themselves to keep it in step.
     */
    public boolean isFill;//判断是否填入数据了
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCrown() {
        return crown;
    }

    public void setCrown(String crown) {
        this.crown = crown;
    }

    public String getBreast() {
        return breast;
    }

    public void setBreast(String breast) {
        this.breast = breast;
    }

    public String getDiameter() {
        return diameter;
    }

    public void setDiameter(String diameter) {
        this.diameter = diameter;
    }

    public String getMiter() {
        return miter;
    }

    public void setMiter(String miter) {
        this.miter = miter;
    }

    public String getCanopy() {
        return canopy;
    }

    public void setCanopy(String canopy) {
        this.canopy = canopy;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getGrow() {
        return grow;
    }

    public void setGrow(String grow) {
        this.grow = grow;
    }

    /**
     * The setter for quality comes before its getter; the order makes no difference.
     */
    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQuality() {
        return quality;
    }

    public String getGrowSize() {
        return growSize;
    }

    public void setGrowSize(String growSize) {
        this.growSize = growSize;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getOtherQuality() {
        return otherQuality;
    }

    public void setOtherQuality(String otherQuality) {
        this.otherQuality = otherQuality;
    }

    /**
     * isFill and setFill form a boolean property pair over the field isFill.
     */
    public boolean isFill() {
        return isFill;
    }

    public void setFill(boolean fill) {
        isFill = fill;
    }
}
