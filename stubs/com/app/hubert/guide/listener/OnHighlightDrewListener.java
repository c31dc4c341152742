// Stand-in for NewbieGuide's OnHighlightDrewListener: draws over a highlight once it is cleared.
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
