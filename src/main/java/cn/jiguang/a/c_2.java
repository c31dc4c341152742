package cn.jiguang.a;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.an.d;

final class c_2 implements Runnable {
	Context a;
	boolean b;
	String c;
	Bundle d_2;

	c_2(Context a, boolean b, String c, Bundle d_2) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d_2 = d_2;
	}

	public final void run() {
		try {
			// b chooses which check and which call run. Anything thrown on either path is only
			// logged, never passed on.
			if (b) {
				if (a_2.b(a)) {
					cn.jiguang.am.c_2.a().b(a, c, d_2);

				}
			} else if (a_2.a(a)) {
				cn.jiguang.am.c_2.a();
				cn.jiguang.am.c_2.a(a, c, d_2);
			}
		} catch (Throwable th) {
			d.h("JCoreGobal", "do action error:" + th.getMessage());
		}
	}
}
