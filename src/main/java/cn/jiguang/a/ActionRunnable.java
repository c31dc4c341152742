package cn.jiguang.a;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.am.ActionDispatcher;
import cn.jiguang.an.Logger;

final class ActionRunnable implements Runnable {
	Context context;
	boolean inUserService;
	String action;
	Bundle extras;

	ActionRunnable(Context context, boolean inUserService, String action, Bundle extras) {
		this.context = context;
		this.inUserService = inUserService;
		this.action = action;
		this.extras = extras;
	}

	public final void run() {
		try {
			// inUserService chooses which check and which call run. Anything thrown on either path is only
			// logged, never passed on.
			if (inUserService) {
				if (CoreState.hasUserService(context)) {
					ActionDispatcher.getInstance().runInUserService(context, action, extras);

				}
			} else if (CoreState.isRegistered(context)) {
				ActionDispatcher.getInstance();
				ActionDispatcher.broadcast(context, action, extras);
			}
		} catch (Throwable th) {
			Logger.error("JCoreGobal", "do action error:" + th.getMessage());
		}
	}
}
