// Stand-in for NewbieGuide's core.Controller: shows the guide pages one after another over the
// activity's decor view, each as its layout on a translucent dark overlay with the highlight
// rectangles cleared (then handed to their OnHighlightDrewListener); a click on a dismiss view (or
// anywhere, when the page is everywhere-cancelable) shows the next page; remove ends the guide.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

public class Controller {
    private final Activity activity;
    private final List<GuidePage> pages;
    private FrameLayout current;
    private int index;

    Controller(Activity activity, List<GuidePage> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @SuppressLint("ViewConstructor")
    void showPage(int i) {
        remove();
        index = i;
        if (i >= pages.size()) return;
        GuidePage page = pages.get(i);
        current = new FrameLayout(activity) {
            private final Paint clear = new Paint();

            {
                setWillNotDraw(false);
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                setClickable(true);
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(0xb2000000);
                for (int h = 0; h < page.highlights.size(); h++) {
                    canvas.drawRect(page.highlights.get(h), clear);
                    if (page.options.get(h).onHighlightDrewListener != null) {
                        page.options.get(h).onHighlightDrewListener.onHighlightDrew(canvas, page.highlights.get(h));
                    }
                }
            }
        };
        View view = LayoutInflater.from(activity).inflate(page.layoutRes, current, false);
        current.addView(view);
        for (int id : page.dismissIds) view.findViewById(id).setOnClickListener(v -> showPage(index + 1));
        if (page.everywhereCancelable) current.setOnClickListener(v -> showPage(index + 1));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(current,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(view, this);
    }

    public void remove() {
        if (current != null) ((ViewGroup) current.getParent()).removeView(current);
        current = null;
        index = pages.size();
    }
}
