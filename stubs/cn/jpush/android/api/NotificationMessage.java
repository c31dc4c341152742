// Stand-in for the JPush SDK's cn.jpush.android.api.NotificationMessage: a notification the user
// opened (the app reads none of its fields).
package cn.jpush.android.api;

public class NotificationMessage {
}
