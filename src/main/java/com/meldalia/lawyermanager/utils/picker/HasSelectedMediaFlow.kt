package com.meldalia.lawyermanager.utils.picker

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import io.reactivex.functions.Predicate
import me.leon.rxresult.ResultData

/**
 * Passes only when resultCode() is RESULT_OK, data() is non-null and the selection is non-empty.
 */
object HasSelectedMediaFlow : Predicate<ResultData<Activity>> {
    override fun test(result: ResultData<Activity>): Boolean =
            result.resultCode() == Activity.RESULT_OK && result.data() != null && PictureSelector.obtainMultipleResult(result.data()).isNotEmpty()
}
