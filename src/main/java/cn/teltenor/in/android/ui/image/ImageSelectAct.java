/*
 * Runs as a hidden hub: it offers camera or gallery in a dialog, sends the chosen image to the
 * filter or crop screen according to the type, and passes that screen's result back to its own
 * caller. Control goes onCreate, dialog, onCamera or onImage, onActivityResult, then REQUEST_EDIT
 * back into onActivityResult and onPhotoEditFinish. The camera output URI is saved to
 * ImagePreference and read back from there when the camera returns, instead of from the field.
 */
package cn.teltenor.in.android.ui.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.ImagePreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;

import java.io.File;

public class ImageSelectAct extends BasicAct implements DialogInterface.OnCancelListener {

    public static final int REQUEST_CAMERA = 1;
    
    public static final int REQUEST_IMAGE = 2;
    
    // 图片编辑
    public static final int REQUEST_EDIT = 4;
    
    private int mType;
    
    // 照片
    public static final int TYPE_PHOTO = 1;
    
    // 头像
    public static final int TYPE_AVATAR = 2;
    
    // 背景
    public static final int TYPE_BACKGROUND = 3;
    
    // 相册封面
    public static final int TYPE_PLACE_COLLECTION_ICON = 4;
    
    private Uri mTempUri;
    
    public static void onAction(Activity context, int req, int type) {
        Intent intent = new Intent(context, ImageSelectAct.class);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, req);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a type, the screen closes at once with no result.
        mType = getIntent().getIntExtra("type", -1);
        if (mType == -1) {
            finish();
        } else {
            // An empty view as content means only the dialog is visible.
            setContentView(new View(this));
            showDialog(0);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Avatar is the fallback title for any other type.
        int title = R.string.dialog_avatar;
        switch (mType) {
            case TYPE_PHOTO:
                title = R.string.dialog_photo;
                break;
            case TYPE_AVATAR:
                title = R.string.dialog_avatar;
                break;
            case TYPE_BACKGROUND:
                title = R.string.dialog_background;
                break;
            case TYPE_PLACE_COLLECTION_ICON:
                title = R.string.dialog_place_collection;
                break;
        }
        // Item 0 is the camera and item 1 the gallery; the click switch depends on this order.
        return new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(new String[] { getResources().getString(R.string.dialog_photo_camera),
                        getResources().getString(R.string.dialog_photo_image) },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: onCamera(); break;
                                    case 1: onImage(); break;
                                }
                            }
                }).setOnCancelListener(this).create();
    }

    private void onCamera() {
        // The camera writes to this temporary file through EXTRA_OUTPUT, so its result intent is
        // not used to find the image.
        File temp = UploadImageFileHelper.createTempFileForCamera();
        mTempUri = Uri.fromFile(temp);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri);
        startActivityForResult(intent, REQUEST_CAMERA);
        ImagePreference.getInstance(this).setTempUri(mTempUri);
    }
    
    private void onImage() {
        Intent intent = new Intent();
        // The picker returns the chosen image's URI through data.getData().
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_IMAGE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen is dispatched on the result code first; any code other than OK or CANCELED
        // leaves it open.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case REQUEST_CAMERA:
                        mTempUri = ImagePreference.getInstance(this).getTempUri();
                        // The camera shot is also added to the gallery before editing.
                        AndroidUtil.addImageToGallery(this, mTempUri);
                        break;
                    case REQUEST_IMAGE:
                        mTempUri = data.getData();
                        break;
                    case REQUEST_EDIT:
                        // The editor's result is handled here and returns early, so the editor is
                        // not opened again.
                        onPhotoEditFinish(data);
                        return;
                }
                // Photo and background go to ImageFilterAct, with the flag true and false
                // respectively; avatar and icon go to ImageEditAct for a square crop.
                switch (mType) {
                    case TYPE_PHOTO:
                        ImageFilterAct.onAction(this, mTempUri, REQUEST_EDIT, true); 
                        break;
                    case TYPE_AVATAR: 
                        ImageEditAct.onAction(this, mTempUri, ImageEditAct.TYPE_AVATAR, REQUEST_EDIT);
                        break;
                    case TYPE_BACKGROUND:
                        ImageFilterAct.onAction(this, mTempUri, REQUEST_EDIT, false);
                        break;
                    case TYPE_PLACE_COLLECTION_ICON:
                        ImageEditAct.onAction(this, mTempUri, ImageEditAct.TYPE_PLACE_COLLECTION_ICON, REQUEST_EDIT);
                        break;
                }
                }break;
            case Activity.RESULT_CANCELED: {
                switch (requestCode) {
                    // A cancelled camera deletes its unused temporary file; any cancel, including
                    // the editor's, finishes with RESULT_CANCELED for the caller.
                    case REQUEST_CAMERA:                        
                        mTempUri = ImagePreference.getInstance(this).getTempUri();
                        File tempFile = new File(mTempUri.getPath());
                        tempFile.delete();
                        break;
                }
                finish();
                }break;
        }
    }

    public void onCancel(DialogInterface dialog) {
        finish();
    }
    
    /**
     * Every known type forwards the editor's intent, with its "file" extra, unchanged as this
     * screen's result.
     */
    private void onPhotoEditFinish(Intent intent) {
        switch (mType) {
            case TYPE_PHOTO:
            case TYPE_AVATAR:
            case TYPE_BACKGROUND:
            case TYPE_PLACE_COLLECTION_ICON:
                setResult(Activity.RESULT_OK, intent);
                break;
        }
        finish();
    }
    
    @Override
    protected void onExitActivity() {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

}
