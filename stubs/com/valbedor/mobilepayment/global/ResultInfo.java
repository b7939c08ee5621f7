/*
 * Stand-in for the bank-card payment SDK (com.valbedor.mobilepayment), which no registry serves:
 * the result of the last payment.
 */
package com.valbedor.mobilepayment.global;

public class ResultInfo {
    /** The paid order's details; set only by a successful payment, which never happens here. */
    public static String orderInfo;

    public String respCode;
    public String respDesc;

    public ResultInfo(String respCode, String respDesc) {
        this.respCode = respCode;
        this.respDesc = respDesc;
    }
}
