/* Stand-in for the WeChat open SDK 6.6.4 (com.tencent.mm.opensdk): the served SDK's classes carry no stack maps and fail
 * the JVM's bytecode verification, so they cannot run here at all. WeChat is not installed here: nothing is sent to it. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
