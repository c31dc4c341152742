// Stand-in for NewbieGuide's model.GuidePage: one guide page, its highlight rectangles with their
// options, its layout with the ids of the views that dismiss it, and whether a click anywhere does.
package com.app.hubert.guide.model;

import android.graphics.RectF;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    public final List<RectF> highlights = new ArrayList<>();
    public final List<HighlightOptions> options = new ArrayList<>();
    public boolean everywhereCancelable = true;
    public int layoutRes;
    public int[] dismissIds = {};
    public OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLightWithOptions(RectF rectF, HighlightOptions options) {
        highlights.add(rectF);
        this.options.add(options);
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setLayoutRes(int resId, int... dismissIds) {
        layoutRes = resId;
        this.dismissIds = dismissIds;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }
}
