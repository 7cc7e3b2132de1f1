// Stand-in for the image cropper's CropImageActivity (a small working replacement): shows the
// picked image with a Crop button, which crops it, centred, to the requested aspect ratio, scales
// it to lie within the requested min/max size, writes it as a JPEG in the cache dir and returns
// that file's Uri. An image that cannot be read or written cancels the crop.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    static final String ASPECT_RATIO = "aspectRatio";
    static final String MIN_RESULT_SIZE = "minResultSize";
    static final String MAX_RESULT_SIZE = "maxResultSize";

    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // unreadable: image stays null
        }
        if (image == null) {
            // The caller sees RESULT_CANCELED with no data, so getActivityResult gives null; the
            // library instead shows the error.
            finish();
            return;
        }

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(image);
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setId(android.R.id.button1);
        crop.setOnClickListener(v -> {
            try {
                setResult(RESULT_OK, new Intent().setData(crop()));
            } catch (IOException e) {
                // A failed write cancels the crop, where the library returns an error result code
                // carrying the exception.
                setResult(RESULT_CANCELED);
            }
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(crop);
        setContentView(layout);
    }

    private Uri crop() throws IOException {
        int[] ratio = getIntent().getIntArrayExtra(ASPECT_RATIO);
        int[] min = getIntent().getIntArrayExtra(MIN_RESULT_SIZE);
        int[] max = getIntent().getIntArrayExtra(MAX_RESULT_SIZE);
        int width = image.getWidth();
        int height = image.getHeight();
        if ((long) width * ratio[1] > (long) height * ratio[0]) {
            width = height * ratio[0] / ratio[1];
        } else {
            height = width * ratio[1] / ratio[0];
        }
        // The min and max sizes are met by scaling the centred crop, where the library limits how
        // small or large the crop window may be drawn.
        float scale = Math.min(1f, Math.min((float) max[0] / width, (float) max[1] / height));
        scale = Math.max(scale, Math.max((float) min[0] / width, (float) min[1] / height));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                (image.getHeight() - height) / 2, width, height, matrix, true);

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
