/*
 * Renders a list of place details as stacked rows in a vertical layout, one inflated row per
 * detail, and opens a detail's link when its row is tapped. setItems rebuilds every row from
 * scratch and hides the title, content, image strip or divider when that data is absent. Images
 * load through the shared ImageLoader. Rows with a link carry their detail as the view tag, which
 * onClick reads back to vibrate and dispatch the link; the view's context must be an Activity for
 * that cast to succeed.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.PlaceDetail;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlaceExtensionView extends LinearLayout implements View.OnClickListener {
    private LayoutInflater mInflater;
    /**
     * Built once in the constructor and reused for every image this view loads.
     */
    private DisplayImageOptions mDisplayImageOptions;

    public PlaceExtensionView(Context context) {
        super(context);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(VERTICAL);

        mDisplayImageOptions = ImageDisplayOptionsCreator
                .createSimpleDisplayOptions(R.drawable.default_img_s);
    }

    public void setItems(IcdList<PlaceDetail> details) {
        // Clearing first makes repeated calls replace the rows rather than append to them.
        removeAllViews();

        final int size = details.size();
        for (int i = 0; i < size; i++) {
            final PlaceDetail detail = details.get(i);

            // Inflated with a null parent, so the row root's XML layout params are dropped and
            // addView applies default ones.
            View extensionView = mInflater.inflate(R.layout.poi_feed_extension,
                    null);

            // Only rows with a non-empty link get the listener and the tag; linkless rows hide the
            // arrow with INVISIBLE, so its space is kept.
            if (!StringUtil.isEmpty(detail.link)) {
                extensionView.setOnClickListener(this);
                extensionView.setTag(detail);
            } else {
                extensionView.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
            }

            TextView title = (TextView) extensionView.findViewById(R.id.title);
            if (!StringUtil.isEmpty(detail.title)) {
                title.setText(detail.title);
            } else {
                title.setVisibility(View.GONE);
            }

            TextView content = (TextView) extensionView
                    .findViewById(R.id.content);
            if (!StringUtil.isEmpty(detail.content)) {
                content.setText(detail.content);
            } else {
                content.setVisibility(View.GONE);
            }

            LinearLayout layout = (LinearLayout) extensionView
                    .findViewById(R.id.images);
            if (detail.imageUris == null || detail.imageUris.length <= 0) {
                layout.setVisibility(View.GONE);
            } else {
                // Sizes are converted from dp to pixels; by default each image is a 55dp square
                // with a 10dp right margin.
                int interval = AndroidUtil.dp2px(getContext(), 10);
                int width = AndroidUtil.dp2px(getContext(), 55);
                int width2 = AndroidUtil.dp2px(getContext(), 260);
                int height2 = AndroidUtil.dp2px(getContext(), 60);

                // One params object is shared by every image of this row, so the type 1 override
                // below resizes them all.
                LayoutParams lp = new LayoutParams(width, width);
                lp.setMargins(0, 0, interval, 0);

                // Type 0 lays text and images side by side; other types instead gray the content
                // text.
                if (detail.type == 0) {
                    LinearLayout contentLayout = (LinearLayout) extensionView.findViewById(R.id.content_view);
                    contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    content.setTextColor(getResources()
                            .getColor(R.color.text_gray));
                }
                if(detail.type == 1) {
                    lp.width = width2;
                    lp.height = height2;
                }
                // Only type 2 shows several images (at most four); other types show one.
                for (int j = 0; j < detail.imageUris.length; j++) {
                    // With six URIs and type 2, j runs 0 to 3 and breaks at 4, so four images are
                    // added.
                    if (detail.type != 2) {
                        if (j > 0) {
                            break;
                        }
                    } else {
                        if (j > 3) {
                            break;
                        }
                    }

                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(lp);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    layout.addView(imageView);

                    ImageLoader.getInstance().displayImage(
                            detail.imageUris[j], imageView, mDisplayImageOptions);
                }
            }

            // The last row drops its divider line.
            if (i == size - 1) {
                extensionView.findViewById(R.id.line).setVisibility(
                        View.GONE);
            }

            addView(extensionView);
        }
    }

    @Override
    public void onClick(View v) {
        final Context context = getContext();
        AndroidUtil.vibrator(context);
        // Only linked rows have this listener, and each of them was tagged with its detail in
        // setItems.
        PlaceDetail detail = (PlaceDetail)v.getTag();
        ICityItemUriTools.onUriAction((Activity)context, detail.link);
    }
}
