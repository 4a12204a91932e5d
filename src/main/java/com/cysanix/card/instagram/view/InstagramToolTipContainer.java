/*
 * Builds a dimmed overlay that fans four tooltip buttons with labels out from a clicked menu view,
 * linking each to a shared point with a dotted line. The first instance fills static tables of
 * per-direction, per-tooltip pixel offsets, scaled by that context's screen density. setView reads
 * those tables to place and animate each icon and label, adds a menu image over the clicked view,
 * and starts a timing animator. The animator's listener sets per-tooltip ready flags, and
 * dispatchDraw draws a dotted line for each flagged tooltip beneath the children. setView reads
 * the clicked view's left and top, so it must run after that view has been laid out.
 */
package com.cysanix.card.instagram.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cysanix.card.instagram.R;
import com.cysanix.cfw.old.IFontManager;

public class InstagramToolTipContainer extends FrameLayout {
    public static final int FADE_IN_OUT_ANIMATION_DURATION = 200;
    /**
     * Delay, in milliseconds after a tooltip's start offset, before its dotted line may be drawn.
     */
    private static final int DOTTED_LINE_DURATION_OFFSET = 60;

    /**
     * Both counts size the static tables below, indexed as [direction index][tooltip index].
     */
    private static final int NUMBER_OF_DIRECTION = DirectionType.values().length;
    private static final int NUMBER_OF_TOOLTIP = ToolTipType.values().length;
    /**
     * Shared by every instance and configured once in initializeForAnimation.
     */
    private static final Paint sDottedLinePaint = new Paint();
    private static final OvershootInterpolator sOvershootInterpolator = new OvershootInterpolator();
    /**
     * Pixel offsets from the line center to each icon's final spot, which are also the vector of
     * its dotted line. initializeForAnimation fills only the F and G rows; the other rows stay 0.
     */
    private static final int[][] sToolTipIconAniFromXDelta = new int[NUMBER_OF_DIRECTION][NUMBER_OF_TOOLTIP];
    private static final int[][] sToolTipIconAniFromYDelta = new int[NUMBER_OF_DIRECTION][NUMBER_OF_TOOLTIP];
    /**
     * Start and end translations of each label relative to its layout position. Only the G row is
     * filled at init, plus the B/MANAGE end X that setView writes.
     */
    private static final int[][] sToolTipTextAniFromXDelta = new int[NUMBER_OF_DIRECTION][NUMBER_OF_TOOLTIP];
    private static final int[][] sToolTipTextAniToXDelta = new int[NUMBER_OF_DIRECTION][NUMBER_OF_TOOLTIP];
    private static final int[][] sToolTipTextAniFromYDelta = new int[NUMBER_OF_DIRECTION][NUMBER_OF_TOOLTIP];
    private static final int[][] sToolTipTextAniToYDelta = new int[NUMBER_OF_DIRECTION][NUMBER_OF_TOOLTIP];

    private static final int TOOLTIP_ANIMATION_DURATION = 400;
    private static final int TOOLTIP_ANIMATION_INTERVAL = 50;
    /**
     * Per-tooltip start delays, giving 0, 50, 100 and 150 ms.
     */
    private static final int[] sToolTipAniStartOffset = new int[NUMBER_OF_TOOLTIP];

    static {
        // Each tooltip starts its animation a fixed interval after the previous one
        for (int i = 0; i != sToolTipAniStartOffset.length; i++) {
            sToolTipAniStartOffset[i] = TOOLTIP_ANIMATION_INTERVAL * i;
        }
    }

    /**
     * 150 + 400 = 550 ms, the time until the last tooltip finishes. Static initializers run in
     * textual order, so this must follow the block that fills the offsets or it would read 0.
     */
    private static final int CONTAINER_ANIMATION_DURATION = sToolTipAniStartOffset[NUMBER_OF_TOOLTIP-1] 
            + TOOLTIP_ANIMATION_DURATION;

    /**
     * Guards the one-time fill of the static tables and paint; the density of the first context
     * used is kept for all later instances.
     */
    private static boolean sIsInitialized = false;
    private static float sLineDotSize = 0;
    private static float sToolTipTextSize = 0;
    /**
     * Rounded icon-size dimension, subtracted from the layout margins in setView.
     */
    private static int sToolTipHalfSize = 0;

