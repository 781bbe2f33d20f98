/*
 * Keeps one shared controller that puts a camera preview view into the launch activity's window
 * and runs photo and video capture through it. The preview exists only after setWindow has run its
 * posted work on the UI thread. captureImage, startVideoCapture, stopVideoCapture and
 * releaseCamera then post their work to the UI thread and act on that same preview. A photo
 * arrives in onPictureTaken, which rescales, encodes and writes it, then passes the final path to
 * the native callback when one is set. Format, size and quality settings live in static fields
 * here or in PreviewView, so they outlast a single capture.
 */
package com.talridex.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.talridex.activity.LaunchActivity;
import com.talridex.base.BaseConstant;
import com.talridex.view.PreviewView;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * 调用camera，执行拍照，录像
 * 
 */
public final class CameraController implements Camera.PictureCallback, BaseConstant {
    /** 图片模式 */
    public final static int PICTUREMODE = 0;
    /** 视频模式 */
    public final static int VIDEOMODE = 1;
    // 设置清晰度模式
    /** 最差摄像图像模式，对应分辨率为min */
    public final static int XF_CAMERA_MIN = 0;
    /** 中等摄像图像模式，对应分辨率为mid */
    public final static int XF_CAMERA_MID = 1;
    /** 最好摄像图像模式，对应分辨率为max */
    public final static int XF_CAMERA_MAX = 2;
    /**
     * 图片保存的路徑
     */
    private String imagePath;
    /**
     * 与imageFormat配合使用，是否按照低分辨率的方式保存图片
     */
    private boolean isLowResolution;
    /**
     * 返回拍摄图片的格式
     */
    private static String pictureFormat;
    /**
     * 保存图片的压缩格式
     */
    Bitmap.CompressFormat compressFormat;
    /**
     * 返回视频拍摄的格式
     */
    private static String videoFormat;
    /**
     * Cmaera的位置和长宽
     */
    private int x;
    private int y;
    private int w;
    private int h;
    /**
     * 图片的分辨率
     */
    private Camera.Size pictureSize;
    /**
     * 视频等内容的单实例
     */
    private static CameraController controller = null;
    /**
     * 拍摄的预览页面，是加在view层的内容
     */
    private PreviewView preview;
    /**
     * 运行camera的Activity
     */
    private Activity activity;
    /**
     * 加载页面的容器
     */
    private ViewGroup viewContainer;
    /**
     * 保存视频文件的路徑
     */
    private String videoFilePath;
    /**
     * 视频文件存储的最大长度
     */
    private int maxDuration;

    /**
     * 摄像图像回调函数
     */
    private int cameraCaptureCallback;

    /**
     * 获得调用camera的单实例
     * 
     * @return Camera的controlelr单实例
     */
    public static CameraController getInstance() {
        // The first call creates the instance and binds it to LaunchActivity's instance; every
        // later UI-thread post goes through that activity.
        if (controller == null) {
            controller = new CameraController();
            controller.activity = LaunchActivity.getInstance();
        }
        return controller;
    }

