// Stand-in for NewbieGuide's entry point (com.app.hubert.guide.NewbieGuide): with(activity) starts
// a guide Builder.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
