/*
 * Carries one int isEdit given at construction; it can be changed later, and there is no
 * no-argument constructor.
 */
package com.brilaria.sapling.bean;

public class EventUserValidateEditMsg {
    private int isEdit;

    public EventUserValidateEditMsg(int isEdit) {
        this.isEdit = isEdit;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }
}
