/*
 * Shows one card as a composite view inflated from widget_card: a card image, a point label that
 * starts hidden, a cover and a check mark. Callers bind a number with setPoint, switch the checked
 * look with setCheck, run a single or looping flip with flip and end it with stopFlip, and load
 * the card face from a URI.
 */
package cn.teltenor.in.android.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.tools.FlipAnimation;
import cn.teltenor.in.android.ui.tools.TextTools;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CardView extends RelativeLayout {
    private FlipAnimation mFlipAnimation;
    private FlipAnimation mFlipRepeatAnimation;
    private ImageView mCard;
    private TextView mPoint;
    private View mCover;
    private View mCheck;
    private View mPointContainer;
    private int mBindPoint;

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflates with attachToRoot true, so the layout's children belong to this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_card, this, true);
        mCover = findViewById(R.id.cover);
        mPointContainer = findViewById(R.id.point_container);
        mCheck = findViewById(R.id.check);
        mCard = (ImageView) findViewById(R.id.card);
        mPoint = (TextView) findViewById(R.id.point);
        TextTools.setPointNumberTypeface(mPoint, false);

        setBackgroundResource(R.drawable.empty);
        mPointContainer.setVisibility(View.GONE);
        // The single flip goes from the card image to the point container, and the repeating one
        // flips the card onto itself. At 9999 repeats of 300 ms it runs 10000 × 0.3 s = 3000 s
        // unless stopFlip clears it.
        mFlipAnimation = new FlipAnimation(mCard, mPointContainer);
        mFlipRepeatAnimation = new FlipAnimation(mCard, mCard);
        mFlipRepeatAnimation.setRepeatCount(9999);
        mFlipRepeatAnimation.setDuration(300);
        setCheck(false);
    }

    /**
     * Cover and check mark are always shown in turn: checked hides the cover and shows the check,
     * unchecked does the reverse.
     */
    public void setCheck(boolean isCheck) {
        mCover.setVisibility(isCheck ? View.GONE : View.VISIBLE);
        mCheck.setVisibility(!isCheck ? View.GONE : View.VISIBLE);
    }

    /**
     * getPoint returns this stored int, not the label text.
     */
    public void setPoint(int point) {
        mBindPoint = point;
        mPoint.setText(String.valueOf(point));
    }

    public int getPoint() {
        return mBindPoint;
    }

    public void flip(boolean isRepeat) {
        // Clearing first replaces any running flip, the looping one included, instead of stacking
        // a second animation on the view.
        this.clearAnimation();
        if (isRepeat) {
            this.startAnimation(mFlipRepeatAnimation);
        } else {
            this.startAnimation(mFlipAnimation);
        }
    }

    public void stopFlip() {
        this.clearAnimation();
    }

    /**
     * Loads through the shared ImageLoader instance, which has to be configured before this is
     * called.
     */
    public void loadCardImage(String uri) {
        ImageLoader.getInstance().displayImage(uri, mCard);
    }
}
