/*
 * Splits a selected LocalMedia list into single items for flatMap; an empty list gives an empty
 * Observable.
 */
package com.meldalia.lawyermanager.utils.picker

import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.Observable
import io.reactivex.functions.Function

object MediaListToObservable : Function<List<LocalMedia>, Observable<LocalMedia>> {
    override fun apply(mediaList: List<LocalMedia>): Observable<LocalMedia> {
        return Observable.fromIterable(mediaList)
    }
}
