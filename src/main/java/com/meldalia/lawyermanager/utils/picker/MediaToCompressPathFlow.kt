/*
 * Maps each LocalMedia to its compressPath, the value pickImagePaths emits per image.
 */
package com.meldalia.lawyermanager.utils.picker

import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.functions.Function

object MediaToCompressPathFlow : Function<LocalMedia, String> {
    override fun apply(media: LocalMedia): String {
        return media.compressPath
    }
}
