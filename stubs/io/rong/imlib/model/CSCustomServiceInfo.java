/* Stand-in for RongCloud IMLib 2.x CSCustomServiceInfo (io.rong.imlib.model), not served by any registry;
   no customer service here: a plain holder of the nick name, built by its Builder. */
package io.rong.imlib.model;

public class CSCustomServiceInfo {
    private final String nickName;

    private CSCustomServiceInfo(String nickName) { this.nickName = nickName; }

    public static class Builder {
        private String nickName;

        public Builder() {}

        public Builder nickName(String nickName) { this.nickName = nickName; return this; }

        public CSCustomServiceInfo build() { return new CSCustomServiceInfo(nickName); }
    }
}
