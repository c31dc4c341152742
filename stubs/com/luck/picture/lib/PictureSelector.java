// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector with its
// PictureSelectionModel, whose setters it carries itself): picks images through the system picker
// (ACTION_GET_CONTENT, image/*, EXTRA_ALLOW_MULTIPLE in MULTIPLE mode), started with
// me.leon.rxresult; forActivityResult() emits the result with the picked images put into its
// Intent as LocalMedia (each pick is copied to a cache file, which the app may delete), which obtainMultipleResult reads.
// The system picker has no preview, camera button or compression, so those setters only chain.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import me.leon.rxresult.ResultData;
import me.leon.rxresult.RxResult;

public class PictureSelector {
    private static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    private final Activity activity;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Only PictureMimeType.ofImage() is asked for: the picker shows images. */
    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelector minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelector selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelector previewImage(boolean enable) {
        return this;
    }

    public PictureSelector isCamera(boolean enable) {
        return this;
    }

    public PictureSelector compress(boolean enable) {
        return this;
    }

    public Observable<ResultData<Activity>> forActivityResult() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1);
        return RxResult.with(activity).startIntent(intent).map(result -> {
            if (result.resultCode() == Activity.RESULT_OK && result.data() != null) {
                result.data().putExtra(EXTRA_RESULT_SELECTION, picked(result.data()));
            }
            return result;
        });
    }

    private ArrayList<LocalMedia> picked(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        if (clip == null && data.getData() != null) uris.add(data.getData());
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(uris.size(), maxSelectNum))) {
            String path = copyToCache(uri);
            if (path != null) media.add(new LocalMedia(path));
        }
        return media;
    }

    private String copyToCache(Uri uri) {
        File file = new File(activity.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> media = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        return media == null ? new ArrayList<>() : media;
    }
}
