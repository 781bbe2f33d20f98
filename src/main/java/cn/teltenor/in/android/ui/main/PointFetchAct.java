/*
 * Shows a card-picking bonus screen after a connect: six cards each get a share of the user's
 * connect bonus point, the user taps one, and that card's value is sent to the server. The
 * ConnectResult passed through the intent by onAction drives the card images, the header image and
 * the numbers. initView must run before initValue, because initValue writes into the card views it
 * finds. The isCardClickable flag lets only one request start; once it succeeds the other cards
 * turn over and any further tap on a card or on the content area closes the screen.
 */
package cn.teltenor.in.android.ui.main;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.tools.NumberUtil;
import cn.teltenor.in.android.tools.UmengUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.ImageUtil;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class PointFetchAct extends BasicAct implements View.OnClickListener {

    /**
     * Six card view ids. Each card's index also picks its entry in mPointsPercent, so both arrays
     * must keep the same length.
     */
    private static int[]  CARD_VIEW_IDS      = { R.id.card0, R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5 };

    /**
     * Cleared on the first card tap and set again only by onDataError. While it is false, onClick
     * finishes the activity instead of picking a card.
     */
    private boolean       isCardClickable    = true;

    private ConnectResult mResult;
    /**
     * Multipliers applied to connectBonusPoint, one per card. initValue may swap in a larger set,
     * then hands the array to NumberUtil.random before the cards read it by index.
     */
    private float[]       mPointsPercent     = { 1f, 0.75f, 0.5f, 0.25f, 0.1f, 0.01f };

    private CardView[]    mCardViews;
    private TextView      mDay;
    private TextView      mPoint;
    private ImageView     mLogo;
    private View          mContainer;
    private SoundPool     mSoundPool;
    private int           mSoundId;

    public static void onAction(Service service, ConnectResult result) {
        Intent intent = new Intent(service, PointFetchAct.class);
        intent.putExtra("result", result);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
        // context rather than from an activity.
        service.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initView, because the card and header images come from mResult.systemInfo.
        mResult = (ConnectResult) getIntent().getSerializableExtra("result");

        initView();
        initValue();
    }

    private void initView() {
        setContentView(R.layout.start_point_dialog_act);
        mLogo = (ImageView) findViewById(R.id.logo);
        mDay = (TextView) findViewById(R.id.day);
        mPoint = (TextView) findViewById(R.id.point);
        mContainer = findViewById(R.id.content);
        mCardViews = new CardView[CARD_VIEW_IDS.length];
        for (int i = 0; i < CARD_VIEW_IDS.length; i++) {
            mCardViews[i] = (CardView) findViewById(CARD_VIEW_IDS[i]);
            mCardViews[i].setOnClickListener(this);
            if (mResult != null && mResult.systemInfo != null) {
                mCardViews[i].loadCardImage(mResult.systemInfo.cardImageUri);
            }
        }

        TextTools.setPointNumberTypeface(mDay, true);
        TextTools.setPointNumberTypeface(mPoint, true);

        // A pool of at most one stream for the coin sound. Loading is asynchronous, so the
        // returned id can only be played once loading has finished.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        mSoundId = mSoundPool.load(this, R.raw.coin, 0);
        initBg();
    }

    private void initBg() {
        Resources resources = getResources();
        // 需要使用BitmapDrawable
        BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.card_default_bg);
        Bitmap dst = drawable.getBitmap();
        // The bundled background is cut by the mask first, so the header shows the masked shape
        // until the remote image arrives.
        Bitmap cardHeaderBgBitmap = ImageUtil.createMaskBitmap(this, dst, R.drawable.card_default_bg_mask);
        mLogo.setImageBitmap(cardHeaderBgBitmap);
        if (mResult != null && mResult.systemInfo != null) {
            ImageLoader.getInstance()
                    .displayImage(mResult.systemInfo.headImageUri,
                            mLogo,
                            ImageDisplayOptionsCreator.createSimpleDisplayOptionsBuilder(0)
                                    .preProcessor(new BitmapProcessor() {
                                        @Override
                                        public Bitmap process(Bitmap bitmap) {
                                            // The downloaded head image goes through the same mask
                                            // before display, so it matches the placeholder's
                                            // shape.
                                            return ImageUtil.createMaskBitmap(PointFetchAct.this,
                                                    bitmap,
                                                    R.drawable.card_default_bg_mask);
                                        }
                                    })
                                    .build());
        }
    }

    private void initValue() {
        if (PointFetcherGameExtra.getInstance(this).hasExtraPoint()) {
            // When the day's extra tasks are done, every card is worth from the full bonus up to
            // one and a half times it. hasExtraPoint also clears its flag, so this happens only
            // once per completion.
            mPointsPercent = new float[] { 1f, 1.25f, 1.25f, 1.5f, 1.5f, 1.5f };
            UmengUtil.onEvent(this, "EVT_ANGEL");
        }
        NumberUtil.random(mPointsPercent);

        if (mResult.user != null) {
            for (int i = 0; i < CARD_VIEW_IDS.length; i++) {
                // Each card gets ceil(bonus × multiplier). With a bonus of 30, 0.25 gives 7.5 and
                // shows 8, and 0.01 gives 0.3 and shows 1, so no card shows zero for a positive
                // bonus. In the extra set, 1.25 gives 37.5 and shows 38.
                mCardViews[i].setPoint((int) Math.ceil(mResult.user.connectBonusPoint * mPointsPercent[i]));
            }
            mDay.setText(mResult.user.continuousConnectDays + " ");
            mPoint.setText(mResult.user.connectBonusPoint + " ");
        } else {
            // Without user data there is no bonus to split, so the screen closes.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (isCardClickable) {
            isCardClickable = false;
            CardView card = (CardView) v;
            card.flip(true);
            // flip(true) starts the reveal while the request is in flight. The server is sent the
            // value shown on the tapped card.
            createBonusPoint(card);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the logo's background from the view, clears the drawable's callback, which
        // points back to the view, and recycles its bitmap.
        BitmapDrawable drawable = (BitmapDrawable) mLogo.getBackground();
        mLogo.setBackgroundResource(0);
        if (drawable != null) {
            drawable.setCallback(null);
            drawable.getBitmap().recycle();
        }
    }

    @Override
    protected void onExitActivity() {
        onDialogExitActivty();
    }

    private void createBonusPoint(final CardView card) {
        int point = card.getPoint();
        HttpDataFetcher<Result> result = getApiManager().createBonusPoint(point);
        result.setOnDataFetcherListener(new OnDataFetcherListener<Result>() {
            @Override
            public void onDataFetch(Result result) {
                // On success the chosen card is marked checked and its flip completed, the others
                // turn 500 ms later, and the coin sound plays.
                card.setCheck(true);
                card.flip(false);
                flipOtherCard(card);
                mSoundPool.play(mSoundId, 1, 1, 0, 0, 1);
            }

            @Override
            public void onDataError(Exception e) {
                // On failure picking is enabled again and the card's flip is stopped, so the user
                // can choose again after the toast.
                isCardClickable = true;
                card.stopFlip();
                ToastTools.fail(PointFetchAct.this, e);
            }
        });
        result.fetch();
    }

    private void flipOtherCard(final CardView card) {
        // The other cards turn 500 ms after the chosen one. Only then does a tap on the content
        // area also reach onClick, which finishes the activity because isCardClickable is now
        // false.
        getDefaultHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (CardView cardView : mCardViews) {
                    if (card != cardView) {
                        cardView.flip(false);
                    }
                }
                mContainer.setOnClickListener(PointFetchAct.this);
            }
        }, 500L);
    }

}
