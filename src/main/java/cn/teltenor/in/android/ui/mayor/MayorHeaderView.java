/*
 * Header view shared by the mayor screens. It shows a place's mayor, its point and rob counts, and
 * its background image. init inflates its own layout. Callers then fill it with setPlaceInfo for
 * the whole place, and later calls to setPlaceRobInfo overwrite only the counts. Every avatar
 * passes through ImageUtil.createMaskBitmap with the same mask: the default image, the no-mayor
 * image and each downloaded one. The shown mayor is stored as the avatar's tag, so a tap can open
 * that user's info screen.
 */
package cn.teltenor.in.android.ui.mayor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PlaceRobInfo;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.ImageUtil;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.user.UserInfoAct;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class MayorHeaderView extends LinearLayout  implements View.OnClickListener {
    
    private ImageView mAvatar;
    
    private ImageView mBackground;
    
    private TextView mUsername;
    
    private TextView mLv;
    
    private TextView mRobCount;
    
    private TextView mPointTotal;
    
    private TextView mPointGot;
    
    /**
     * Built once in init; its post-processor masks each downloaded avatar before it is shown.
     */
    private DisplayImageOptions mAvatarDisplayImageOptions;
    
    public MayorHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public MayorHeaderView(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the parent attaches the layout's children to it, so the
        // findViewById calls below find them.
        layoutInflater.inflate(R.layout.mayor_header, this);
        
        mAvatar = (ImageView)findViewById(R.id.avatar);
        mBackground = (ImageView)findViewById(R.id.background);
        mUsername = (TextView)findViewById(R.id.username);
        mLv = (TextView)findViewById(R.id.lv);
        mRobCount = (TextView)findViewById(R.id.rob_count);
        mPointTotal = (TextView)findViewById(R.id.point_total);
        mPointGot = (TextView)findViewById(R.id.point_got);
        
        mAvatar.setOnClickListener(this);
        
        // 先显示带遮罩的默认头像
        Bitmap defaultAvatarBitmap = ImageUtil.createMaskBitmap(getContext(), 
                BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar), 
                R.drawable.main_menu_avatar_mask);
        mAvatar.setImageBitmap(defaultAvatarBitmap);
            
        // ImageLoader runs process on each loaded bitmap and shows the masked result, so
        // downloaded avatars match the masked default one.
        mAvatarDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptionsBuilder(0)
                .postProcessor(new BitmapProcessor() {
                    
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        return ImageUtil.createMaskBitmap(getContext(), bmp,
                                 R.drawable.main_menu_avatar_mask);
                    }})
                .build();
    }
    
    public void setPlaceInfo(Place place) {
        // A place with no mayor shows the no-mayor image and hides the level text; setPlaceMayor
        // makes the level visible again.
        if (null != place.mayor) {
            setPlaceMayor(place.mayor);
        } else {
            setPlaceMayorNone();
        }
        // Argument order maps point to the total, robCount to the rob count and expectedPoint to
        // the got field. For example, point 120, robCount 3 and expectedPoint 30 show a total of
        // 120, 30 got and 3 robs.
        updateCount(place.point, place.robCount, place.expectedPoint);
        updateBackground(place);
    }
    
    public void setPlaceRobInfo(PlaceRobInfo robInfo) {
        updateCount(robInfo.point, robInfo.robCount, robInfo.expectedPoint);
    }
    
    public void setPlaceMayor(User mayor) {
        // With no avatar URI the previous image stays, which after init is the masked default
        // avatar.
        if (null != mayor.avatarUri) {
            ImageLoader.getInstance().displayImage(mayor.avatarUri, mAvatar, mAvatarDisplayImageOptions);
        }
        mUsername.setText(mayor.getNicknameOrRemark(getContext()));
        mLv.setText("(LV" + mayor.level + ")");
        mLv.setVisibility(View.VISIBLE);
        // onClick reads this tag to find the user to open.
        mAvatar.setTag(mayor);
    }
    
    private void setPlaceMayorNone() {
        Bitmap mayorNoneAvatarBitmap = ImageUtil.createMaskBitmap(getContext(), 
                BitmapFactory.decodeResource(getResources(), R.drawable.default_mayor_img), 
                R.drawable.main_menu_avatar_mask);
        mAvatar.setImageBitmap(mayorNoneAvatarBitmap);
        mUsername.setText(R.string.poi_label_no_mayor);
        mLv.setVisibility(View.GONE);
    }
    
    private void updateCount(int totalPoint, int robCount, int gotPoint) {
        // Each number becomes text by string concatenation and is passed to
        // TextTools.addColorSpans with the link_common color and a label string.
        mPointTotal.setText(TextTools.addColorSpans(getContext(), totalPoint + "", 
                R.color.link_common, R.string.poi_label_point_total));
        mPointGot.setText(TextTools.addColorSpans(getContext(), gotPoint + "", 
                R.color.link_common, R.string.poi_label_point_got_detail));
        mRobCount.setText(TextTools.addColorSpans(getContext(), robCount + "", 
                R.color.link_common, R.string.poi_label_rob_count));
    }
    
    private void updateBackground(Place place) {
        ImageLoader.getInstance().displayImage(place.backgroundUri, mBackground);
    }

    @Override
    public void onClick(View v) {
        // The tag is null until setPlaceMayor has run. Casting the context to Activity needs this
        // view to live in an Activity.
        User user = (User)v.getTag();
        if (null != user) {
            UserInfoAct.onAction((Activity)getContext(), user.id);
        }
    }
}
