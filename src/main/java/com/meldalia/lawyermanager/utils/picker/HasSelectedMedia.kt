package com.meldalia.lawyermanager.utils.picker

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import io.reactivex.functions.Predicate
import me.leon.rxresult.f

/**
 * Passes only when b() is RESULT_OK, a() is non-null and the selection is non-empty.
 */
object HasSelectedMedia : Predicate<f<Activity>> {
    override fun test(result: f<Activity>): Boolean =
            result.b() == Activity.RESULT_OK && result.a() != null && PictureSelector.obtainMultipleResult(result.a()).isNotEmpty()
}
