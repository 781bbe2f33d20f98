/*
 * Shows a picked image, lets the user turn it in 90-degree steps and, for avatar and
 * collection-icon uses, choose a square crop, then writes a JPEG to a temporary upload file and
 * returns it to the caller as the "file" extra. onCreate decodes the URI in an AsyncTask with
 * downsampling. The first layout measures the crop view, and resetRect then derives the
 * image-to-view scale and crop bounds. Rotate clicks animate the ImageView and recompute those
 * bounds. Confirm posts the save work to the default handler behind a progress dialog that
 * onProcessSuccess or onProcessError dismisses. mDegree, mRealScale and mBitmap link the display
 * path to the save path.
 */
package cn.teltenor.in.android.ui.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.ImagePreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageEditAct extends BasicAct implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    public static final String TAG = "ImageEditAct";
    
    private ImageView mImage;
    
    private RelativeLayout mContent;
    
    /**
     * Sum of all rotations, and it can be negative: one left click gives -90.
     */
    private int mDegree = 0;
    
    private Uri mUri;
    
    private Bitmap mBitmap;
    
    /**
     * Size of the decoded bitmap after sampling, not of the source file.
     */
    private float mImgHeight;
    
    private float mImgWidth;
    
    private CropView mCrop;
    
    /**
     * Crop view size from layout, used as the space the image is fitted into.
     */
    private float mWidth;
    
    private float mHeight;
    
    /**
     * The image's non-limiting side expressed in view pixels.
     */
    private float mSize;
    
    private int mType;
    
    private ImageButton mLeft;
    
    private ImageButton mRight;
    
    private ImageButton mBack;
    
    private ImageButton mConfirm;
    
    private ProgressDialog mProgress;
    
    /**
     * Zero means not yet computed; it is set on the first rotate click.
     */
    private float mScale = 0;
    
    private float mRealScale = 0;
    
    private SelectorView mSelector;
    
    // 图片用途。1 - AVATAR, 2 - PHOTO
    public static final int TYPE_PHOTO = 2;
    
    /**
     * These codes differ from ImageSelectAct's, which passes these constants explicitly when it
     * opens this screen.
     */
    public static final int TYPE_AVATAR = 1;

    public static final int TYPE_BACKGROUND = 3;
    
    public static final int TYPE_PLACE_COLLECTION_ICON = 4;
    
    /**
     * The URI goes as a string extra; if no type is given, onCreate falls back to TYPE_PHOTO. The
     * result arrives in the caller's onActivityResult under the given request code.
     */
    public static void onAction(Activity context, Uri uri, int type, int request) {
        Intent intent = new Intent(context, ImageEditAct.class);
        intent.putExtra("uri", uri.toString());
        intent.putExtra("type", type);
        context.startActivityForResult(intent, request);
        context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_edit_act);
        mType = getIntent().getIntExtra("type", TYPE_PHOTO);
        mImage = (ImageView) this.findViewById(R.id.image);
        mLeft = (ImageButton) this.findViewById(R.id.left);
        mRight = (ImageButton) this.findViewById(R.id.right);
        mBack = (ImageButton) this.findViewById(R.id.back);
        mConfirm = (ImageButton) this.findViewById(R.id.confirm);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mContent = (RelativeLayout) this.findViewById(R.id.content);
        // Each global layout pass calls onGlobalLayout, which re-measures the crop view and
        // recentres the box.
        mImage.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mCrop = (CropView) this.findViewById(R.id.crop);
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(getResources().getString(R.string.photo_msg_loading));
        mProgress.setCancelable(false);
        // Hidden until layout, and only avatar and icon uses make it visible.
        mCrop.setVisibility(View.INVISIBLE);
        mProgress.show();
        if (mType == TYPE_PHOTO) addSelectView();
        mUri = Uri.parse(getIntent().getStringExtra("uri"));
        // The resolver is taken here so the background task can open the stream.
        final ContentResolver cr = getContentResolver();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                InputStream is = null;
                try {
                    is = cr.openInputStream(mUri);
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    // A bounds-only decode reads the width without allocating pixels; the stream
                    // is then closed and reopened, because that first decode has consumed it.
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, o);
                    // Target width is 640 for avatar and icon, 960 for photo and background.
                    if (mType == TYPE_AVATAR || mType == TYPE_PLACE_COLLECTION_ICON) {
                        o.inSampleSize = calculateInSampleSize(o, 640);
                    } else {
                        o.inSampleSize = calculateInSampleSize(o, 960);
                    }
                    o.inJustDecodeBounds = false;
                    is.close();
                    is = cr.openInputStream(mUri);
                    mBitmap = BitmapFactory.decodeStream(is, null, o);
                    mImgHeight = mBitmap.getHeight();
                    mImgWidth = mBitmap.getWidth();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the activity is finished without a result.
                    onImageLoadingFinish(false);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                onImageLoadingFinish(true);
            }
            
        }.execute();
        
    }
    
    /**
     * Only the width is considered, and the ratio is rounded: 2000 wide against 960 gives 2.08, so
     * 2; 1500 gives 1.56, also 2; anything up to reqWidth gives 1.
     */
    public static int calculateInSampleSize(
        BitmapFactory.Options options, int reqWidth) {
        int w = options.outWidth;
        int inSampleSize = 1;

        if (w > reqWidth) {
            inSampleSize = Math.round((float) w / (float) reqWidth);
        }
        return inSampleSize;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoded pixels when the screen closes.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
    
    private void addSelectView() {
        mSelector = new SelectorView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mContent.addView(mSelector, lp);
    }
    
    /**
     * On failure, finishing without setResult leaves the caller with RESULT_CANCELED.
     */
    public void onImageLoadingFinish(boolean isSuccess) {
        if (isSuccess) {
            mImage.setImageBitmap(mBitmap);
        } else {
            finish();
        }
    }

    /**
     * The box is centred by reset before resetRect sets the bounds, so it is not clamped to them
     * until the first drag.
     */
    public void onGlobalLayout() {
        if (mType == TYPE_AVATAR || mType == TYPE_PLACE_COLLECTION_ICON) mCrop.setVisibility(View.VISIBLE);
        mWidth = mCrop.getWidth();
        mHeight = mCrop.getHeight();
        mCrop.reset();
        mProgress.dismiss();
        resetRect();
    }
    
    private void resetRect() {
        // Even quarter turns give 0 and odd ones give 1 or -1 (-90 gives -1, 270 gives 1), which
        // is why the test is against 0.
        int flag = mDegree / 90 % 2;
        if (flag == 0) {
            // A cross-multiplied comparison of aspect ratios: it is true when the image is
            // relatively taller than the view.
            if (mImgHeight * mWidth > mImgWidth * mHeight) {
                // The image fits the view by its limiting side. mRealScale is the number of image
                // pixels per view pixel, so a 1200-tall image in a 600-tall view gives 2, and a
                // 800-wide image gives an mSize of 400.
                mRealScale = mImgHeight / mHeight;
                mSize = mImgWidth / mRealScale;
                // The bounds are a strip of width mSize centred horizontally at full height: a
                // 600-wide view with an mSize of 400 gives x from 100 to 500.
                mCrop.setRect((mWidth - mSize) / 2, (mWidth - mSize) / 2 + mSize, 0, mHeight);
            } else {
                mRealScale = mImgWidth / mWidth;
                mSize = mImgHeight / mRealScale;
                // The same idea with a full-width strip centred vertically.
                mCrop.setRect(0, mWidth, (mHeight - mSize) / 2, (mHeight - mSize) / 2 + mSize);
            }
        } else {
            // When rotated, the width and height swap roles, so the image width is matched against
            // the view height.
            if (mImgWidth * mWidth > mImgHeight * mHeight) {
                mRealScale = mImgWidth / mHeight;
                mSize = mImgHeight / mRealScale;
                mCrop.setRect((mWidth - mSize) / 2, (mWidth - mSize) / 2 + mSize, 0, mHeight);
            } else {
                mRealScale = mImgHeight / mWidth;
                mSize = mImgWidth / mRealScale;
                mCrop.setRect(0, mWidth, (mHeight - mSize) / 2, (mHeight - mSize) / 2 + mSize);
            }
        }
    }
    
    /**
     * Left and right set the rotation step; confirm and back return early.
     */
    public void onClick(View v) {
        int xDegree = 0;
        switch (v.getId()) {
            case R.id.left:
                xDegree = -90;
                break;
            case R.id.right:
                xDegree = 90;
                break;
            case R.id.confirm:
                // Photo and background save the whole image; avatar is cropped to 360 px and
                // collection icon to 180 px.
                if (mType == TYPE_PHOTO || mType == TYPE_BACKGROUND) {
                    saveImage();
                } else {
                    if (mType == TYPE_AVATAR) {
                        saveAvatar(360);
                    } else {
                        saveAvatar(180);
                    }
                }
                return;
            case R.id.back:
                finish();
                return;
            default:
                break;
        }
        // Computed once, from the first measured ImageView size, as the ratio that makes the
        // turned image fit the crop area: a crop height of 800 and an ImageView width of 480 give
        // about 1.67.
        if (mScale == 0) {
            if (mImgWidth > mImgHeight) {
                mScale = mHeight / mImage.getWidth();
            } else {
                mScale = mWidth / mImage.getHeight();
            }
        }
        AnimationSet set = new AnimationSet(false);
        RotateAnimation ra = new RotateAnimation(mDegree, mDegree + xDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(500);
        ScaleAnimation sa;
        // From an even quarter turn the image scales from 1 to mScale, and from an odd one back to
        // 1, so the scale alternates with each turn.
        if (mDegree / 90 % 2 == 0) {
            sa = new ScaleAnimation(1, mScale, 1, mScale,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            sa = new ScaleAnimation(mScale, 1, mScale, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        sa.setDuration(500);
        set.addAnimation(sa);
        set.addAnimation(ra);
        // Fill-after keeps the final angle and scale, because the bitmap shown in the ImageView is
        // never rotated itself.
        set.setFillAfter(true);
        mImage.startAnimation(set);
        // The animation is built from the old angle, while resetRect below needs the new one.
        mDegree += xDegree;
        if (mCrop != null) {
            resetRect();
            mCrop.reset();
        }
    }
    
    private void saveImage() {
        // Background always uses level 0; photos read the level from ImagePreference.
        int photoQuality = mType == TYPE_BACKGROUND ? 0
                : ImagePreference.getInstance(this).getPhotoUploadQuality();
        final File file = UploadImageFileHelper.createTempFileForUpload();
        final int qualityLevel = photoQuality;
        getDefaultHandler().post(new Runnable() {
            public void run() {
                float scale = 1.0f;
                int quality = 80;
                try {
                    // Each level caps the width at 960, 640 or 480 with JPEG quality 80, 60 or 60;
                    // a width of 1280 at level 1 gives scale 0.5. An unknown level keeps scale 1
                    // and quality 80.
                    switch (qualityLevel) {
                        // 标准
                        case 0:
                            scale = mImgWidth < 960 ? 1 : 960 / mImgWidth;
                            quality = 80;
                            break;
                        // 中等
                        case 1:
                            scale = mImgWidth < 640 ? 1 : 640 / mImgWidth;
                            quality = 60;
                            break;
                        // 低
                        case 2:
                            scale = mImgWidth < 480 ? 1 : 480 / mImgWidth;
                            quality = 60;
                            break;
                    }
                    Matrix matrix = new Matrix();
                    // Rotation comes first and scaling second, both applied in one filtered
                    // createBitmap.
                    matrix.postRotate(mDegree);
                    matrix.postScale(scale, scale);
                    Bitmap resizeBit = Bitmap.createBitmap(
                        mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    resizeBit.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                    bos.flush();
                    bos.close();
                    onProcessSuccess(file);
                } catch (Exception e) {
                     onProcessError();
                } catch (Error e) {
                     onProcessError();
                }
            }
        });
        // This replaces the loading dialog field, so both callbacks dismiss this processing
        // dialog.
        mProgress = ProgressTools.showProgressDialog(this, R.string.photo_msg_processing);
    }
    
    private void onProcessError() {
        mProgress.dismiss();
    }
    
    /**
     * The File goes as a Serializable extra; ImageSelectAct forwards this intent to its own
     * caller.
     */
    private void onProcessSuccess(File file) {
        mProgress.dismiss();
        Intent intent = new Intent();
        intent.putExtra("file", file);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    /**
     * The whole bitmap is rotated by mDegree, then the crop box is converted from view pixels to
     * bitmap pixels with mRealScale and scaled to size by size. For example, a 200 px box with
     * mRealScale 2 cuts 400 source pixels, scaled by 360/400 = 0.9.
     */
    private void saveAvatar(final int size) {
        final File file = UploadImageFileHelper.createTempFileForUpload();
        getDefaultHandler().post(new Runnable() {
            public void run() {
                try {
                    Rect rect = mCrop.getRect();
                    Matrix matrix = new Matrix();
                    matrix.postRotate(mDegree);
                    Bitmap rotateBit = Bitmap.createBitmap(mBitmap, 0, 0, (int) mImgWidth, (int) mImgHeight, matrix, true);
                    Matrix matrix1 = new Matrix();
                    matrix1.postScale((float) size / (float) (rect.getW() * mRealScale),
                            (float) size / (float) (rect.getH() * mRealScale));
                    Bitmap newBit = Bitmap.createBitmap(rotateBit, (int) (rect.getX() * mRealScale),
                            (int) (rect.getY() * mRealScale), (int) (rect.getW() * mRealScale),
                            (int) (rect.getH() * mRealScale), matrix1, true);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    // Quality 100, since the output is already small.
                    newBit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    onProcessSuccess(file);
                } catch (Exception e) {
                    onProcessError();
                } catch (Error e) {
                    onProcessError();
                }
            }
        });
        mProgress = ProgressTools.showProgressDialog(this, R.string.photo_msg_processing);
    }
    
    @Override
    protected void onExitActivity() {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

}
