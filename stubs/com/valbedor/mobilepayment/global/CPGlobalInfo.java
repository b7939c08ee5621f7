/*
 * Stand-in for the bank-card payment SDK (com.valbedor.mobilepayment), which no registry serves:
 * the SDK's shared payment state.
 */
package com.valbedor.mobilepayment.global;

import com.valbedor.mobilepayment.utils.Utils;

public class CPGlobalInfo {
    public static String pluginSerialNo;
    public static String configFile;
    public static String configFileHash;
    public static String merchantId;
    public static String TN;
    public static String configVersion;

    /** Clears the state of the last payment, its result included. */
    public static void init() {
        pluginSerialNo = null;
        configFile = null;
        configFileHash = null;
        merchantId = null;
        TN = null;
        configVersion = null;
        ResultInfo.orderInfo = null;
        Utils.setResultInfo(null);
    }
}
