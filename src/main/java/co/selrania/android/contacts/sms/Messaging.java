/*
 * Sends SMS in one of two ways: it hands a prepared Intent to the SMS composer app, or it sends
 * directly through SmsManager with optional sent, delivered and failure callbacks. with() lazily
 * creates one shared Messaging that holds the application context and an AppMessageSender, and
 * returns a fresh MessageBuilder around a new Message. The builder collects recipients and a body
 * or binary data, and then byComposer() or byApp() picks the route. For direct sending, send()
 * stores one OutgoingMessageBundle per recipient in the static sListeners map under a numeric id
 * that the broadcast Intents carry, and the sender's two receivers look up that id to call the
 * right listeners.
 */
package co.selrania.android.contacts.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class Messaging {

    /**
     * Created once by with() and shared by every builder, so the receivers it owns are shared too.
     */
    private static Messaging instance;

    /**
     * These broadcast actions are used both for the Intents wrapped in PendingIntents and for the
     * receivers' IntentFilters, and the two must match for callbacks to arrive.
     */
    private static final String SENT = "SMS_SENT";
    private static final String DELIVERED = "SMS_DELIVERED";

    private Context context;

    private AppMessageSender messageSender;

    private Messaging(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to a caller's
        // Activity, and so the receivers registered on it are not tied to one Activity.
        this.context = context.getApplicationContext();
        messageSender = new AppMessageSender(this);
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored. Each call returns a
     * new builder with its own empty Message, so recipients from earlier builders never carry
     * over.
     */
    public static MessageBuilder with(Context context) {
        synchronized (Messaging.class) {
            if (instance == null) {
                instance = new Messaging(context);
            }
        }

        return new MessageBuilder(instance);
    }

    /**
     * Inherits byComposer() and byApp(), so a chain such as to(...).body(...).byApp() ends the
     * building step.
     */
    public static class MessageBuilder extends MessageHandlerDefiner {

        MessageBuilder(Messaging messaging) {
            super(messaging, new Message());
        }

        /**
         * If you're not using the AppSmsHandler functions, for example if you're using the composerSmsHandler-method,
         * the Intents for receiving sent/delivery boradcasts will never be unregistered, so you can use this
         * method to unregister the receivers
         */
        public void stopListening() {
            // Unregisters the receivers for every message at once, so callbacks for messages still
            // in flight are lost after this call.
            mMessaging.messageSender.unregisterSentReceiver();
            mMessaging.messageSender.unregisterDeliveryReceiver();
        }

        public MessageBuilder to(String recipient) {
            mMessage.addRecipient(recipient);
            return this;
        }

        public MessageBuilder to(String... recipients) {
            mMessage.addRecipients(recipients);
            return this;
        }

        /**
         * Recipients are appended, so repeated to() calls add up, and a duplicate entry is sent to
         * once per entry.
         */
        public MessageBuilder to(List<String> recipients) {
            mMessage.addRecipients(recipients);
            return this;
        }

        public MessageBuilder body(String body) {
            mMessage.setBody(body);
            return this;
        }

        /**
         * The payload is only sent when no body is set, because send() takes the text path
         * whenever body is non-null.
         */
        public MessageBuilder data(short port, byte[] data) {
            mMessage.port = port;
            mMessage.data = data;
            return this;
        }
    }

    public static class MessageHandlerDefiner {
        protected Messaging mMessaging;
        protected Message mMessage;

        MessageHandlerDefiner(Messaging messaging, Message message) {
            mMessaging = messaging;
            mMessage = message;
        }

        /**
         * The composer handler keeps the same Message but uses only its recipients and body; port
         * and data never reach the Intent.
         */
        public ComposerMessageHandler byComposer() {
            return new ComposerMessageHandler(mMessage);
        }

        public AppMessageHandler byApp() {
            return new AppMessageHandler(mMessaging, mMessage);
        }
    }

    public static class ComposerMessageHandler {

        private Message mMessage;

        ComposerMessageHandler(Message message) {
            mMessage = message;
        }

        public Intent getIntent() {
            // Recipients are joined by commas, so ["1","2"] gives "sms:1,2" and an empty list
            // gives "sms:".
            Uri uri = Uri.parse("sms:" + (mMessage.recipients != null ? TextUtils.join(",", mMessage.recipients) : ""));
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            if (mMessage.body != null) {
                intent.putExtra("sms_body", mMessage.body);
            }
            return intent;

        }

        /**
         * Throws ActivityNotFoundException when no installed app handles ACTION_SENDTO for sms:
         * URIs.
         */
        public void start(Context c) throws ActivityNotFoundException {
            c.startActivity(getIntent());
        }
    }

    public interface MessageSentListener {
        void onMessageSent(String recipient, String text);
    }

    public interface MessageDeliveredListener {
        void onMessageDelivered(String recipient, String text, byte[] data);
    }

    public interface MessageFailedListener {
        void onMessageFailed(String recipient, String text, int errorCode);
    }

    /**
     * A per-recipient snapshot of the listeners and the body, kept in sListeners so a receiver can
     * tell which recipient a broadcast belongs to.
     */
    static class OutgoingMessageBundle {
        MessageSentListener sentListener;
        MessageDeliveredListener deliveredListener;
        MessageFailedListener failedListener;
        String recipient;
        String body;
    }

    public static class AppMessageHandler {

        private MessageSentListener mSentListener;
        private MessageDeliveredListener mDeliveredListener;
        private MessageFailedListener mFailedListener;
        private Messaging mMessaging;
        private Message mMessage;

        /**
         * We need a uinque ID to associate a message that has been sent with the associated
         * broadcast-receiver, to perform the desired operations on message-failure or message-delivery.
         */
        private static int sNextId = 0;


        AppMessageHandler(Messaging messaging, Message message) {
            mMessaging = messaging;
            mMessage = message;
        }


        public AppMessageHandler onSent(MessageSentListener listener) {
            mSentListener = listener;
            return this;
        }

        public AppMessageHandler onDelivered(MessageDeliveredListener listener) {
            mDeliveredListener = listener;
            return this;
        }

        public AppMessageHandler onFailed(MessageFailedListener listener) {
            mFailedListener = listener;
            return this;
        }

        public void send() {
            // Failures can arrive on either broadcast: the sent receiver reports radio and PDU
            // errors, and the delivery receiver reports RESULT_CANCELED. A failure listener alone
            // therefore turns on both receivers.
            boolean requestSent = mSentListener != null || mFailedListener != null;
            boolean requestDelivered = mDeliveredListener != null || mFailedListener != null;
            if (requestSent) {
                mMessaging.messageSender.registerSentReceiver();
            }
            if (requestDelivered) {
                mMessaging.messageSender.registerDeliveryReceiver();
            }

            SmsManager sm = SmsManager.getDefault();

            // Created lazily and kept static, so ids from every handler share one map that the
            // receivers can reach.
            if (sListeners == null) {
                sListeners = new SparseArray<>();
            }

            for (String recipient : mMessage.recipients) {
                // When no listener needs a broadcast, its Intent stays null, so no PendingIntent
                // is passed and the system sends nothing for it.
                Intent sentIntent = requestSent ? new Intent(SENT) : null;
                Intent deliveredIntent = requestDelivered ? new Intent(DELIVERED) : null;

                // Ids come from a counter shared by all handlers and go up once per recipient: a
                // first send to two recipients uses 0 and 1, and the next send starts at 2.
                int id = sNextId++;
                // one bundle per recipient, so each callback reports its own recipient
                OutgoingMessageBundle bundle = new OutgoingMessageBundle();
                bundle.sentListener = mSentListener;
                bundle.deliveredListener = mDeliveredListener;
                bundle.failedListener = mFailedListener;
                bundle.recipient = recipient;
                bundle.body = mMessage.body;

                // Stored before sending, so the bundle is already in the map when the first
                // broadcast arrives.
                sListeners.put(id, bundle);

                if (sentIntent != null) {
                    // The receivers use this id extra to map a broadcast back to its bundle.
                    sentIntent.putExtra(KEY_SMS_ID, id);
                }
                if (deliveredIntent != null) {
                    deliveredIntent.putExtra(KEY_SMS_ID, id);
                }

                if (mMessage.body != null) {
                    // divideMessage splits a long body into parts that each fit one SMS. Each part
                    // gets its own PendingIntent, so the sent and delivered broadcasts, and with
                    // them the listeners, can fire once per part, for example three times for a
                    // three-part body.
                    ArrayList<String> parts = sm.divideMessage(mMessage.body);
                    int N = parts.size();
                    ArrayList<PendingIntent> sentIntents = new ArrayList<>();
                    ArrayList<PendingIntent> deliveredIntents = new ArrayList<>();
                    for (int i = 0; i < N; i++) {
                        if (sentIntent != null) {
                            // Using the id as the request code keeps each recipient's
                            // PendingIntent distinct. With the same request code and action,
                            // Android treats Intents that differ only in extras as one
                            // PendingIntent and, with flags 0, reuses its old sms_id.
                            sentIntents.add(PendingIntent.getBroadcast(mMessaging.context, id, sentIntent, 0));
                        }
                        if (deliveredIntent != null) {
                            deliveredIntents.add(PendingIntent.getBroadcast(mMessaging.context, id, deliveredIntent, 0));
                        }
                    }

                    // A null service center address, the default in Message, makes SmsManager use
                    // the device's default SMSC.
                    sm.sendMultipartTextMessage(recipient, mMessage.scAddress, parts, sentIntents, deliveredIntents);
                } else {
                    // Without a body, the binary payload goes to the given port as a single data
                    // SMS, with at most one sent PendingIntent and one delivered PendingIntent.
                    sm.sendDataMessage(recipient, mMessage.scAddress, mMessage.port, mMessage.data,
                            sentIntent != null ? PendingIntent.getBroadcast(mMessaging.context, id, sentIntent, 0) : null,
                            deliveredIntent != null ? PendingIntent.getBroadcast(mMessaging.context, id, deliveredIntent, 0) : null);
                }
            }

        }
    }

    /**
     * Ids start at 0, so the receivers treat -1 as a missing extra.
     */
    private static final String KEY_SMS_ID = "sms_id";
    private static SparseArray<OutgoingMessageBundle> sListeners;


    /**
     * A plain holder that the handlers read directly; recipients starts as an empty Vector, so it
     * is never null.
     */
    public static class Message {
        private String scAddress = null;
        private short port;
        private byte[] data;
        private List<String> recipients = new Vector<>();
        private String body;

        public Message() {
        }

        public Message(String recipient, String body) {
            this.recipients.add(recipient);
            this.body = body;
        }

        public void setScAddress(String scAddress) {
            this.scAddress = scAddress;
        }

        public void addRecipient(String recipient) {
            recipients.add(recipient);
        }

        public void addRecipients(String... recipients) {
            this.recipients.addAll(Arrays.asList(recipients));
        }

        public void addRecipients(List<String> recipients) {
            this.recipients.addAll(recipients);
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setData(short port, byte[] data) {
        }
    }

    /**
     * Owns the two receivers. Messaging creates one instance of it, so registering and
     * unregistering affect every message sent through the singleton.
     */
    public static class AppMessageSender {

        private Messaging mMessaging;

        public AppMessageSender(Messaging messaging) {
            mMessaging = messaging;
        }

        private void registerSentReceiver() {
            mMessaging.context.registerReceiver(mSentReceiver, new IntentFilter(SENT));
        }

        private void registerDeliveryReceiver() {
            mMessaging.context.registerReceiver(mDeliveryReceiver, new IntentFilter(DELIVERED));
        }

        private void unregisterSentReceiver() {
            try {
                mMessaging.context.unregisterReceiver(mSentReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was not registered
            }
        }

        private void unregisterDeliveryReceiver() {
            try {
                mMessaging.context.unregisterReceiver(mDeliveryReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was not registered
            }
        }

        /**
         * Reports the result of handing the SMS to the network. RESULT_OK calls the sent listener,
         * the four listed SmsManager errors call the failure listener with that code, and any
         * other result code is ignored. Broadcasts without an id, or with an id not in sListeners,
         * are dropped.
         */
        private BroadcastReceiver mSentReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                int id = arg1.getIntExtra(KEY_SMS_ID, -1);
                if (id == -1) {
                    return;
                }
                OutgoingMessageBundle bundle = sListeners.get(id);

                if (bundle == null) {
                    return;
                }

                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        if (bundle.sentListener == null) {
                            return;
                        }
                        bundle.sentListener.onMessageSent(bundle.recipient, bundle.body);
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        if (bundle.failedListener == null) {
                            return;
                        }
                        bundle.failedListener.onMessageFailed(bundle.recipient, bundle.body, getResultCode());
                }
            }
        };

        /**
         * Reports the delivery status. RESULT_OK passes the status report from the "pdu" extra to
         * the delivered listener, and RESULT_CANCELED calls the failure listener with that code,
         * which is 0. Other result codes, missing ids and unknown ids are ignored.
         */
        private BroadcastReceiver mDeliveryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                int id = arg1.getIntExtra(KEY_SMS_ID, -1);
                if (id == -1) {
                    return;
                }
                OutgoingMessageBundle bundle = sListeners.get(id);
                if (bundle == null) {
                    return;
                }

                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        if (bundle.deliveredListener == null) {
                            return;
                        }
                        byte[] _pdu = arg1.getByteArrayExtra("pdu");
                        bundle.deliveredListener.onMessageDelivered(bundle.recipient, bundle.body, _pdu);
                        break;
                    case Activity.RESULT_CANCELED:
                        if (bundle.failedListener == null) {
                            return;
                        }
                        bundle.failedListener.onMessageFailed(bundle.recipient, bundle.body, getResultCode());
                }
            }
        };
    }
}
