/*
 * Reads incoming SMS broadcasts and hands a six-digit verification code to a listener. onReceive
 * rebuilds each message from the raw "pdus" extra. Any message whose body starts or ends with a
 * fixed bracketed signature is searched for its first run of six digits, and that run goes to the
 * listener. Only the one-argument constructor sets the listener, so instances must be created and
 * registered in code.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsMessage;

import com.fenrerio.jyj.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterCodeReceiver extends BroadcastReceiver {

    interface VerifyCodeReadListener {
        void onReadVerifyCode(String code);
    }

    private VerifyCodeReadListener listener;

    public RegisterCodeReceiver(VerifyCodeReadListener listener) {
        this.listener = listener;
    }

    /**
     * With this constructor the listener stays null, and the warning records that.
     */
    public RegisterCodeReceiver() {
        Logger.warn("Please dynamically register an instance of this class with Context.registerReceiver.\r\n" +
                "If not, the RegisterCodeReceiver.VerifyCodeReadListener will be null!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {

            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs;

            if (bundle != null) {
                // "pdus" holds one raw byte array per message part, so a multi-part SMS produces
                // several SmsMessage objects that are each checked on their own.
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdusObj.length];
                for (int i = 0; i < pdusObj.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                }

                for (SmsMessage sms : msgs)
                    if (sms != null) readVerificationCode(sms);
            }
        }
    }

    private void readVerificationCode(SmsMessage sms) {
        // The signature must appear at the very start or end of the body; a message carrying it
        // anywhere else is ignored.
        String prefix = new String(new char[]{'【', '示', '例', '】'});
        String msg = sms.getMessageBody();
        if (msg != null
                && (msg.startsWith(prefix) || msg.endsWith(prefix))) {
            String code;
            // find() returns the first six consecutive digits, so "1234567" yields "123456".
            Pattern p = Pattern.compile("\\d{6}");
            Matcher m = p.matcher(msg);
            if (m.find()) {
                code = m.group();
                // Both checks only log; the listener is called in either case.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Logger.error("operation not in UI Thread");
                }
                if (this.listener == null) {
                    Logger.error("listener can not be null");
                }
                listener.onReadVerifyCode(code);
            }
        }
    }

}