    /**
     * 在woindow层添加一个camera
     * 
     * @param x
     *            向右偏移
     * @param y
     *            向下偏移
     * @param w
     *            宽度
     * @param h
     *            高度
     */
    public void setWindow(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;

        // Views may only be changed on the UI thread, so the layout work is posted. The x, y, w
        // and h inside the runnable are the method's parameters, which shadow the fields.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LaunchActivity activity = LaunchActivity.getInstance();
                // 获取了应用的主窗口;
                viewContainer = activity.getViewContainer();

                // Removing the existing preview before adding it again keeps a single preview in
                // the container and applies the new bounds. AbsoluteLayout.LayoutParams takes
                // width and height first, then x and y.
                if (preview == null) {
                    // 如果为空，则创建新的预览页面
                    preview = new PreviewView(activity);
                } else {
                    // 如果不为空，则将原有的移除
                    viewContainer.removeView(preview);
                }
                viewContainer.addView(preview, new AbsoluteLayout.LayoutParams(w, h, x, y));
            }
        });
    }

    /**
     * 拍摄相片
     * 
     * @param imagePath 照片保存地址
     * @param isLowResolution 是否按照低分辨率的方式保存
     */
    public void captureImage(String imagePath, boolean isLowResolution) {
        this.imagePath = imagePath;
        // When setMediaFormat has set a picture format, its suffix replaces the path's own, e.g.
        // "a/b.jpg" with "png" becomes "a/b.png". onPictureTaken later chooses the encoder from
        // this suffix.
        if (pictureFormat != null) {
            this.imagePath = changeSuffix(imagePath, pictureFormat); 
        }
        this.isLowResolution = isLowResolution;
        // The result arrives later in onPictureTaken, which reads the imagePath and
        // isLowResolution fields stored above. A second call before then overwrites them.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 通过预览页面拍摄照片
                preview.capture(CameraController.this);
            }
        });
    }
    
    /**
     * 设置摄像图像回调函数
     * @param callback 摄像图像回调函数
     */
    public void setCameraCaptureCallback(int callback){
        // 0 means no callback is set. onPictureTaken calls the native callback only when this is
        // nonzero, and startVideoCapture passes it on to the preview.
        this.cameraCaptureCallback = callback;
    }

    /**
     * 释放camera从而使别的程序可以调用camera
     */
    public void releaseCamera() {
        // Only the view is detached; the preview reference is kept, so a later setWindow adds the
        // same PreviewView again.
        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // 把preview去掉，并且关闭preview里调用的camera
                viewContainer.removeView(preview);
            }
        });
    }

    /**
     * 启动视频录像
     * 
     * @param videoFilePath
     *            视频文件保存路径
     * @param maxDuration
     *            视频文件最大长度
     */
    public void startVideoCapture(String videoFilePath, int maxDuration) {
        this.videoFilePath = videoFilePath;
        // setMediaFormat stores only "mp4" or "3gp" here, so the path ends in one of those when a
        // video format is set.
        if (videoFormat != null) {
            this.videoFilePath = changeSuffix(videoFilePath, videoFormat);
        }
        this.maxDuration = maxDuration;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fields are read through CameraController.this because the parameter names
                // shadow them, and only the fields hold the path after changeSuffix.
                preview.startVideoCapture(cameraCaptureCallback, CameraController.this.videoFilePath,
                        CameraController.this.maxDuration);
            }
        });
    }
    /**
     * 停止视频录像
     */
    public void stopVideoCapture() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                preview.stopVideoCapture();
            }
        });
    }

    /**
     * 拍摄回调
     * 
     * @param data
     *            JPEG image data
     * @param camera
     *            拍摄的camera对象
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The preview is restarted first because an Android camera stops its preview after taking
        // a picture.
        camera.startPreview();
        Bitmap imageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // 如果已经设置的分辨率，则将拍摄到的图片调成指定的分辨率
        if (pictureSize != null) {
            // The image is stretched to the exact size set by setResolution, whatever the aspect
            // ratio. Filter false gives nearest-neighbour sampling.
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, pictureSize.width, pictureSize.height,
                    false);
        }
        // The suffix chooses the encoder. ".png" or ".PNG" gives PNG; ".jpg" or ".JPG" keeps JPEG
        // and the path. Any other suffix is replaced, e.g. "shot.jpeg" becomes "shot.jpg".
        compressFormat = Bitmap.CompressFormat.JPEG;
        if (imagePath.endsWith(".png") || imagePath.endsWith(".PNG")) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (imagePath.endsWith(".jpg") || imagePath.endsWith(".JPG")) {
            // 保持原路径
        } else{
            // With no extension in the file name, changeSuffix appends ".jpg" to the path.
            imagePath = changeSuffix(imagePath, "jpg");
        }

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imagePath));
            // The quality value is a hint to the encoder; PNG is lossless and ignores it.
            int imageQuality = isLowResolution ? 40 : 80;
            imageBitmap.compress(compressFormat, imageQuality, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            // On a write failure no callback is made, so the caller is not told that the capture
            // failed; the camera stays with the preview.
            e.printStackTrace();
            return;
        }
        // The path passed on is the one actually written, including any suffix change above.
        if (cameraCaptureCallback != 0) {
            cameraCaptureCallback(cameraCaptureCallback, imagePath);
        }
    }
    /**
     * 设置媒体格式
     * @param mediaType 媒体(图像或者视频)
     * @param format 格式
     * @return 0-成功；-1 失败
     */
    public int setMediaFormat(int mediaType, String format) {
        int result = 0;
        // Picture formats are stored without any check. Video formats accept only "mp4" or "3gp",
        // matched exactly and case-sensitively, and also set the MediaRecorder output format in
        // PreviewView. Any other media type or video format returns -1 and changes nothing.
        switch (mediaType) {
        case PICTUREMODE:
            pictureFormat = format;
            break;
        case VIDEOMODE:
            if (format.equals("mp4")) {
                videoFormat = format;
                // 设置为.mp4格式
                PreviewView.VideoOutPutFormat = MediaRecorder.
                       OutputFormat.MPEG_4;
            } else if (format.equals("3gp")) {
                videoFormat = format;
                // 设置为.3gp格式
                PreviewView.VideoOutPutFormat = MediaRecorder.
                       OutputFormat.THREE_GPP;
            } else {
                return -1;
            }
            break;
        default:
            result = -1;
        }
        return result;
    }
    /**
     * 设置所需的图片或者视频的分辨率
     * @param mediaType 媒体(图像或者视频)
     * @param width 宽度
     * @param height 高度
     * @return 0-成功；-1 失败
     */
    public int setResolution(int mediaType, int width, int height) {
        switch (mediaType) {
        case PICTUREMODE:
            // Picture mode needs the preview's camera, so setWindow must already have made the
            // preview. Camera.Size is an inner class that needs a Camera instance; it is created
            // once and then updated in place.
            Camera camera = preview.getCamera();
            if (pictureSize == null) {
                pictureSize = camera.new Size(width, height);
            } else {
                pictureSize.height = height;
                pictureSize.width = width;
            }
            break;
        case VIDEOMODE:
            // The video size goes to static PreviewView fields and is replaced by any later
            // setQuality call.
            PreviewView.videoHeight = height;
            PreviewView.videoWidth = width;
            break;
        default:
            return -1;
        }
        return 0;
    }
    /**
     * 设置相机拍摄图像或视频的清晰度
     * @param quality 清晰度
     * @return 0-成功；-1 失败
     */
    public int setQuality(int quality) {
        int result = 0;
        // Each level sets PreviewView.quality and a fixed video size as width by height: MIN
        // 640x480, MID 1024x768, MAX 1600x1200. It replaces any video size set by setResolution,
        // and a later setResolution replaces it in turn.
        switch (quality) {
        // 此处为了分辨率调用的校正
        case XF_CAMERA_MIN:
            PreviewView.quality = XF_CAMERA_MIN;
            setHeightAndWidth(640, 480);
            break;
        case XF_CAMERA_MID:
            PreviewView.quality = XF_CAMERA_MID;
            setHeightAndWidth(1024, 768);
            break;
        case XF_CAMERA_MAX:
            PreviewView.quality = XF_CAMERA_MAX;
            setHeightAndWidth(1600, 1200);
            break;
        default:
            return -1;
        }
        return result;
    }
    
    /**
     * 设置高、宽
     * @param width 宽度
     * @param height 高度
     */
    private void setHeightAndWidth(int width, int height) {
        PreviewView.videoHeight = height;
        PreviewView.videoWidth = width;
    }
    
    /**
     * 改变后缀名
     * @param path 路徑
     * @param suffix 新的后缀名
     */
    public String changeSuffix(String path, String suffix){
        // 获取当前文件后缀名的位置
        int index = path.lastIndexOf('.');
        // Everything after the last '.' is replaced, e.g. "v.3gp" with "mp4" gives "v.mp4"; when
        // the file name has no '.', the suffix is appended after a new '.'.
        if (index <= path.lastIndexOf('/')) {
            // A '.' that is part of a directory name, as in "dir.v1/clip", lies before the last
            // '/', so this branch gives "dir.v1/clip.mp4". With neither '.' nor '/', both indexes
            // are -1 and the suffix is appended.
            return path + "." + suffix;
        }
        return path.substring(0, index + 1) + suffix;
    }

    /**
     * The native side receives the value set by setCameraCaptureCallback and the path of the saved
     * image.
     */
    public native void cameraCaptureCallback(int cameraCaptureCallback, String filePath);
}
