package com.valbedor.facekey.other;

import android.util.Xml;

import com.valbedor.mobilepayment.global.CPGlobalInfo;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one XML document into the five holder objects and into several CPGlobalInfo statics.
 * setMode picks which tags are read. Values are never cleared between parse calls, so a second
 * parse keeps any value the new document lacks.
 */
public class PayConfigParser {
    private y.a respInfo;
    private y.b keyInfo;
    private y.d configInfo;
    private y.c valueInfo;
    private y holder;
    private y.e payInfo;
    private XmlPullParser parser;
    private String orderInfo;

    /**
     * 0 matches no mode branch, so in that mode only respCode and respDesc are read.
     */
    private int mode = 0;

    /**
     * Each holder object is an inner-class instance bound to holder, so holder must be created
     * before them.
     */
    public PayConfigParser() {
        holder = new y();

        keyInfo = holder.new b();
        respInfo = holder.new a();
        configInfo = holder.new d();
        payInfo = holder.new e();
        valueInfo = holder.new c();
        parser = Xml.newPullParser();
    }

    public y.a getRespInfo() {
        return respInfo;
    }

    public y.b getKeyInfo() {
        return keyInfo;
    }

    public y.c getValueInfo() {
        return valueInfo;
    }

    public y.d getConfigInfo() {
        return configInfo;
    }

    public y.e getPayInfo() {
        return payInfo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * setInput resets the reused parser, so one instance can parse several readers in turn.
     */
    public void parse(Reader is) throws XmlPullParserException, NullPointerException, IOException {
        if (is == null)
            throw new NullPointerException("InputStream不能为空");

        parser.setInput(is);

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            // getName is null for text and document events. tag is only dereferenced under
            // START_TAG, where it is set.
            String tag = parser.getName();

            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;

            case XmlPullParser.START_TAG:
                // Modes other than 1, 2, 4, 5 and 6 read nothing here. nextText leaves the parser
                // on the matching END_TAG, which the next() at the loop end steps past.
                switch (mode) {
                // This mode also writes CPGlobalInfo statics, changing state shared outside this
                // parser.
                case 1:
                    // XML配置信息
                    if (tag.equals("CpPay"))
                        CPGlobalInfo.pluginSerialNo = parser.getAttributeValue(null, "pluginSerialNo");

                    else if (tag.equals("cardTypeSupport"))
                        configInfo.c(parser.nextText());

                    else if (tag.equals("configFile"))
                        configInfo.g(CPGlobalInfo.configFile = parser.nextText());

                    else if (tag.equals("configFileHash"))
                        configInfo.d(CPGlobalInfo.configFileHash = parser.nextText());

                    else if (tag.equals("configVersion"))
                        configInfo.b(parser.nextText());

                    else if (tag.equals("merchantId"))
                        configInfo.f(CPGlobalInfo.merchantId = parser.nextText());

                    else if (tag.equals("pinPublicKey"))
                        configInfo.a(parser.nextText());

                    else if (tag.equals("updateUrl"))
                        configInfo.e(parser.nextText());
                    break;
                case 2:
                    // 支付服务器返回信息
                    if (tag.equals("payMode"))
                        payInfo.a(parser.nextText());

                    else if (tag.equals("tn"))
                        payInfo.b(CPGlobalInfo.TN = parser.nextText());

                    else if (tag.equals("tranType"))
                        payInfo.c(parser.nextText());
                    break;
                case 6:
                    // tag keeps its value after nextText, so the mode-4 checks below compare
                    // against orderInfo and match nothing. The config tag takes its first
                    // attribute whatever its name, and fails if it has none.
                    if (tag.equals("orderInfo"))
                        orderInfo = parser.nextText();
                    // 无 break，继续匹配 case 4 的标签
                case 4:
                    // 安全证书配置信息
                    if (tag.equals("config"))
                        CPGlobalInfo.configVersion = parser.getAttributeValue(0);

                    else if (tag.equals("umsPinPubKey"))
                        keyInfo.a(parser.nextText());

                    else if (tag.equals("frontPubKey"))
                        keyInfo.b(parser.nextText());
                    break;
                case 5:
                    // 测试、生产环境
                    if (tag.equals("testValue"))
                        valueInfo.a(parser.nextText());

                    else if (tag.equals("proValue"))
                        valueInfo.b(parser.nextText());
                    break;
                }


                // Checked in every mode, after the mode switch and with the same tag. A mode tag
                // named respCode or respDesc would call nextText twice, and the second call fails
                // on the END_TAG.
                if (tag.equals("respCode"))
                    respInfo.a(parser.nextText());

                else if (tag.equals("respDesc"))
                    respInfo.b(parser.nextText());
                break;
            case XmlPullParser.END_TAG:
                break;
            }
            eventType = parser.next();
        }
    }
}
