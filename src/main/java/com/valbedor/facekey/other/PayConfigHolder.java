/*
 * Groups four kinds of payment-config values, each a set of String fields written one at a time
 * through its own setter. PayConfigHolder itself keeps no state. Its nested classes are inner, not
 * static, so each instance has to be created through an enclosing holder, for example holder.new
 * RespInfo(). Every field stays null until its setter runs, and a second call to the same setter
 * replaces the earlier text.
 */
package com.valbedor.facekey.other;

/**
 * The holders that PayConfigParser fills: each setter keeps the text of one tag.
 */
public class PayConfigHolder {

    /** Response: respCode, respDesc. */
    public class RespInfo {
        /**
         * Null until setRespCode is called; the value is kept exactly as passed.
         */
        private String respCode;
        private String respDesc;

        public void setRespCode(String respCode) {
            this.respCode = respCode;
        }

        public void setRespDesc(String respDesc) {
            this.respDesc = respDesc;
        }
    }

    /** Security keys: umsPinPubKey, frontPubKey. */
    public class KeyInfo {
        /**
         * Both keys are held as the text they were given; nothing here parses or decodes them.
         */
        private String umsPinPubKey;
        private String frontPubKey;

        public void setUmsPinPubKey(String umsPinPubKey) {
            this.umsPinPubKey = umsPinPubKey;
        }

        public void setFrontPubKey(String frontPubKey) {
            this.frontPubKey = frontPubKey;
        }
    }

    /** Environment values: testValue, proValue. */
    public class ValueInfo {
        /**
         * The two values are set independently, so one may be filled while the other is still
         * null.
         */
        private String testValue;
        private String proValue;

        public void setTestValue(String testValue) {
            this.testValue = testValue;
        }

        public void setProValue(String proValue) {
            this.proValue = proValue;
        }
    }

    /** Payment configuration. */
    public class ConfigInfo {
        /**
         * The seven fields are independent: setting one never touches another, so a partly filled
         * ConfigInfo keeps null in the rest.
         */
        private String pinPublicKey;
        private String configVersion;
        private String cardTypeSupport;
        private String configFileHash;
        private String updateUrl;
        private String merchantId;
        private String configFile;

        public void setPinPublicKey(String pinPublicKey) {
            this.pinPublicKey = pinPublicKey;
        }

        public void setConfigVersion(String configVersion) {
            this.configVersion = configVersion;
        }

        public void setCardTypeSupport(String cardTypeSupport) {
            this.cardTypeSupport = cardTypeSupport;
        }

        public void setConfigFileHash(String configFileHash) {
            this.configFileHash = configFileHash;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public void setConfigFile(String configFile) {
            this.configFile = configFile;
        }
    }

    /** Payment server reply: payMode, tn, tranType. */
    public class PayInfo {
        /**
         * Each field is written only by its matching setter.
         */
        private String payMode;
        private String tn;
        private String tranType;

        public void setPayMode(String payMode) {
            this.payMode = payMode;
        }

        public void setTn(String tn) {
            this.tn = tn;
        }

        public void setTranType(String tranType) {
            this.tranType = tranType;
        }
    }
}
