package app.signal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.agora.AgoraAPIOnlySignal;
import io.agora.IAgoraAPI;

/**
 * 自定义信令管理器
 */
public class AgoraSignalManager {
    /**
     * APPID
     */
    private String       appId="";
    /**
     * 单例
     */
    private static volatile AgoraSignalManager INSTANCE;

    /**
     * SDK最重要的类
     */
    private AgoraAPIOnlySignal signal;

    private Context context;

    private AgoraSignalManager() {

    }

    /**
     * Lazily creates the one shared instance. The second null check inside the lock stops two
     * threads that both saw null from each creating a manager.
     */
    public static AgoraSignalManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AgoraSignalManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AgoraSignalManager();
                }
            }
        }
        return INSTANCE;
    }
    public boolean isOnline(){
        // Requires init to have run first, since signal is null until then. The SDK reports status
        // as an int, and only 1 counts as online.
        return signal.isOnline()==1;
    }

    /**
     * 初始化
     *
     * @param context the context
     * @param appId   the appId
     */
    public void init(Context context, String appId) {
        try {
            // Returns early only when the same appId, longer than three characters, is passed
            // again. A short or changed appId fetches the SDK instance again. A null appId fails
            // here and is rethrown below.
            if(appId.length()>3 && TextUtils.equals(this.appId,appId)){
                Log.e("AgoraAPIManager", "无需重复初始化");
                return ;
            }
            this.appId=appId;
            this.context=context;
            signal = AgoraAPIOnlySignal.getInstance(context, appId);
        } catch (Exception e) {
            Log.e("AgoraAPIManager", Log.getStackTraceString(e));
            // Any init failure reaches the caller as a RuntimeException rather than leaving signal
            // unset.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * 拒绝邀请
     *
     * @param channelName 回传频道名
     * @param toAccount   回传被呼叫者的账号名
     * @param uid         用户的ID
     * @param extra       自定义参数
     */
    public void refuseInvite(String channelName, String toAccount, int uid, String extra) {
         signal.channelInviteRefuse(channelName, toAccount, uid, extra);
    }




    public void login(String account) {
        // Uses the appId stored by init, so init must be called before login.
        signal.login2(appId, account, "_no_need_token", 0, "",
                5, 1);

    }
    /**
     * Switches to a new appId; MainActivity's heartbeat logs account in when it is offline.
     */
    public void updateAppId(String account, String appId) {
        init(context, appId);
    }

    public void setCallback(IAgoraAPI.ICallBack callback) {
        signal.callbackSet(callback);
    }

    /**
     * 结束通话
     *
     * @param peerInfo the peer info
     */
    public void endCall(PeerInfo peerInfo) {
        Log.d("AgoraAPIManager","end  call : "+peerInfo);
        signal.channelInviteEnd(peerInfo.channel, peerInfo.account, 0);
    }



    /**
     * 接受邀请
     *
     * @param channelID the from channelID
     * @param account   resp account
     * @param uid       用户的ID
     * @param extra     自定义参数
     */
    public void acceptInvite(String channelID, String account, int uid, String extra) {
        signal.channelInviteAccept(channelID, account, uid, extra);
    }
}
