package cn.teltenor.in.android.ui.image;

import android.os.Environment;

import java.io.File;

/**
 * Temp files for pictures: camera shots go to the shared DCIM folder so they can be added to the
 * gallery, JPEGs made for upload go to the app's cache folder on external storage.
 */
public class UploadImageFileHelper {

    private static final String CAMERA_DIR = "DCIM/Camera";

    private static final String UPLOAD_DIR = "Android/data/cn.teltenor.in.android/cache";

    public static File createTempFileForCamera() {
        return createFile(CAMERA_DIR, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static File createTempFileForUpload() {
        return createFile(UPLOAD_DIR, "upload_" + System.currentTimeMillis() + ".jpg");
    }

    private static File createFile(String dirName, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

}