    private boolean mTagOnFlg = false;
    private boolean mPopularOnFlg = false;

    /**
     * Field initializers run in order, so both flags are still false here and the first two
     * entries start as the off drawables. Entries follow ToolTipType indexes, the setters
     * overwrite them, and only setView reads them.
     */
    public int[] mToolTipNormalIconId = {
            mTagOnFlg ? R.drawable.cv10_insta_btn_popular_on : R.drawable.cv10_insta_btn_popular_off,
            mPopularOnFlg ? R.drawable.cv10_insta_btn_tag_on : R.drawable.cv10_insta_btn_tag_off,
            R.drawable.tooltip_button_manage, R.drawable.tooltip_button_logout
    };

    private InstagramMenuView mClickedContactView;
    private Context mContext;
    /**
     * Written by the animator listener and read by dispatchDraw; one flag per tooltip index.
     */
    private final boolean[] mIsToolTipReady = new boolean[NUMBER_OF_TOOLTIP];
    private final Path mDottedLinePath = new Path();
    /**
     * Selects the row of every offset table; the constructor sets it to G.
     */
    private DirectionType mType = null;
    /**
     * Start point of every dotted line in this container's coordinates, computed in setView.
     */
    private float mLineCenterX = 0.0f;
    private float mLineCenterY = 0.0f;

    private View.OnClickListener mOnToolTipClickListener;

    /**
     * Uses only the animator's play time as a clock and ignores its animated value. Thresholds are
     * offset + 60 ms, so 60, 110, 160 and 210 ms. One update marks every tooltip whose threshold has
     * passed, so a late frame skips none, and flags are never cleared for this instance.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimationUpdateListener = new
    ValueAnimator.AnimatorUpdateListener(){
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Elapsed milliseconds since the animator started, so the delay of each view animation
            // lines up with the same clock.
            long currentTime = animation.getCurrentPlayTime();
            if (currentTime > sToolTipAniStartOffset[ToolTipType.EDIT.index] + 
                                    InstagramToolTipContainer.DOTTED_LINE_DURATION_OFFSET) {
                mIsToolTipReady[ToolTipType.EDIT.index] = true;
            }
            if (currentTime > sToolTipAniStartOffset[ToolTipType.MANAGE.index] + 
                                    InstagramToolTipContainer.DOTTED_LINE_DURATION_OFFSET) {
                mIsToolTipReady[ToolTipType.MANAGE.index] = true;
            }
            if (currentTime > sToolTipAniStartOffset[ToolTipType.TAG.index] + 
                                    InstagramToolTipContainer.DOTTED_LINE_DURATION_OFFSET){
                mIsToolTipReady[ToolTipType.TAG.index] = true;
            }
            if (currentTime > sToolTipAniStartOffset[ToolTipType.POPULAR.index] + 
                                        InstagramToolTipContainer.DOTTED_LINE_DURATION_OFFSET){
                mIsToolTipReady[ToolTipType.POPULAR.index] = true;
            }
        }
    };

    /**
     * Only stores references and prepares static data; no children exist until setView is called.
     */
    public InstagramToolTipContainer(Context context, InstagramMenuView contactView,
            OnClickListener l, int titleLayoutHeight) {
        super(context);

        mContext = context;
        mClickedContactView = contactView;
        mOnToolTipClickListener = l;

        // Later instances skip this and reuse the tables filled by the first one.
        if (!sIsInitialized) {
            // The object has not initialized yet
            initializeForAnimation(context);
        }
        // Each instance starts with no dotted lines visible.
        for (int i = 0; i != mIsToolTipReady.length; i++) {
            mIsToolTipReady[i] = false;
        }
        mType = DirectionType.G;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int i;
        // Lines draw only for flagged tooltips, so during the first 60 ms nothing appears. The
        // listener does not invalidate; a line shows on the next redraw of the container.
        for (i = 0; i != NUMBER_OF_TOOLTIP; i++) {
            if (mIsToolTipReady[i]) {
                // The dotted line is ready to draw
                mDottedLinePath.reset();
                mDottedLinePath.moveTo(mLineCenterX, mLineCenterY);
                // Relative segment from the line center to the icon offset. For G and POPULAR at
                // density 2 that is (-170, -130).
                mDottedLinePath.rLineTo(sToolTipIconAniFromXDelta[mType.index][i],
                        sToolTipIconAniFromYDelta[mType.index][i]);
                canvas.drawPath(mDottedLinePath, sDottedLinePaint);
            }
        }
        // Drawing children after the lines puts the icons and labels on top of the line ends.
        super.dispatchDraw(canvas);
    }

