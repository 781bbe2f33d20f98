package cn.teltenor.in.android.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.basic.BasicAct;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen view of a photo: the thumbnail shows at once while the full photo loads over it. A
 * tap anywhere closes it.
 */
public class ImageViewAct extends BasicAct implements View.OnClickListener {

    private ImageView mImage;
    private ImageView mThumbImage;

    public static void onAction(Activity context, String photoUri, String thumbUri) {
        Intent intent = new Intent(context, ImageViewAct.class);
        intent.putExtra("photo", photoUri);
        intent.putExtra("thumb", thumbUri);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);

        mImage = (ImageView) findViewById(R.id.image);
        mThumbImage = (ImageView) findViewById(R.id.thumb_image);
        findViewById(R.id.content).setOnClickListener(this);

        String photoUri = getIntent().getStringExtra("photo");
        String thumbUri = getIntent().getStringExtra("thumb");
        ImageLoader.getInstance().displayImage(thumbUri, mThumbImage);
        ImageLoader.getInstance().displayImage(photoUri, mImage, new CustomImageLoadingListener());
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onExitActivity() {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

}
