/*
 * Shows a single full-screen start image that closes on any tap, and disables the start tip in
 * SystemInfoPreference each time it is created. onAction launches it for a result with request
 * code 37, so the caller's onActivityResult receives that code when it closes.
 */
package cn.teltenor.in.android.ui.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;

public class WelcomeAct extends BasicAct implements View.OnClickListener {

    public static void onAction(Activity context) {
        Intent zIntent = new Intent(context, WelcomeAct.class);
        context.startActivityForResult(zIntent, 37);
        context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    private ImageView mImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the image appears, so the preference changes even if the user leaves without
        // tapping.
        SystemInfoPreference.getInstance(this).disableStartTip();
        mImageView = new ImageView(this);
        mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start_0));
        mImageView.setOnClickListener(this);
        this.setContentView(mImageView);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImageView != null) {
            // setImageBitmap produced a BitmapDrawable. The view is cleared first so it never
            // draws the recycled bitmap.
            BitmapDrawable bitmapDrawable = (BitmapDrawable)mImageView.getDrawable();
            mImageView.setImageResource(0);
            bitmapDrawable.setCallback(null);
            bitmapDrawable.getBitmap().recycle();
        }
    }
}
