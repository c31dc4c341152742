/*
 * Used by the flatMap in pickImagePaths to emit each LocalMedia of a selection separately; an
 * empty list emits nothing.
 */
package com.meldalia.lawyermanager.utils.picker

import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.Observable
import io.reactivex.functions.Function

object MediaListToObservableFlow : Function<List<LocalMedia>, Observable<LocalMedia>> {
    override fun apply(mediaList: List<LocalMedia>): Observable<LocalMedia> {
        return Observable.fromIterable(mediaList)
    }
}
