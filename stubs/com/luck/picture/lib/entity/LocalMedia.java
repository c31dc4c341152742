// Stand-in for PictureSelector 2.x's LocalMedia: a picked image; its compressed path is its local
// path here (the system picker does not compress).
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
