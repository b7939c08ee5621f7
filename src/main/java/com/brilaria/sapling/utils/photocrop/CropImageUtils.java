package com.brilaria.sapling.utils.photocrop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.brilaria.sapling.ui.activity.CropActivity;
import com.brilaria.sapling.utils.DialogManager;
import com.brilaria.sapling.utils.PickImageActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes a photo with the camera, picks one from the album, or crops one with CropActivity. The
 * caller passes every onActivityResult here; results of the request codes below come back
 * through OnResultListener as file paths.
 */
public class CropImageUtils {

    /** The camera (takePhoto, takePhotoFromFragment). */
    public static final int REQUEST_CODE_TAKE_PHOTO = 20001;
    /** The album, when chooseImage is given this code. */
    public static final int REQUEST_CODE_SELECT_PICTURE = 20002;
    /** CropActivity (cropPicture). */
    public static final int REQUEST_CODE_CROP_PICTURE = 20003;


    public interface OnResultListener {
        /** The path of the photo the camera saved. */
        void takePhotoFinish(String path);

        /** The path of the picked picture (a copy in the cache folder). */
        void selectPictureFinish(String path);

        /** The path of the cropped picture. */
        void cropPictureFinish(String path);
    }

    private static volatile CropImageUtils instance;

    /** Where the camera is asked to save the photo being taken. */
    private String photoPath;
    /** The picture last handed to CropActivity. */
    private String cropSourcePath;

    private CropImageUtils() {
    }

    public static CropImageUtils getInstance() {
        if (instance == null) {
            synchronized (CropImageUtils.class) {
                if (instance == null) {
                    instance = new CropImageUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the camera; the photo is saved to a new file in the app's external cache folder and
     * reported through takePhotoFinish (REQUEST_CODE_TAKE_PHOTO).
     */
    public void takePhoto(Activity activity) {
        Intent intent = createCaptureIntent(activity);
        if (intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            DialogManager.showMissingPermissionDialog(activity);
        }
    }

    /**
     * As takePhoto, with the result going to the fragment's onActivityResult.
     */
    public void takePhotoFromFragment(Fragment fragment) {
        Activity activity = fragment.getActivity();
        Intent intent = createCaptureIntent(activity);
        if (intent == null) {
            return;
        }
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            DialogManager.showMissingPermissionDialog(activity);
        }
    }

    /**
     * Picks one picture from the album with PickImageActivity: the result under requestCode
     * carries its path as the first entry of "select_result"; with REQUEST_CODE_SELECT_PICTURE it
     * is reported through selectPictureFinish.
     */
    public void chooseImage(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(PickImageActivity.EXTRA_MAX_COUNT, 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens CropActivity on the picture at path (extra "path", plus "aspectX"/"aspectY" for the
     * wanted ratio); the crop is reported through cropPictureFinish (REQUEST_CODE_CROP_PICTURE).
     */
    public void cropPicture(Activity activity, String path, int aspectX, int aspectY) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        cropSourcePath = path;
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP_PICTURE);
    }

    /**
     * Routes a result of one of this class's request codes to listener; other request codes,
     * and results that are not RESULT_OK, are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                 OnResultListener listener) {
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                if (photoPath != null && new File(photoPath).length() > 0) {
                    listener.takePhotoFinish(photoPath);
                }
                break;
            case REQUEST_CODE_SELECT_PICTURE: {
                String path = null;
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra(PickImageActivity.EXTRA_RESULT);
                    if (paths != null && !paths.isEmpty()) {
                        path = paths.get(0);
                    } else {
                        path = toPath(activity, data.getData());
                    }
                }
                if (path != null) {
                    listener.selectPictureFinish(path);
                }
                break;
            }
            case REQUEST_CODE_CROP_PICTURE: {
                Uri uri = data == null ? null : (Uri) data.getParcelableExtra("result");
                String path = toPath(activity, uri);
                // CropActivity may finish without a saved file (no Uri): the picture given to it
                // is used as it is then.
                if (path == null) {
                    path = cropSourcePath;
                }
                if (path != null) {
                    listener.cropPictureFinish(path);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The camera intent with its output file, or null when there is no context to make it with.
     * The output is offered as a file:// Uri, which on Android 7 and up requires the VM policy that
     * forbids exposing file Uris to be lifted.
     */
    private Intent createCaptureIntent(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        photoPath = file.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /** A file path for uri: its path for a file Uri, a copy in the cache folder for a content Uri. */
    private static String toPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (context != null && ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return PickImageActivity.copyToCache(context, uri);
        }
        return null;
    }
}
