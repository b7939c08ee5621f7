/*
 * Reads an XML document with a pull parser and copies the text or attributes of recognised
 * elements into the PayConfigHolder inner objects created here, also writing several of them into
 * static CPGlobalInfo fields. The mode value, set before parse, selects which group of tags
 * counts; modes without a case, such as 0 or 3, recognise only respCode and respDesc, which are
 * read in every mode. Callers read the results afterwards through the getters, and since parse
 * never replaces these objects, a second call writes into the same ones.
 */
package com.valbedor.facekey.other;

import android.util.Xml;

import com.valbedor.mobilepayment.global.CPGlobalInfo;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PayConfigParser {
    private PayConfigHolder.RespInfo respInfo;
    private PayConfigHolder.KeyInfo keyInfo;
    private PayConfigHolder.ConfigInfo configInfo;
    private PayConfigHolder.ValueInfo valueInfo;
    private PayConfigHolder holder;
    private PayConfigHolder.PayInfo payInfo;
    private XmlPullParser parser;
    /**
     * Null until a parse in mode 6 meets an orderInfo element.
     */
    private String orderInfo;

    /**
     * The default of 0 records only respCode and respDesc.
     */
    private int mode = 0;

    public PayConfigParser() {
        holder = new PayConfigHolder();

        // The info types are inner classes, so each instance is created through this holder and
        // bound to it.
        keyInfo = holder.new KeyInfo();
        respInfo = holder.new RespInfo();
        configInfo = holder.new ConfigInfo();
        payInfo = holder.new PayInfo();
        valueInfo = holder.new ValueInfo();
        // One pull parser serves every parse call, and each call gives it new input.
        parser = Xml.newPullParser();
    }

    public PayConfigHolder.RespInfo getRespInfo() {
        return respInfo;
    }

    public PayConfigHolder.KeyInfo getKeyInfo() {
        return keyInfo;
    }

    public PayConfigHolder.ValueInfo getValueInfo() {
        return valueInfo;
    }

    public PayConfigHolder.ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public PayConfigHolder.PayInfo getPayInfo() {
        return payInfo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void parse(Reader reader) throws XmlPullParserException, NullPointerException, IOException {
        // Fails with a message before the parser is touched.
        if (reader == null)
            throw new NullPointerException("InputStream不能为空");

        parser.setInput(reader);

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            // For events other than tags the name may be null, but it is compared only under
            // START_TAG.
            String tag = parser.getName();

            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;

            case XmlPullParser.START_TAG:
                // nextText throws if a recognised element holds child elements, so those tags must
                // contain only text.
                switch (mode) {
                // A missing pluginSerialNo attribute stores null; configFile, configFileHash and
                // merchantId go to CPGlobalInfo as well as to configInfo.
                case 1:
                    // XML配置信息
                    if (tag.equals("CpPay"))
                        CPGlobalInfo.pluginSerialNo = parser.getAttributeValue(null, "pluginSerialNo");

                    else if (tag.equals("cardTypeSupport"))
                        configInfo.setCardTypeSupport(parser.nextText());

                    else if (tag.equals("configFile"))
                        configInfo.setConfigFile(CPGlobalInfo.configFile = parser.nextText());

                    else if (tag.equals("configFileHash"))
                        configInfo.setConfigFileHash(CPGlobalInfo.configFileHash = parser.nextText());

                    else if (tag.equals("configVersion"))
                        configInfo.setConfigVersion(parser.nextText());

                    else if (tag.equals("merchantId"))
                        configInfo.setMerchantId(CPGlobalInfo.merchantId = parser.nextText());

                    else if (tag.equals("pinPublicKey"))
                        configInfo.setPinPublicKey(parser.nextText());

                    else if (tag.equals("updateUrl"))
                        configInfo.setUpdateUrl(parser.nextText());
                    break;
                // tn is stored both in payInfo and in CPGlobalInfo.TN.
                case 2:
                    // 支付服务器返回信息
                    if (tag.equals("payMode"))
                        payInfo.setPayMode(parser.nextText());

                    else if (tag.equals("tn"))
                        payInfo.setTn(CPGlobalInfo.TN = parser.nextText());

                    else if (tag.equals("tranType"))
                        payInfo.setTranType(parser.nextText());
                    break;
                // With mode 6, a frontPubKey tag fails the orderInfo test and falls through to set
                // the front key, while an orderInfo tag sets orderInfo and then matches none of
                // the tags below. The config tag reads its first attribute by position and throws
                // if it has none.
                case 6:
                    if (tag.equals("orderInfo"))
                        orderInfo = parser.nextText();
                    // 无 break，继续匹配 case 4 的标签
                case 4:
                    // 安全证书配置信息
                    if (tag.equals("config"))
                        CPGlobalInfo.configVersion = parser.getAttributeValue(0);

                    else if (tag.equals("umsPinPubKey"))
                        keyInfo.setUmsPinPubKey(parser.nextText());

                    else if (tag.equals("frontPubKey"))
                        keyInfo.setFrontPubKey(parser.nextText());
                    break;
                case 5:
                    // 测试、生产环境
                    if (tag.equals("testValue"))
                        valueInfo.setTestValue(parser.nextText());

                    else if (tag.equals("proValue"))
                        valueInfo.setProValue(parser.nextText());
                    break;
                }


                // Uses the name saved before the mode branch, so a tag consumed there cannot match
                // these names as well.
                if (tag.equals("respCode"))
                    respInfo.setRespCode(parser.nextText());

                else if (tag.equals("respDesc"))
                    respInfo.setRespDesc(parser.nextText());
                break;
            case XmlPullParser.END_TAG:
                break;
            }
            // After nextText the parser sits on the element's END_TAG, so this call moves past it
            // rather than skipping a sibling.
            eventType = parser.next();
        }
    }
}
