/*
 * Stacks a square icon, centred, on top of a border image stretched to fill the view. The icon
 * size comes from the first attribute of the prop_icon styleable, defaulting to 0; the code-only
 * constructor also uses 0. The icon is added after the border so it draws above it.
 */
package cn.teltenor.in.android.ui.prop;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltenor.in.android.R;

public class PropIconView extends RelativeLayout {

    private ImageView mBackground;
    private ImageView mIcon;

    public PropIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.prop_icon);
        // Index 0 is the styleable's first attribute; if it is absent, the size is 0 and the icon
        // stays 0x0 until setIconSize is called.
        int size = (int) typedArray.getDimension(0, 0);
        init(context, size);
    }

    public PropIconView(Context context) {
        super(context);
        init(context, 0);
    }

    private void init(Context context, int size) {
        setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mBackground = new ImageView(context);
        mBackground.setLayoutParams(param);
        mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        mBackground.setImageResource(R.drawable.prop_border_icon);
        addView(mBackground);

        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mIcon.setImageResource(R.drawable.default_prop);

        setIconSize(size);
        addView(mIcon);
    }

    /**
     * Replaces the icon's layout params, so it can resize the icon later while keeping it square
     * and centred.
     */
    public void setIconSize(int size) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(size, size);
        param.addRule(CENTER_IN_PARENT);
        mIcon.setLayoutParams(param);
    }

    public ImageView getIconView() {
        return mIcon;
    }
}
