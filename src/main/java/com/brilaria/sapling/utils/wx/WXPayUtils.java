package com.brilaria.sapling.utils.wx;

import android.app.Activity;
import android.widget.Toast;

import com.brilaria.sapling.bean.EventPaySuccessMsg;
import com.brilaria.sapling.bean.WxPayBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts a WeChat payment from the server's wx_pay reply. WeChat reports the outcome to the
 * app's WXPayEntryActivity, which hands it to this object (onResp); the order being paid is
 * in getOrderId/getMoney.
 */
public class WXPayUtils implements IWXAPIEventHandler {

    private static volatile WXPayUtils instance;

    private String appId = "";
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
        this.appId = wxPayBean.getAppid();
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

    /** The app id the last payment was sent with, which WXPayEntryActivity answers WeChat with. */
    public String getAppId() {
        return appId;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /** WeChat's answer to a payment: a success (errCode 0) posts EventPaySuccessMsg. */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new EventPaySuccessMsg());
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