    /**
     * Assignments depend on earlier ones: F's MANAGE and EDIT mirror TAG and POPULAR, every G icon
     * entry copies an F entry, and the G label end Y values copy POPULAR's. Reordering these lines
     * would copy zeros.
     */
    private static void initializeForAnimation(Context context) {

        final Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;

        sToolTipHalfSize = Math.round(res.getDimension(R.dimen.cv10_call_tooltip_icon_size));
        sToolTipTextSize = res.getDimension(R.dimen.cv10_call_tooltip_text_size);
        sLineDotSize = res.getDimension(R.dimen.cv10_call_line_dot_size);

        sDottedLinePaint.setAntiAlias(true);
        sDottedLinePaint.setColor(Color.WHITE);
        // The dash intervals alternate on and off lengths. A zero-length dash, then a 44-dot gap,
        // then five tiny dashes each followed by a 4-dot gap give a repeat of 65.25 dot units.
        // With a 2 px dot size this is an 88 px blank, then five dots 8.5 px apart.
        sDottedLinePaint
                .setPathEffect(new DashPathEffect(new float[] {
                        0f,
                        sLineDotSize * 44f,
                        sLineDotSize / 4f,
                        sLineDotSize * 4f,
                        sLineDotSize / 4f,
                        sLineDotSize * 4f,
                        sLineDotSize / 4f,
                        sLineDotSize * 4f,
                        sLineDotSize / 4f,
                        sLineDotSize * 4f,
                        sLineDotSize / 4f,
                        sLineDotSize * 4f
                }, 0));

        // With round caps, each near-zero on segment renders as a round dot whose diameter equals
        // the stroke width.
        sDottedLinePaint.setStrokeWidth(sLineDotSize);
        sDottedLinePaint.setStrokeMiter(sLineDotSize);
        sDottedLinePaint.setStrokeCap(Paint.Cap.ROUND);
        sDottedLinePaint.setStyle(Paint.Style.STROKE);

        // F row: POPULAR at (-85dp, 65dp) and TAG at (-32dp, 100dp). At density 2, POPULAR becomes
        // (-170, 130).
        sToolTipIconAniFromXDelta[DirectionType.F.index][ToolTipType.POPULAR.index] = Math
                .round(-85f * density);
        sToolTipIconAniFromYDelta[DirectionType.F.index][ToolTipType.POPULAR.index] = Math
                .round(65f * density);
        sToolTipIconAniFromXDelta[DirectionType.F.index][ToolTipType.TAG.index] = Math
                .round(-32f * density);
        sToolTipIconAniFromYDelta[DirectionType.F.index][ToolTipType.TAG.index] = Math
                .round(100f * density);
        // MANAGE and EDIT negate the X of TAG and POPULAR, so the four icons sit symmetric about
        // the center.
        sToolTipIconAniFromXDelta[DirectionType.F.index][ToolTipType.MANAGE.index] = -sToolTipIconAniFromXDelta[DirectionType.F.index][ToolTipType.TAG.index];
        sToolTipIconAniFromYDelta[DirectionType.F.index][ToolTipType.MANAGE.index] = sToolTipIconAniFromYDelta[DirectionType.F.index][ToolTipType.TAG.index];
        sToolTipIconAniFromXDelta[DirectionType.F.index][ToolTipType.EDIT.index] = -sToolTipIconAniFromXDelta[DirectionType.F.index][ToolTipType.POPULAR.index];
        sToolTipIconAniFromYDelta[DirectionType.F.index][ToolTipType.EDIT.index] = sToolTipIconAniFromYDelta[DirectionType.F.index][ToolTipType.POPULAR.index];

        // G row keeps the F row's X and negates its Y, so the same fan opens upward. POPULAR at
        // density 2 is (-170, -130).
        sToolTipIconAniFromXDelta[DirectionType.G.index][ToolTipType.POPULAR.index] =
                sToolTipIconAniFromXDelta[DirectionType.F.index][ToolTipType.POPULAR.index];
        sToolTipIconAniFromYDelta[DirectionType.G.index][ToolTipType.POPULAR.index] =
                -sToolTipIconAniFromYDelta[DirectionType.F.index][ToolTipType.POPULAR.index];
        sToolTipIconAniFromXDelta[DirectionType.G.index][ToolTipType.TAG.index] =
                sToolTipIconAniFromXDelta[DirectionType.F.index][ToolTipType.TAG.index];
        sToolTipIconAniFromYDelta[DirectionType.G.index][ToolTipType.TAG.index] =
                -sToolTipIconAniFromYDelta[DirectionType.F.index][ToolTipType.TAG.index];
        sToolTipIconAniFromXDelta[DirectionType.G.index][ToolTipType.MANAGE.index] =
                sToolTipIconAniFromXDelta[DirectionType.F.index][ToolTipType.MANAGE.index];
        sToolTipIconAniFromYDelta[DirectionType.G.index][ToolTipType.MANAGE.index] =
                -sToolTipIconAniFromYDelta[DirectionType.F.index][ToolTipType.MANAGE.index];
        sToolTipIconAniFromXDelta[DirectionType.G.index][ToolTipType.EDIT.index] =
                sToolTipIconAniFromXDelta[DirectionType.F.index][ToolTipType.EDIT.index];
        sToolTipIconAniFromYDelta[DirectionType.G.index][ToolTipType.EDIT.index] =
                -sToolTipIconAniFromYDelta[DirectionType.F.index][ToolTipType.EDIT.index];

        // Equal start and end X means the labels only drift vertically, rising 25dp while held at
        // a fixed horizontal shift.
        sToolTipTextAniFromXDelta[DirectionType.G.index][ToolTipType.POPULAR.index] = Math
                .round(-15f * density);
        sToolTipTextAniToXDelta[DirectionType.G.index][ToolTipType.POPULAR.index] = Math
                .round(-15f * density);
        sToolTipTextAniFromYDelta[DirectionType.G.index][ToolTipType.POPULAR.index] = 0;
        sToolTipTextAniToYDelta[DirectionType.G.index][ToolTipType.POPULAR.index] = Math
                .round(-25f * density);

        sToolTipTextAniFromXDelta[DirectionType.G.index][ToolTipType.TAG.index] = Math
                .round(-20f * density);
        sToolTipTextAniToXDelta[DirectionType.G.index][ToolTipType.TAG.index] = Math
                .round(-20f * density);
        sToolTipTextAniFromYDelta[DirectionType.G.index][ToolTipType.TAG.index] = 0;
        // Copies POPULAR's end Y, so POPULAR's entry must be assigned first.
        sToolTipTextAniToYDelta[DirectionType.G.index][ToolTipType.TAG.index] =
                sToolTipTextAniToYDelta[DirectionType.G.index][ToolTipType.POPULAR.index];

        sToolTipTextAniFromXDelta[DirectionType.G.index][ToolTipType.MANAGE.index] = Math
                .round(12f * density);
        sToolTipTextAniToXDelta[DirectionType.G.index][ToolTipType.MANAGE.index] = Math
                .round(12f * density);
        sToolTipTextAniFromYDelta[DirectionType.G.index][ToolTipType.MANAGE.index] = 0;
        sToolTipTextAniToYDelta[DirectionType.G.index][ToolTipType.MANAGE.index] =
                sToolTipTextAniToYDelta[DirectionType.G.index][ToolTipType.POPULAR.index];

        sToolTipTextAniFromXDelta[DirectionType.G.index][ToolTipType.EDIT.index] = Math
                .round(15f * density);
        sToolTipTextAniToXDelta[DirectionType.G.index][ToolTipType.EDIT.index] = Math
                .round(15f * density);
        sToolTipTextAniFromYDelta[DirectionType.G.index][ToolTipType.EDIT.index] = 0;
        sToolTipTextAniToYDelta[DirectionType.G.index][ToolTipType.EDIT.index] =
                sToolTipTextAniToYDelta[DirectionType.G.index][ToolTipType.POPULAR.index];

        // Set only after all tables are filled.
        sIsInitialized = true;
    }

