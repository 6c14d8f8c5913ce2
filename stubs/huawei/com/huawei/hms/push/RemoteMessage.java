/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.hms.push;

/** Never delivered by the stand-in: without HMS Core there is no push channel. */
public class RemoteMessage {
    public String getFrom() { return null; }
    public String getTo() { return null; }
    public String getMessageId() { return null; }
    /** HMS hands the data payload over as a JSON string. */
    public String getData() { return null; }
    public String getMessageType() { return null; }
    public int getPriority() { return 0; }
    public Notification getNotification() { return null; }
    public int getOriginalPriority() { return 0; }
    public long getSentTime() { return 0L; }
    public String getCollapseKey() { return null; }
    public int getTtl() { return 0; }

    public static class Notification {
    }
}
