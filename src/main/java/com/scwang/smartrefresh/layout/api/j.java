package com.scwang.smartrefresh.layout.api;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface j {
    /**
     * Rate must lie between 1 and 10 per the annotation; each setter returns j for chaining.
     */
    j a(@FloatRange(from = 1,to = 10) float rate);
    j a(com.scwang.smartrefresh.layout.b.b_2 style);
    j a();

    j a(boolean enabled);

    j b(boolean enabled);

    @NonNull
    ViewGroup getLayout();
}