    /**
     * Changes only the stored icon id. ImageViews already created by setView keep their old image.
     */
    public void SetPopularSelctedState(boolean flg) {
        mPopularOnFlg = flg;
        if (flg == true) {
            mToolTipNormalIconId[ToolTipType.POPULAR.index] = R.drawable.cv10_insta_btn_popular_on;
        } else {
            mToolTipNormalIconId[ToolTipType.POPULAR.index] = R.drawable.cv10_insta_btn_popular_off;
        }
    }

    /**
     * Same as the popular setter. The new drawable takes effect only for views built by a later
     * setView call.
     */
    public void setTagSelectState(boolean selected) {
        mTagOnFlg = selected;
        if (selected == true) {
            mToolTipNormalIconId[ToolTipType.TAG.index] = R.drawable.cv10_insta_btn_tag_on;
        } else {
            mToolTipNormalIconId[ToolTipType.TAG.index] = R.drawable.cv10_insta_btn_tag_off;
        }
    }

    /**
     * Each call adds four icon and label pairs and another menu image, so it is meant to run once
     * per instance.
     */
    public void setView() {
        int i, offset = 0;
        float density = getResources().getDisplayMetrics().density;

        // Calculate animation margin
        sToolTipTextAniToXDelta[DirectionType.B.index][ToolTipType.MANAGE.index] = Math
                .round(-(50F * density));

        // Icon center inside the clicked view; the offset is always 0 here.
        final float srcLineCenterX =
                mClickedContactView.getImageBaseX() + mClickedContactView.getImageSize() / 2.0f;
        final float srcLineCenterY = offset + mClickedContactView.getImageSize() / 2.0f;
        final int contactLeft = mClickedContactView.getLeft();
        final int contactTop = mClickedContactView.getTop();
        // The line origin uses a quarter and a third of the image size, while the icon margins
        // below use srcLineCenter (half the size). The two points need not coincide.
        mLineCenterX =
                contactLeft + mClickedContactView.getImageBaseX() + mClickedContactView.getImageSize() / 4.0f;
        mLineCenterY = contactTop + mClickedContactView.getImageSize() / 3.0f;

        // Make the tooltips
        for (i = 0; i != NUMBER_OF_TOOLTIP; i++) {
            // ToolTip Icon layout

            final ImageView toolTip = new ImageView(mContext);
            // The clicked-view listener can read these tags to learn which tooltip index was
            // pressed and from which menu view.
            toolTip.setTag(R.id.cv10_call_tag_tooltip_id, i);
            toolTip.setTag(R.id.cv10_call_tag_clicked_contact_view, mClickedContactView);
            toolTip.setImageResource(mToolTipNormalIconId[i]);
            toolTip.setOnClickListener(mOnToolTipClickListener);

            // Starts displaced by the negated icon offset, which is back at the line center, and
            // moves to its laid-out spot. The overshoot interpolator carries it past that spot
            // before it settles.
            final TranslateAnimation iconAnimation =
                    new TranslateAnimation(-sToolTipIconAniFromXDelta[mType.index][i], 0,
                            -sToolTipIconAniFromYDelta[mType.index][i], 0);
            iconAnimation.setDuration(TOOLTIP_ANIMATION_DURATION);
            iconAnimation.setStartOffset(sToolTipAniStartOffset[i]);
            iconAnimation.setInterpolator(sOvershootInterpolator);
            toolTip.setAnimation(iconAnimation);

            // ToolTip Text layout
            InstagramFontTextView toolTipText =
                    new InstagramFontTextView(mContext, IFontManager.Fonts.SKP_GO_M);
            toolTipText.setTextColor(Color.WHITE);
            toolTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sToolTipTextSize);

            // Label text by index; MANAGE shows the bookmark string and EDIT the logout string.
            if (i == ToolTipType.POPULAR.index) {
                toolTipText.setText(R.string.cv10_instagram_tooltip_popular);
            } else if (i == ToolTipType.TAG.index) {
                toolTipText.setText(R.string.cv10_instagram_tooltip_tag);
            } else if (i == ToolTipType.MANAGE.index) {
                toolTipText.setText(R.string.cv10_instagram_tooltip_bookmark);
            } else if (i == ToolTipType.EDIT.index) {
                toolTipText.setText(R.string.cv10_instagram_tooltip_logout);
            }

            // Passing false keeps each child's own interpolator, so only the translation
            // overshoots. The duration and offset set on the set apply to its children.
            final AnimationSet textAnimationSet = new AnimationSet(false);
            textAnimationSet.setDuration(TOOLTIP_ANIMATION_DURATION);
            textAnimationSet.setStartOffset(sToolTipAniStartOffset[i]);
            // Keeps the label at its end translation, 25dp up, instead of snapping back to its
            // layout position.
            textAnimationSet.setFillAfter(true);
            final TranslateAnimation textTransAnimation =
                    new TranslateAnimation(sToolTipTextAniFromXDelta[mType.index][i],
                            sToolTipTextAniToXDelta[mType.index][i],
                            sToolTipTextAniFromYDelta[mType.index][i],
                            sToolTipTextAniToYDelta[mType.index][i]);
            textTransAnimation.setInterpolator(sOvershootInterpolator);
            textAnimationSet.addAnimation(textTransAnimation);

            final AlphaAnimation textAlphaAni = new AlphaAnimation(0, 1);
            textAnimationSet.addAnimation(textAlphaAni);

            toolTipText.setAnimation(textAnimationSet);

            // Icon and label share these params, so both are placed at the same top-left corner.
            LayoutParams params =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Example: left 300, image base 20, image size 80, icon size 48, offset -170 gives 300
            // + 60 - 48 - 170 = 142.
            params.leftMargin =
                    Math.round(contactLeft + srcLineCenterX - sToolTipHalfSize
                            + sToolTipIconAniFromXDelta[mType.index][i]);
            params.topMargin =
                    Math.round(contactTop + srcLineCenterY - sToolTipHalfSize
                            + sToolTipIconAniFromYDelta[mType.index][i]);
            // Each icon is added before its label, so the label draws over the icon.
            addView(toolTip, params);
            addView(toolTipText, params);
        }

