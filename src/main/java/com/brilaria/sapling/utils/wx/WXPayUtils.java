package com.brilaria.sapling.utils.wx;

import android.app.Activity;
import android.widget.Toast;

import com.brilaria.sapling.bean.WxPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat payment from the server's wx_pay reply. WeChat reports the outcome to the
 * app's WXPayEntryActivity, which can read the order being paid from getOrderId/getMoney.
 */
public class WXPayUtils {

    private static volatile WXPayUtils instance;

    private String orderId = "";
    private String money = "";

    private WXPayUtils() {
    }

    public static WXPayUtils getInstance() {
        if (instance == null) {
            synchronized (WXPayUtils.class) {
                if (instance == null) {
                    instance = new WXPayUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the app id the server sent and sends the signed PayReq to WeChat. Without
     * WeChat installed a toast says so and nothing is sent.
     */
    public void pay(Activity activity, String orderId, String money, WxPayBean wxPayBean) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxPayBean.getAppid());
        api.registerApp(wxPayBean.getAppid());
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        this.orderId = orderId;
        this.money = money;

        PayReq req = new PayReq();
        req.appId = wxPayBean.getAppid();
        req.partnerId = wxPayBean.getPartnerid();
        req.prepayId = wxPayBean.getPrepayid();
        req.packageValue = wxPayBean.getPackageValue();
        req.nonceStr = wxPayBean.getNoncestr();
        req.timeStamp = wxPayBean.getTimestamp();
        req.sign = wxPayBean.getSign();
        req.extData = orderId;
        if (!api.sendReq(req)) {
            Toast.makeText(activity, "微信支付调起失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** The id of the order last sent to WeChat for payment. */
    public String getOrderId() {
        return orderId;
    }

    /** The amount of the order last sent to WeChat for payment. */
    public String getMoney() {
        return money;
    }
}
