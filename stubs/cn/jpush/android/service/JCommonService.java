// Stand-in for the JCore SDK's cn.jpush.android.service.JCommonService: the service the app
// subclasses and declares (action "cn.jiguang.user.service.action") so the push core can run in it.
// Nothing binds to it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
