/* Stand-in for the WeChat open SDK 6.6.4 (com.tencent.mm.opensdk): the served SDK's classes carry no stack maps and fail
 * the JVM's bytecode verification, so they cannot run here at all. WeChat is not installed here: nothing is sent to it. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
