// Stand-in for the Agora signaling SDK 1.x's io.agora.AgoraAPIOnlySignal: a plain local signaling
// service, one instance per process. login2 logs the account in (isOnline() = 1 afterwards) and
// answers onLoginSuccess; channelInviteEnd answers onInviteEndByMyself; accept, refuse and end are
// relayed to the caller. Answers come on the service's worker thread, as the SDK's do.
// Not SDK members, for the simulated remote side (tests):
//   AgoraAPIOnlySignal.callback - the callback the app registered with callbackSet; an incoming
//     invite or message from a caller arrives through it, e.g.
//     callback.onInviteReceived(channel, callerAccount, uid, "{\"isVideo\":1,\"relatedId\":\"7\",\"timeout\":30,\"location\":\"..\"}"),
//     callback.onInviteEndByPeer(channel, callerAccount, uid, ""), callback.onMessageInstantReceive(callerAccount, uid, json);
//   AgoraAPIOnlySignal.relayed - what reached the callers, one line per call:
//     "accept <channel> <account> <uid> <extra>", "refuse <channel> <account> <uid> <extra>", "end <channel> <account> <uid>".
package io.agora;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AgoraAPIOnlySignal implements IAgoraAPI {
    public static volatile ICallBack callback;
    public static final List<String> relayed = new CopyOnWriteArrayList<>();

    private static AgoraAPIOnlySignal instance;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AgoraSignal");
            thread.setDaemon(true);
            return thread;
        }
    });

    private String appId;
    private volatile String account;

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (instance == null) instance = new AgoraAPIOnlySignal();
        instance.appId = appId;
        return instance;
    }

    @Override
    public void callbackSet(ICallBack cb) {
        callback = cb;
    }

    @Override
    public void login2(String appId, final String account, String token, int uid, String deviceID,
                       int retryTimeInS, int retryCount) {
        this.account = account;
        final int loginUid = uid != 0 ? uid : (String.valueOf(account).hashCode() & 0x7fffffff);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ICallBack cb = callback;
                if (cb != null) cb.onLoginSuccess(loginUid, 0);
            }
        });
    }

    @Override
    public int isOnline() {
        return account != null ? 1 : 0;
    }

    @Override
    public void channelInviteAccept(String channelID, String account, int uid, String extra) {
        relayed.add("accept " + channelID + " " + account + " " + uid + " " + extra);
    }

    @Override
    public void channelInviteRefuse(String channelID, String account, int uid, String extra) {
        relayed.add("refuse " + channelID + " " + account + " " + uid + " " + extra);
    }

    @Override
    public void channelInviteEnd(final String channelID, final String account, final int uid) {
        relayed.add("end " + channelID + " " + account + " " + uid);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ICallBack cb = callback;
                if (cb != null) cb.onInviteEndByMyself(channelID, account, uid);
            }
        });
    }
}
