package com.zl.yqzjzs;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * @desc 拍照、相册选择与裁剪。Results come back to ToolWxMoudle.onActivityResult with request codes
 * 20 (camera), 30 (gallery) and 10 (crop).
 **/
public class CropUtil {

    private static final String AUTHORITY = "com.zl.yqzjzs.fileprovider";
    private Activity activity;
    private File photoFile;
    private File cropFile;

    public CropUtil(Activity activity) {
        this.activity = activity;
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        photoFile = new File(dir, "photo.jpeg");
        cropFile = new File(dir, "crop.jpeg");
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 20);
    }

    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 30);
    }

    /**
     * Crops the given image, or the photo just taken when uri is null, into the crop file.
     */
    public void cropPic(Uri uri) {
        Uri output = toUri(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri != null ? uri : toUri(photoFile), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grants cover the clip data too, so the crop app may write the output.
        intent.setClipData(ClipData.newRawUri(null, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 10);
    }

    public String getPath() {
        return cropFile.getAbsolutePath();
    }

    // Android 7+ refuses file uris handed to another app.
    private Uri toUri(File file) {
        return FileProvider.getUriForFile(activity, AUTHORITY, file);
    }
}
