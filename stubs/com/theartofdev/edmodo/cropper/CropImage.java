// Stand-in for the image cropper's CropImage (a small working replacement): picks an image with
// the system picker and crops it in CropImageActivity.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

public class CropImage {
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 201;

    /**
     * Offers only the content picker, with no camera option, unlike the library's chooser.
     */
    public static void startPickImageActivity(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    public static Uri getPickImageResultUri(Context context, Intent data) {
        // Reads only the returned data, unlike the library, which gives its camera output Uri when
        // a photo was taken.
        return data.getData();
    }

    // True when READ_EXTERNAL_STORAGE is not granted and the content: Uri cannot be read without it.
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        // A Uri that is not content: counts as readable here, while the library tries to open any
        // Uri.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return false;
        }
        try {
            context.getContentResolver().openInputStream(uri).close();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    // The crop result CropImageActivity returned; null when it returned none (cancelled).
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    // Guidelines and multi-touch are options of a crop window, which CropImageActivity has not.
    public static class ActivityBuilder {
        private final Uri uri;
        private int[] aspectRatio;
        private int[] minResultSize;
        private int[] maxResultSize;

        private ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        public ActivityBuilder setMaxCropResultSize(int width, int height) {
            maxResultSize = new int[] {width, height};
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectRatio = new int[] {x, y};
            return this;
        }

        public ActivityBuilder setMinCropResultSize(int width, int height) {
            minResultSize = new int[] {width, height};
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class).setData(uri)
                    .putExtra(CropImageActivity.ASPECT_RATIO, aspectRatio)
                    .putExtra(CropImageActivity.MIN_RESULT_SIZE, minResultSize)
                    .putExtra(CropImageActivity.MAX_RESULT_SIZE, maxResultSize),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Holds only the cropped image's Uri, unlike the library's result, which also carries the
     * error and crop rectangle.
     */
    public static class ActivityResult {
        private final Uri uri;

        private ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
