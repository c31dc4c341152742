// Stand-in for the JPush SDK's cn.jpush.android.service.JPushMessageReceiver. It takes the broadcast
// the SDK sends to the app, action "cn.jpush.android.intent.RECEIVE_MESSAGE" (category = the app's
// package), and turns it into a callback by its extras:
//   "cn.jpush.android.MESSAGE" (String, the command) and "cn.jpush.android.EXTRA" (String, JSON;
//   "" when absent) -> onMessage(context, CustomMessage{message, extra});
//   without "cn.jpush.android.MESSAGE" -> onNotifyMessageOpened(context, NotificationMessage).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"cn.jpush.android.intent.RECEIVE_MESSAGE".equals(intent.getAction())) return;
        if (intent.hasExtra("cn.jpush.android.MESSAGE")) {
            CustomMessage message = new CustomMessage();
            message.message = intent.getStringExtra("cn.jpush.android.MESSAGE");
            String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
            message.extra = extra == null ? "" : extra;
            onMessage(context, message);
        } else {
            onNotifyMessageOpened(context, new NotificationMessage());
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
