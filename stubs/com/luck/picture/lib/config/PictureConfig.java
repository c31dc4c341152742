// Stand-in for PictureSelector 2.x's PictureConfig: MULTIPLE is the many-images selection mode.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int MULTIPLE = 2;
}
