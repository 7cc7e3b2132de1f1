// Stand-in for the image cropper's CropImageView: only its Guidelines option, which the
// replacement's CropImageActivity (it has no crop window) does not draw.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        /**
         * Only ON; the library also has OFF and ON_TOUCH.
         */
        ON
    }
}
