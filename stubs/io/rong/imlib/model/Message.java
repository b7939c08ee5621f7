/* Stand-in for RongCloud IMLib 2.x Message (io.rong.imlib.model), not served by any registry;
   no messaging here, so no Message is ever delivered; it only carries a content. */
package io.rong.imlib.model;

public class Message {
    private MessageContent content;

    public MessageContent getContent() { return content; }
}
