package com.valbedor.facekey.other;

/**
 * The holders that PayConfigParser fills: each setter keeps the text of one tag.
 */
public class y {

    /** Response: respCode, respDesc. */
    public class a {
        private String respCode;
        private String respDesc;

        public void a(String respCode) {
            this.respCode = respCode;
        }

        public void b(String respDesc) {
            this.respDesc = respDesc;
        }
    }

    /** Security keys: umsPinPubKey, frontPubKey. */
    public class b {
        private String umsPinPubKey;
        private String frontPubKey;

        public void a(String umsPinPubKey) {
            this.umsPinPubKey = umsPinPubKey;
        }

        public void b(String frontPubKey) {
            this.frontPubKey = frontPubKey;
        }
    }

    /** Environment values: testValue, proValue. */
    public class c {
        private String testValue;
        private String proValue;

        public void a(String testValue) {
            this.testValue = testValue;
        }

        public void b(String proValue) {
            this.proValue = proValue;
        }
    }

    /** Payment configuration. */
    public class d {
        private String pinPublicKey;
        private String configVersion;
        private String cardTypeSupport;
        private String configFileHash;
        private String updateUrl;
        private String merchantId;
        private String configFile;

        public void a(String pinPublicKey) {
            this.pinPublicKey = pinPublicKey;
        }

        public void b(String configVersion) {
            this.configVersion = configVersion;
        }

        public void c(String cardTypeSupport) {
            this.cardTypeSupport = cardTypeSupport;
        }

        public void d(String configFileHash) {
            this.configFileHash = configFileHash;
        }

        public void e(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        public void f(String merchantId) {
            this.merchantId = merchantId;
        }

        public void g(String configFile) {
            this.configFile = configFile;
        }
    }

    /** Payment server reply: payMode, tn, tranType. */
    public class e {
        private String payMode;
        private String tn;
        private String tranType;

        public void a(String payMode) {
            this.payMode = payMode;
        }

        public void b(String tn) {
            this.tn = tn;
        }

        public void c(String tranType) {
            this.tranType = tranType;
        }
    }
}
