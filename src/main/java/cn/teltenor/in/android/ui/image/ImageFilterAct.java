/*
 * Lets the user preview filter effects on a picked image, rotate it, choose an upload quality, and
 * then writes the result to a JPEG temp file that is returned to the caller. onAction starts the
 * screen with the image URI and a quality flag. onCreate reads them and decodes a downscaled
 * bitmap in ImageLoadTask; only after that do the listeners and the filter gallery get wired. A
 * gallery click renders the effect through the image SDK on a worker thread, caches it in the
 * image loader's memory cache and shows it on the UI thread. Confirm posts SaveImage, which
 * rotates, scales and compresses the current bitmap and hands the file back.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.ImagePreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.Logs;
import cn.teltenor.in.android.tools.PhotoUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.FilterImageView;
import cn.teltenor.in.android.ui.common.QualitySelectView;
import cn.teltenor.in.android.ui.tools.ProgressTools;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import us.pinguo.androidsdk.PGGLSurfaceView;
import us.pinguo.androidsdk.PGImageSDK;

/**
 * Screen state lives in the fields below and is shared by the listeners, the render thread
 * callback and SaveImage.
 */
public class ImageFilterAct extends BasicAct {
    public static final String TAG = "ImageFilterAct";

    /**
     * Parallel to sFilterEffect: the icon at index i stands for the effect at index i, so both
     * arrays must keep the same length and order.
     */
    private static int[] sFiltersImage = {
            R.drawable.icon_filter_0,
            R.drawable.icon_filter_1,
            R.drawable.icon_filter_2,
            R.drawable.icon_filter_3,
            R.drawable.icon_filter_4,
            R.drawable.icon_filter_5,
            R.drawable.icon_filter_6,
            R.drawable.icon_filter_7,
            R.drawable.icon_filter_8,
    };
    /**
     * Index of the highlighted gallery icon; FilterAdapter compares each position against it when
     * it draws.
     */
    private int mSelectedEffectPosision = 0;
    /**
     * Effect names are passed to the SDK as "Effect=" plus the name; index 0 means no effect, and
     * choosing it shows mOriginalBitmap directly.
     */
    private static String[] sFilterEffect = {
            "Normal",
            "C360_LOMO_Greenish",
            "C360_LOMO_Recall",
            "C360_LOMO_Leaf",
            "C360_Retro_Hazy",
            "C360_Retro_Blue",
            "C360_Sketch_BW",
            "C360_Sketch_ColorMul",
            "C360_Funny_Pop1"
    };
    private ProgressDialog mProgressDialog;
    private PGGLSurfaceView mViewPGSurface;
    private View mViewContainer;
    private ImageView mViewImage;
    private ViewGroup mViewSurfaceContainer;
    private View mViewCamera360;
    private Gallery mGalleryFilter;
    private ImageButton mButtonConfirm;
    private ImageButton mButtonCancel;
    private ImageButton mButtonRotate;
    private QualitySelectView mViewQualitySelector;
    private Button mButtonQuality;
    /**
     * Decoded source image; every effect is rendered from it, so effects never stack on each
     * other.
     */
    private Bitmap mOriginalBitmap;
    /**
     * Last rendered effect bitmap; SaveImage uses it only while the selected effect is not index
     * 0.
     */
    private Bitmap mAppliedEffectBitmap;
    /**
     * Null until the first gallery click, so that first click always counts as a change, even on
     * index 0.
     */
    private String mSelectedEffect;
    /**
     * Grows by 90 on each rotate tap and is never wrapped; SaveImage rotates by this full amount.
     */
    private int mCurrentRotateDegree = 0;
    /**
     * Switches between 1 and the fit scale on every rotate, since the image alternates between
     * upright and sideways.
     */
    private float mCurrentScale = 1;
    private ImageLoadTask mImageLoadTask = null;
    /**
     * Decides whether the gallery, the external link and all SDK calls are used at all.
     */
    private boolean mIsFilterAvailable = false;
    private boolean mQualitySelectEnable = false;
    private Quality mSelectedQuality = Quality.High;
    private QualitySelectView.OnQualitySelectedListener mOnQualitySelectedListener = new QualitySelectView.OnQualitySelectedListener() {
        @Override
        public void onQualitySelected(Quality quality) {
            // The chosen type is saved in the preference, so the next start with quality selection
            // enabled begins with it.
            mSelectedQuality = quality;
            ImagePreference.getInstance(ImageFilterAct.this).setPhotoUploadQuality(quality.getType());
            setupQualityButton();
        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_rotate:
                    rotateImage();
                    break;
                case R.id.camera360:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.camera360.com/download.php?os=android&v=sdk"));
                    startActivity(intent);
                    break;
                case R.id.btn_quality:
                    toggle(!mViewQualitySelector.isShown(), mViewQualitySelector);
                    break;
                case R.id.btn_cancel:
                    // No result is set here, so the caller receives the platform's cancelled
                    // result code.
                    ImageFilterAct.this.finish();
                    break;
                case R.id.btn_confirm:
                    // Saving runs through the default handler; the dialog is dismissed in
                    // onImageSaved or when the file write fails.
                    getDefaultHandler().post(new SaveImage());
                    mProgressDialog = ProgressTools.showProgressDialog(ImageFilterAct.this, R.string.photo_msg_processing);
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener mOnGalleryItemClickLitstener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click on the already selected effect does nothing.
            if (!sFilterEffect[position].equals(mSelectedEffect)) {
                // MakeEffect reads the current SDK instance, which onPause destroys, so it is
                // created again here if needed before any rendering.
                initPGSDK();
                mSelectedEffect = sFilterEffect[position];
                mSelectedEffectPosision = position;
                FilterAdapter adapter = (FilterAdapter) mGalleryFilter.getAdapter();
                // Redraws the icons so the highlight follows mSelectedEffectPosision.
                adapter.notifyDataSetChanged();
                if (sFilterEffect[0].equals(mSelectedEffect)) {
                    mViewImage.setImageBitmap(mOriginalBitmap);
                } else {
                    // A rendered effect is cached per image and effect; a live cached bitmap is
                    // reused instead of rendering again.
                    Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(effectCacheKey(mSelectedEffect));
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mAppliedEffectBitmap = bitmap;
                        mViewImage.setImageBitmap(bitmap);
                        return;
                    }
                    // Rendering runs off the UI thread; RenderAction posts the finished bitmap
                    // back to the image view.
                    new Thread(new MakeEffect(mSelectedEffect)).start();
                }
            }
        }
    };

    /**
     * The URI travels as a string extra; a saved image comes back as a "file" extra with RESULT_OK
     * through onImageSaved.
     */
    public static void onAction(Activity activity, Uri attachment, int requestCode, boolean isQualitySelectEnable) {
        Intent intent = new Intent(activity, ImageFilterAct.class);
        intent.putExtra("uri", attachment.toString());
        intent.putExtra("qualitySelectEnable", isQualitySelectEnable);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_filter_act);
        // Filters are only offered when the reported Android version code is above 8.
        mIsFilterAvailable = AndroidUtil.getAndroidVersionCode() > 8;
        mQualitySelectEnable = getIntent().getBooleanExtra("qualitySelectEnable", false);
        if (mQualitySelectEnable) {
            int type = ImagePreference.getInstance(this).getPhotoUploadQuality();
            // An unknown stored type makes valueOf return null, and the default High is kept.
            Quality quality = Quality.valueOf(type);
            if (quality != null) {
                mSelectedQuality = quality;
            }
        }
        setupViews();
        setupQualityButton();
        mGalleryFilter.setSelected(false);
        Uri attachment = Uri.parse(getIntent().getStringExtra("uri"));
        // Kept in a field so onDestroy can cancel a load that is still running.
        mImageLoadTask = new ImageLoadTask();
        mImageLoadTask.execute(attachment);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The SDK instance is released whenever the screen pauses; initPGSDK creates it again on
        // the next gallery click.
        if (mIsFilterAvailable) {
            if (PGImageSDK.getCurrentInstance() != null) {
                PGImageSDK.destoryInstance();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes AsyncTask skip onPostExecute, so a load that finishes late does not
        // touch a destroyed screen.
        if (mImageLoadTask != null && !mImageLoadTask.isCancelled()) {
            mImageLoadTask.cancel(true);
        }
        super.onDestroy();
    }

    private String effectCacheKey(String effect) {
        return getIntent().getStringExtra("uri") + "_" + effect;
    }

    /**
     * Creates the SDK only while no current instance exists, giving it a new GL surface view that
     * fills the surface container.
     */
    private void initPGSDK() {
        if (mIsFilterAvailable) {
            if (PGImageSDK.getCurrentInstance() == null) {
                mViewPGSurface = new PGGLSurfaceView(this);
                ViewGroup.LayoutParams vl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mViewSurfaceContainer.addView(mViewPGSurface, vl);

                PGImageSDK.createInstance(this, "YOUR_PGIMAGESDK_KEY", mViewPGSurface);
            }
        }
    }

    private void setupViews() {
        mViewContainer = findViewById(R.id.container);
        mViewCamera360 = findViewById(R.id.camera360);
        mButtonConfirm = (ImageButton) findViewById(R.id.btn_confirm);
        mButtonCancel = (ImageButton) findViewById(R.id.btn_cancel);
        mButtonRotate = (ImageButton) findViewById(R.id.btn_rotate);
        mButtonQuality = (Button) findViewById(R.id.btn_quality);
        mGalleryFilter = (Gallery) findViewById(R.id.gallery_filter);
        mViewImage = (ImageView) findViewById(R.id.image);
        mViewQualitySelector = (QualitySelectView) findViewById(R.id.quality_select);
        mViewSurfaceContainer = (ViewGroup) findViewById(R.id.surface_contianer);
        // With filters unavailable the gallery is gone, so no effect can be picked and no SDK call
        // is made.
        if (!mIsFilterAvailable) {
            mGalleryFilter.setVisibility(View.GONE);
            mViewCamera360.setVisibility(View.INVISIBLE);
        }
        if (!mQualitySelectEnable) {
            mButtonQuality.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Shows the letter of the current quality on the quality button.
     */
    private void setupQualityButton() {
        if (mSelectedQuality != null) {
            switch (mSelectedQuality) {
                case High:
                    mButtonQuality.setText(R.string.selector_h);
                    break;
                case Mid:
                    mButtonQuality.setText(R.string.selector_m);
                    break;
                case Low:
                    mButtonQuality.setText(R.string.selector_l);
                    break;
            }
        }
    }

    /**
     * Called only from onImageLoaded, so none of these buttons or gallery clicks act before
     * mOriginalBitmap is set.
     */
    private void setupViewsListener() {
        mViewCamera360.setOnClickListener(mOnClickListener);
        mButtonConfirm.setOnClickListener(mOnClickListener);
        mButtonCancel.setOnClickListener(mOnClickListener);
        mButtonRotate.setOnClickListener(mOnClickListener);
        mButtonQuality.setOnClickListener(mOnClickListener);
        mViewQualitySelector.setOnQualitySelectedListener(mOnQualitySelectedListener);
        mGalleryFilter.setOnItemClickListener(mOnGalleryItemClickLitstener);
    }

    private void onImageLoaded() {
        setupViewsListener();
        mGalleryFilter.setAdapter(new FilterAdapter());
    }

    /**
     * The File goes in as a Serializable extra; the activity then closes with RESULT_OK.
     */
    private void onImageSaved(File file) {
        mProgressDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("file", file);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void rotateImage() {
        RotateAnimation ra = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(500);
        ra.setFillAfter(true);
        // The view keeps its earlier rotation through fill-after, so each new animation starts at
        // the old angle and ends 90 degrees further on.
        int fdegree = mCurrentRotateDegree;
        mCurrentRotateDegree = fdegree + 90;
        int tdegree = mCurrentRotateDegree;
        AnimationSet animationSet = new AnimationSet(false);
        RotateAnimation ms = new RotateAnimation(fdegree, tdegree, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ms.setDuration(500);
        float canvasWidth = mViewContainer.getWidth();
        float canvasHeight = mViewContainer.getHeight();
        float imageWidth = mViewImage.getWidth();
        float imageHeight = mViewImage.getHeight();
        // Scale that fits the image into the container once it is turned sideways
        float scale = imageWidth > imageHeight ? canvasHeight / imageWidth : canvasWidth / imageHeight;
        // Example: a 480x600 container and a 480x360 image give scale 600/480 = 1.25; the first
        // tap animates from 1 to 1.25, the second from 1.25 back to 1.
        float fs = mCurrentScale == 1 ? 1 : scale;
        float ts = mCurrentScale == 1 ? scale : 1;
        ScaleAnimation sa = new ScaleAnimation(fs, ts, fs, ts, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(500);
        animationSet.addAnimation(sa);
        animationSet.addAnimation(ms);
        animationSet.setFillAfter(true);
        mViewImage.startAnimation(animationSet);
        // Records where the scale ended so the next tap reverses it.
        mCurrentScale = ts;
    }

    /**
     * Quality stored in preferences by type, with getValue giving the JPEG quality that SaveImage
     * uses.
     */
    public enum Quality {
        High(0),
        Mid(1),
        Low(2);

        private int mType;

        private Quality(int type) {
            this.mType = type;
        }

        public int getType() {
            return mType;
        }

        /**
         * High keeps the default 80; Mid gives 60 and Low gives 40.
         */
        public int getValue() {
            int value = 80;
            switch (this) {
                case Mid:
                    value = 60;
                    break;
                case Low:
                    value = 40;
                    break;
            }
            return value;
        }

        /**
         * Maps a stored type back to a constant; any value other than 0, 1 or 2 gives null.
         */
        public static Quality valueOf(int type) {
            Quality quality = null;
            switch (type) {
                case 0:
                    quality = High;
                    break;
                case 1:
                    quality = Mid;
                    break;
                case 2:
                    quality = Low;
                    break;
            }
            return quality;
        }
    }

    /**
     * SDK render step for one effect; it runs on the SDK's side, away from the UI thread, and
     * reports back only through the cache and a post to the image view.
     */
    public class RenderAction implements PGImageSDK.PGSDKRenderAction {

        private String mEffect;

        public RenderAction(String effect) {
            mEffect = effect;
        }

        @Override
        public void renderAction() {
            Logs.zk_debug("render action.");
            PGImageSDK sdk = PGImageSDK.getCurrentInstance();
            sdk.ra_setRenderType(PGImageSDK.EM_MAKE_TYPE.RENDER_NORMAL);
            // Always starts from mOriginalBitmap as JPEG bytes, not from the current effect
            // bitmap.
            byte[] bytes = PhotoUtil.convertBitmapToJpegBytes(mOriginalBitmap);
            // Each SDK step runs only if the step before it succeeded; the first failure is logged
            // and no bitmap is made.
            if (!sdk.ra_setImageFromJPEG(0, bytes, bytes.length)) {
                Logs.zk_debug("setImage failed");
            } else if (!sdk.ra_adjustImage(0, false, 0, -1, -1, -1, -1, false, false, 800)) {
                Logs.zk_debug("adjustImage failed");
            } else if (!sdk.ra_setEffect("Effect=" + mEffect)) {
                Logs.zk_debug("setEffect failed");
            } else if (!sdk.ra_make()) {
                Logs.zk_debug("make failed");
            } else {
                PGImageSDK.PGColorBuffer colorBuffer = sdk.ra_getMakedImage2Buffer();
                if (colorBuffer != null) {
                    int width = colorBuffer.getImageWidth();
                    int height = colorBuffer.getImageHeight();
                    final Bitmap bitmap = Bitmap.createBitmap(colorBuffer.getColorBuffer(), width, height, Bitmap.Config.RGB_565);
                    // Cached under the same key the gallery click checks, so picking this effect
                    // again later shows it without rendering.
                    ImageLoader.getInstance().getMemoryCache().put(effectCacheKey(mEffect), bitmap);
                    mViewImage.post(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have picked another effect while this one rendered;
                            // only a result that is still selected gets shown.
                            if (mEffect.equals(mSelectedEffect)) {
                                mAppliedEffectBitmap = bitmap;
                                new ApplyEffectBitmap().run();
                            }
                        }
                    });
                }
                Logs.zk_debug("renderAction() complete.");
            }
        }
    }

    /**
     * Decodes the image from the URI at a reduced size, off the UI thread.
     */
    private class ImageLoadTask extends AsyncTask<Uri, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Uri... params) {
            int maxSize = 640;
            Bitmap bitmap = null;
            InputStream input = null;
            Uri attachment = params[0];
            try {
                ContentResolver resolver = getContentResolver();
                input = resolver.openInputStream(attachment);
                BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
                onlyBoundsOptions.inJustDecodeBounds = true;
                // The first pass reads only the dimensions, so the sample size can be worked out
                // before any pixels are decoded.
                BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
                onlyBoundsOptions.inSampleSize = calculateInSampleSize(onlyBoundsOptions, maxSize);
                onlyBoundsOptions.inJustDecodeBounds = false;
                // The bounds pass has used up the stream, so it is closed and opened again for the
                // real decode.
                input.close();
                input = resolver.openInputStream(attachment);
                bitmap = BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Any failure to open or decode leaves the bitmap null, and the screen then closes
            // without setting a result.
            if (bitmap == null) {
                ImageFilterAct.this.finish();
            } else {
                mOriginalBitmap = bitmap;
                mViewImage.setImageBitmap(bitmap);
                onImageLoaded();
            }
        }

        /**
         * Uses width only. Example: a 2000 pixel wide image with a limit of 640 gives round(3.125)
         * = 3; widths up to 640 keep 1.
         */
        private int calculateInSampleSize(BitmapFactory.Options options, int width) {
            final int originalWidth = options.outWidth;
            int inSampleSize = 1;
            if (originalWidth > width) {
                inSampleSize = Math.round((float) originalWidth / width);
            }
            return inSampleSize;
        }
    }

    /**
     * Runs one render of the given effect through the current SDK instance; it is started on its
     * own thread by the gallery click.
     */
    private class MakeEffect implements Runnable {

        private String mEffect;

        public MakeEffect(String effect) {
            mEffect = effect;
        }

        @Override
        public void run() {
            PGImageSDK.getCurrentInstance().renderAction(new RenderAction(mEffect),
                    true);
        }
    }

    /**
     * Shows mAppliedEffectBitmap unless the selection has gone back to index 0 in the meantime.
     */
    private class ApplyEffectBitmap implements Runnable {
        @Override
        public void run() {
            if (!sFilterEffect[0].equals(mSelectedEffect)) {
                if (mAppliedEffectBitmap != null) {
                    mViewImage.setImageBitmap(mAppliedEffectBitmap);
                }
            }
        }
    }

    /**
     * Builds the final image and writes it to a temp upload file as JPEG.
     */
    private class SaveImage implements Runnable {
        @Override
        public void run() {
            File file = UploadImageFileHelper.createTempFileForUpload();
            if (mSelectedQuality != null) {
                float scale = 1;
                int quality = mSelectedQuality.getValue();
                // An effect counts only once its bitmap exists; a render still running means the
                // original is saved.
                boolean isFilterApplied = !sFilterEffect[0].equals(mSelectedEffect) && mAppliedEffectBitmap != null;
                Bitmap bitmap = isFilterApplied ? mAppliedEffectBitmap : mOriginalBitmap;
                // Only shrinks, never enlarges. Example: High with a 1280 pixel width gives
                // 960/1280 = 0.75; an 800 pixel width keeps scale 1.
                switch (mSelectedQuality) {
                    case High:
                        if (bitmap.getWidth() >= 960) {
                            scale = 960f / bitmap.getWidth();
                        }
                        break;
                    case Mid:
                        if (bitmap.getWidth() >= 640) {
                            scale = 640f / bitmap.getWidth();
                        }
                        break;
                    case Low:
                        if (bitmap.getWidth() >= 480) {
                            scale = 480f / bitmap.getWidth();
                        }
                        break;
                }
                Matrix matrix = new Matrix();
                // The rotation is applied first and the scale after it, with filtering on, so the
                // saved image matches the turned preview.
                matrix.postRotate(mCurrentRotateDegree);
                matrix.postScale(scale, scale);
                Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    // The quality value from getValue (80, 60 or 40) is the JPEG compression
                    // quality.
                    resizeBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                    bos.flush();
                    onImageSaved(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Feeds the filter icons to the gallery and marks the selected one.
     */
    private class FilterAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new FilterImageView(ImageFilterAct.this);
            }
            // The highlight follows mSelectedEffectPosision, so notifyDataSetChanged is enough to
            // move it.
            boolean selected = mSelectedEffectPosision == position;
            FilterImageView coverImageView = (FilterImageView) convertView;
            coverImageView.setFilterSelected(selected);
            ImageView imageView = coverImageView.getFilterImageView();
            imageView.setImageResource(getItem(position));

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Every item has id 0; the click listener works from the position, not the id.
            return 0;
        }

        @Override
        public Integer getItem(int position) {
            // Returns the drawable resource id, which getView loads into the icon.
            return sFiltersImage[position];
        }

        @Override
        public int getCount() {
            return sFiltersImage.length;
        }
    }
}
