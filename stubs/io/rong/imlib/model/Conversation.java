/* Stand-in for RongCloud IMLib 2.x Conversation (io.rong.imlib.model), not served by any registry;
   no messaging here: only the conversation types, whose getName() (lower-case name) goes into the rong:// Uris. */
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    private Conversation() {}

    public enum ConversationType {
        PRIVATE, DISCUSSION, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE, PUSH_SERVICE;

        public String getName() { return name().toLowerCase(Locale.ROOT); }
    }
}
