/*
 * Extends the SDK callback class to write one log line per invitation and login event under a
 * single tag. Each override calls the superclass method, so any default handling is kept. The
 * invite handlers call super first and then log, while the login and logout handlers log first.
 */
package app.signal;

import android.util.Log;

import io.agora.NativeAgoraAPI;

public class SignalCallback extends NativeAgoraAPI.CallBack {

    @Override
    public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        // Each invite message carries channelID, so entries for one call can be grouped in logcat.
        super.onInviteAcceptedByPeer(channelID,account,uid,extra);
        Log.i("SimpleCallback",channelID+"邀请接受 ");
    }


    @Override
    public void onInviteEndByMyself(String channelID, String account, int uid) {
        super.onInviteEndByMyself(channelID,account,uid);
        Log.i("SimpleCallback","--------发起端终止--------- "+channelID);
    }

    @Override
    public void onInviteEndByPeer(String channelID,String account,int uid,String extra) {
        super.onInviteEndByPeer(channelID,account,uid,extra);
        Log.i("SimpleCallback","*********接收端终止***********"+channelID);
    }

    @Override
    public void onInviteFailed(String channelID, String account, int uid, int code, String extra) {
        super.onInviteFailed(channelID,account,uid,code,extra);
        Log.i("SimpleCallback",channelID+"邀请失败 ");
    }

    @Override
    public void onInviteReceived(String channelID, String account, int uid, String extra) {
        super.onInviteReceived(channelID,account,uid,extra);
        // The message contains the literal word extra, not the extra argument's value.
        Log.i("SimpleCallback",channelID+"收到邀请  extra");
    }

    @Override
    public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        super.onInviteReceivedByPeer(channelID,account,uid);
        // This override takes no extra argument, so only the channel is logged.
        Log.i("SimpleCallback",channelID+"收到邀请 ");
    }
    /**
     * 邀请被拒绝 回调
     */
    @Override
    public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        super.onInviteRefusedByPeer(channelID,account,uid,extra);
        Log.i("SimpleCallback",channelID+"邀请拒绝 ");
    }



    @Override
    public void onLoginSuccess(int uid, int code) {
        // Logs uid and result code before super, so this entry precedes anything the superclass
        // does.
        Log.i("SimpleCallback","登录成功 "+uid+"  "+code);
        super.onLoginSuccess(uid, code);
    }


    @Override
    public void onLogout(int code) {
        Log.i("SimpleCallback","退出 ");
        // The logout result code is passed to super but is not included in the message.
        super.onLogout(code);
    }
}
