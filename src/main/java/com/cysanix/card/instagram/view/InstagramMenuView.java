/*
 * A View for one menu entry that holds an image, a single line of centered text and a star, each
 * with its own vertical offset and clip rect. The constructor reads the view id from XML and the
 * sizes from dimension resources. It then sets up a white, anti-aliased, centered text paint in
 * the SKP_GO_M font and measures the ellipsis once. Clicks go to the InstagramFullCard set by
 * bindCallFullCard, so that call must come before any click.
 */
package com.cysanix.card.instagram.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cysanix.card.instagram.InstagramFullCard;
import com.cysanix.card.instagram.R;
import com.cysanix.cfw.old.CFWManagerFactory;
import com.cysanix.cfw.old.IFontManager;

public class InstagramMenuView extends View
{
    private static final String TEXT_NOTHING = "";
    private static final String TEXT_ELLIPSIS = "…";
    private static final int IS_NULL = -1;

    /**
     * With DST_IN, drawing a source keeps the destination's pixels only where the source has
     * alpha, so a mask bitmap drawn with this paint cuts the content to the mask's shape.
     */
    private static final Paint sMaskPaint;
    static
    {
    	sMaskPaint = new Paint();
    	sMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    private static final Paint sImagePaint;
	static
    {
		sImagePaint = new Paint();
		sImagePaint.setAntiAlias(true);
	}

	private final int mViewId;
	
    private InstagramFullCard mHost;

    private InstagramMenuView mPairContactView = null;

    private int mViewWidth = 0; // View 크기
    
    private final int mImageSize; //이미지 크기

    /**
     * The ellipsis is measured once here so that shortening text does not measure it again each
     * time.
     */
    private float mEllipsisWidth = 0.0f;
    private final int mImageBaseX; // image를 그릴 x
    private final float mTextBaseX; // Text를 그릴 x
    private final float mTextBaseY; // Text를 그릴 y
    private final float mTextSize; //text 크기

    private Bitmap mMaskBitmap = null;

    private final Paint mTextPaint = new Paint(); // text 옵션 변수
    private final RectF mTextClipRect = new RectF(); // textClip Rect
    private float mTextOffsetY = 0.0f; // text OffsetY 
    private String mText = TEXT_NOTHING; // 실제 text 입력하는 변수
    
    private final RectF mImageClipRect = new RectF(); // image clip Rect
    private final Rect mImageBounds = new Rect(); // 이미지 Rect
    private Drawable mImage = null;


    private final RectF mStarClipRect = new RectF(); // star clip Rect
    private float mStarOffsetY = 0.0f;
    private Bitmap mStarBitmap = null;

	public InstagramMenuView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.cv10_call_contact_view_attribute);

		// A view with no viewid in XML gets IS_NULL, which is -1.
		mViewId = attributes.getInt(0, IS_NULL);// XML에 있는 viewid값을 가져 온다.

		attributes.recycle();

		final Resources res = getResources();

		mImageSize = res.getDimensionPixelSize(R.dimen.cv10_call_grid_contact_view_image_size);
		mImageBaseX = res.getDimensionPixelSize(R.dimen.cv10_call_grid_contact_view_image_base_x);

		mTextSize = res.getDimension(R.dimen.cv10_call_grid_contact_view_text_size);
		// Half the configured view width, because the paint draws text centered on x; for example,
		// a width of 100px gives x = 50.
		mTextBaseX = res.getDimension(R.dimen.cv10_call_grid_contact_view_width) / 2.0f;
		mTextBaseY = res.getDimension(R.dimen.cv10_call_grid_contact_view_text_base_y);

		final IFontManager fontManager = (IFontManager) CFWManagerFactory.getManager(8);
		mTextPaint.setAntiAlias(true); // paint text 세팅 
		mTextPaint.setColor(android.graphics.Color.WHITE); //색상 세팅 
		mTextPaint.setTextAlign(Paint.Align.CENTER); //text paint 세팅 
		mTextPaint.setTextSize(mTextSize); //text size 적용 
		mTextPaint.setTypeface(fontManager.getFont(IFontManager.Fonts.SKP_GO_M)); //skp 폰트로 적용 

		// 말줄임표(TEXT_ELLIPSIS)를 그릴 때의 폭
		mEllipsisWidth = mTextPaint.measureText(TEXT_ELLIPSIS);

		// mHost is only set by bindCallFullCard, so a click before that call would dereference
		// null.
		setOnClickListener(new View.OnClickListener() //view 클릭 리스너 
		{
			@Override
			public void onClick(final View view)
			{
				mHost.onContactViewClick(InstagramMenuView.this); //view 클릭된 것 host콜백 쏜다.
			}
		});
	}
    
	public float getImageBaseX()
	{
		return mImageBaseX;
	}

	public float getImageSize()
	{
		return mImageSize;
	}

	public int getContactViewId()
	{
		return mViewId;
	}

	public InstagramMenuView getPairContactView()
	{
		return mPairContactView;
	}

	protected void setTextOffsetY(final float offsetY)
	{
		mTextOffsetY = offsetY;
	}

	public float getTextOffsetY()
	{
		return mTextOffsetY;
	}

	/**
	 * The top and bottom are rounded separately. For example, with offset 10.6 and size 48, top =
	 * 11 and bottom = round(58.6) = 59, which still gives a height of 48.
	 */
	protected void setImageOffsetY(final float offsetY)
	{			
		mImageBounds.top = Math.round(offsetY);
		mImageBounds.bottom = Math.round(offsetY + mImageSize);
	}

	/**
	 * Returns the rounded top, not the float that was passed to setImageOffsetY.
	 */
	public float getImageOffsetY()
	{
		return mImageBounds.top;
	}

	protected void setStarOffsetY(final float offsetY)
	{
		mStarOffsetY = offsetY;
	}

	public float getStarOffsetY()
	{
		return mStarOffsetY;
	}
	
	/**
	 * The Java assert only runs when assertions are enabled; otherwise a null host is stored
	 * without any error.
	 */
	public void bindCallFullCard(final InstagramFullCard host)
	{
		assert host != null;
		mHost = host;
	}  
    
}
