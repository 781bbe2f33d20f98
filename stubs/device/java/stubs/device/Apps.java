/*
 * Stand-in for the other apps on the device: the gallery, the camera and the media scanner, messaging, the dialer,
 * a browser, a map app, the market, the ringtone picker, mail, the share clients (WeChat, QQ, Weibo) and the Weibo
 * client's SSO sign-in. Each prints what it was handed; started for a result, it answers as the real app would:
 * the gallery with the picture, the camera by writing the picture to EXTRA_OUTPUT, the ringtone picker with a
 * ringtone, Weibo with a token for its account. The picture is a plain 600x400 photo, or the file the picture step
 * names; when that file does not exist the user gives up and the gallery or camera answers RESULT_CANCELED.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

class Apps {

    private final Application mApp;
    private File mPicture;
    private final MediaScanner mScanner;

    Apps(Application app) {
        mApp = app;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        add(pm, "com.android.gallery3d/.Pick", Intent.ACTION_GET_CONTENT, "image/*");
        add(pm, "com.android.camera/.Camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        add(pm, "com.android.mms/.Compose", Intent.ACTION_SENDTO, null, "smsto");
        add(pm, "com.android.dialer/.Dial", Intent.ACTION_DIAL, null, "tel");
        add(pm, "com.android.browser/.Browser", Intent.ACTION_VIEW, null, "http", "https");
        add(pm, "com.google.android.apps.maps/.Maps", Intent.ACTION_VIEW, null, "geo");
        add(pm, "com.android.vending/.Details", Intent.ACTION_VIEW, null, "market");
        add(pm, "com.android.providers.media/.RingtonePicker", RingtoneManager.ACTION_RINGTONE_PICKER, null);
        add(pm, "com.android.email/.Compose", Intent.ACTION_SEND, "message/rfc822");
        add(pm, "com.tencent.mm/.Share", Intent.ACTION_SEND, "text/plain");
        add(pm, "com.tencent.mobileqq/.Share", Intent.ACTION_SEND, "text/plain");
        add(pm, "com.sina.weibo/.Share", Intent.ACTION_SEND, "text/plain");
        pm.addActivityIfNotPresent(new ComponentName("com.sina.weibo", "com.sina.weibo.SSOActivity"));
        mScanner = Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY).get();
    }

    private static void add(ShadowPackageManager pm, String component, String action, String type, String... schemes) {
        ComponentName name = ComponentName.unflattenFromString(component);
        pm.addActivityIfNotPresent(name);
        IntentFilter filter = type == null ? new IntentFilter(action) : IntentFilter.create(action, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        pm.addIntentFilterForActivity(name, filter);
    }

    /** The picture the gallery gives and the camera takes from now on. */
    void picture(File file) {
        mPicture = file;
    }

    /**
     * Takes an intent that another app's activity handles: prints what it was handed and, when started for a
     * result, answers the opener. False when the app's own activity or none handles it.
     */
    boolean open(Intent intent, int requestCode, Activity opener) {
        ComponentName app = intent.resolveActivity(mApp.getPackageManager());
        if (app == null || app.getPackageName().equals(mApp.getPackageName())) {
            return false;
        }
        System.out.println("[device] " + app.flattenToShortString() + " got"
                + (intent.getAction() != null ? " " + intent.getAction() : "")
                + (intent.getData() != null ? " " + intent.getData() : "")
                + (intent.getType() != null ? " " + intent.getType() : "")
                + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        if (requestCode >= 0) {
            Intent answer = answer(app.getPackageName(), intent);
            int result = answer != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
            shadowOf(opener).callOnActivityResult(requestCode, result, answer);
        }
        return true;
    }

    private Intent answer(String app, Intent intent) {
        switch (app) {
            case "com.android.gallery3d":
                return picture().exists() ? new Intent().setData(Uri.fromFile(picture())) : null;
            case "com.android.camera":
                if (!picture().exists()) {
                    return null;
                }
                try {
                    File out = mScanner.file((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                    Files.copy(picture().toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return new Intent();
            case "com.android.providers.media":
                return new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
                        Uri.parse("content://media/internal/audio/media/12"));
            case "com.sina.weibo":
                return new Intent().putExtra("access_token", "2.00sinaToken").putExtra("uid", "5521803");
            default:
                return null;
        }
    }

    private File picture() {
        if (mPicture == null) {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            mPicture = new File(dcim, "chengdu.jpg");
            Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(230, 120, 40));
            dcim.mkdirs();
            try (FileOutputStream out = new FileOutputStream(mPicture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return mPicture;
    }

    /** The media scanner: MediaStore.scanFile gets a media uri for the file. */
    public static class MediaScanner extends ContentProvider {
        private final List<File> mFiles = new ArrayList<File>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            mFiles.add(new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + mFiles.size()));
            return out;
        }

        /** The file a media uri stands for. */
        File file(Uri uri) {
            return mFiles.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
