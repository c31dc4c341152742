package com.meldalia.lawyermanager.utils.picker

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.functions.Function
import me.leon.rxresult.ResultData

object ResultToMediaList : Function<ResultData<Activity>, List<LocalMedia>> {
    /**
     * Runs after HasSelectedMedia, so data() has already been checked as non-null.
     */
    override fun apply(result: ResultData<Activity>): List<LocalMedia> = PictureSelector.obtainMultipleResult(result.data())
}
