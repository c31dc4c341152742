/*
 * Opens PictureSelector's image gallery with a camera button, compression and multi-select capped
 * at maxSelectNum, then turns the activity result into compressed file paths with RxJava. Both
 * public methods first check the camera permission and return null when it is missing, so callers
 * must handle null and call again after the grant. The result is kept only for an OK, non-empty
 * selection, mapped to its LocalMedia list, flattened into single items and mapped to each
 * compressPath.
 */
package com.meldalia.lawyermanager.utils.picker

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.widget.Toast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe

object GalleryPicker {
    /**
     * Emits one path per image; BUFFER keeps paths the subscriber has not yet requested.
     */
    fun pickImagePaths(activity: Activity, maxSelectNum: Int): Flowable<String>? {
        if (!checkCameraPermission(activity)) return null
        return PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .forActivityResult()// 结果回调onActivityResult code
                .filter(HasSelectedMediaFlow)
                .map(ResultToMediaListFlow)
                .flatMap(MediaListToObservableFlow)
                .map(MediaToCompressPathFlow)
                .toFlowable(BackpressureStrategy.BUFFER)

    }
    /**
     * toList gathers the paths, and NonEmptyList makes the Maybe complete without a value when
     * none were collected, as when the picker is cancelled.
     */
    fun pickImages(activity: Activity, maxSelectNum: Int = 1): Maybe<List<String>>? {
        if (!checkCameraPermission(activity)) return null
        return PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .forActivityResult()// 结果回调onActivityResult code
                .filter(HasSelectedMedia)
                .map(ResultToMediaList)
                .flatMap(MediaListToObservable)
                .map(MediaToCompressPath)
                .toList()
                .filter(NonEmptyList)

    }

    private fun checkCameraPermission(activity: Activity): Boolean {
        val permission = Manifest.permission.CAMERA
        // On denial a toast is shown and the permission is requested; the answer arrives later in
        // the activity's permission callback, so false is returned at once.
        val isNotGrant = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED
        if (isNotGrant) {
            Toast.makeText(activity, "未授权", Toast.LENGTH_SHORT).show()
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 6662)
            return false
        }
        return true
    }


}
