package com.meldalia.lawyermanager.utils.picker

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.functions.Function
import me.leon.rxresult.f

object ResultToMediaList : Function<f<Activity>, List<LocalMedia>> {
    /**
     * Runs after HasSelectedMedia, so a() has already been checked as non-null.
     */
    override fun apply(result: f<Activity>): List<LocalMedia> = PictureSelector.obtainMultipleResult(result.a())
}
