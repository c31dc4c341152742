package me.leon.devsuit.android;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each setter styles the piece appended last.
 */
public final class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    /** The TextView needs a LinkMovementMethod for the click to arrive. */
    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        return span(clickSpan);
    }

    public SpanUtils setSize(int size, boolean isDp) {
        return span(new AbsoluteSizeSpan(size, isDp));
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    private SpanUtils span(Object what) {
        builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