        // 메뉴바를 오픈하기 위해 클릭했었던 InstagramMenuView의 이미지를 따로 보여줌
        mClickedContactView.destroyDrawingCache();
        mClickedContactView.buildDrawingCache();
        // Added after the tooltips, so this fixed menu drawable draws on top of them, placed at
        // the clicked view's top-left corner.
        ImageView contactViewCacheImage = new ImageView(mContext);
        contactViewCacheImage.setImageResource(R.drawable.cv10_insta_btn_menu_pre);
        LayoutParams container_layout =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container_layout.leftMargin = contactLeft;
        container_layout.topMargin = offset + contactTop;
        addView(contactViewCacheImage, container_layout);

        // Set the container animation
        final Animation animation = new AlphaAnimation(0, 1);
        // Fades the whole overlay in over 200 ms, while the tooltips run their own staggered
        // animations.
        animation.setDuration(FADE_IN_OUT_ANIMATION_DURATION);
        setAnimation(animation);

        // ARGB color with alpha 0xB0 (176 of 255), a mostly opaque black behind the tooltips.
        int contextMenuBackground = 0xB0000000;
        setBackgroundColor(contextMenuBackground);

        // Serves only as a 550 ms clock for mAnimationUpdateListener; its 0 to 1 values are
        // ignored, and no reference to it is kept.
        ValueAnimator mTimeChecker = new ValueAnimator();
        mTimeChecker.setIntValues(0, 1);
        mTimeChecker.setDuration(CONTAINER_ANIMATION_DURATION);
        mTimeChecker.addUpdateListener(mAnimationUpdateListener);
        mTimeChecker.start();
    }

    /**
     * Each index equals the ordinal and is used directly as an array index, so it must stay below
     * NUMBER_OF_TOOLTIP.
     */
    private static enum ToolTipType {
        POPULAR(0), TAG(1), MANAGE(2), EDIT(3);

        private int index;

        ToolTipType(int idx) {
            index = idx;
        }
    }

    /**
     * Selects a row of the offset tables; each index equals its ordinal.
     */
    public static enum DirectionType {
        A(0), B(1), C(2), D(3), E(4), F(5), G(6), H(7);

        private int index;

        DirectionType(int idx) {
            index = idx;
        }
    }
}
