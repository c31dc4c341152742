// Stand-in for PictureSelector 2.x's resource class: its black colour is the framework's black.
package com.luck.picture.lib;

public final class R {
    public static final class color {
        public static final int black = android.R.color.black;
    }
}
