/* Stand-in for RongCloud IMLib 2.x MessageContent (io.rong.imlib.model), not served by any registry;
   the base type of message contents; no messaging here. */
package io.rong.imlib.model;

public abstract class MessageContent {
}
