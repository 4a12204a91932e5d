/*
 * Runs a two-page guide inside a ViewPager and sets every title and description on both pages in
 * one shared typeface. instantiateItem picks a layout by position, fills it through initPage1 or
 * initPage2, adds it to the pager and returns the page view itself as the key. isViewFromObject
 * and destroyItem both rely on that key being the view. Pages are not cached, so each
 * instantiation inflates a fresh layout.
 */
package com.cysanix.card.instagram.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.util.InstagramNativeFontManager;

public class InstagramGuideAdapter extends PagerAdapter
{


    /**
     * getCount returns this, so it must stay in step with the cases in instantiateItem, which
     * inflates a layout only for positions 0 and 1.
     */
    private static final int NUMBER_OF_PAGES = 2;

    private final LayoutInflater mInflater;
    Context context;

    private Typeface fontSkpgo;

    public InstagramGuideAdapter( Context context )
    {
        mInflater = LayoutInflater.from( context );
        this.context = context;

        // The SKP Go font is fetched once here and reused for every title and description on
        // both pages.
        fontSkpgo = InstagramNativeFontManager.getInstance( context ).getFont( InstagramNativeFontManager.FONT_SKP_GO );
    }

    @Override
    public int getCount()
    {
        return NUMBER_OF_PAGES;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view itself as its key, so an identity check is enough
        // to match a view to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(View pager, int position)
    {
        View view = null;

        switch( position )
        {
            case 0:
                // The layout is inflated without a parent, and the pager's addView below is what
                // attaches it.
                view = mInflater.inflate( R.layout.instagram_guide_page_1, null );
                initPage1( view );
                break;
            case 1:
                view = mInflater.inflate( R.layout.instagram_guide_page_2, null );
                initPage2( view);
                break;
        }

        ((ViewPager) pager).addView( view, null );

        return view;
    }

    private void initPage1(View view)
    {
        Resources resources = view.getResources();
        // Page 1 has five titles and four descriptions. Each description is an HTML string
        // resource passed through Html.fromHtml, so its markup shows as styling rather than as
        // literal tags.
        TextView guide1Desc1 = (TextView) view.findViewById( R.id.webtoon_guide_description_1 );
        TextView guide1Desc2 = (TextView) view.findViewById( R.id.webtoon_guide_description_2 );
        TextView guide1Desc3 = (TextView) view.findViewById( R.id.webtoon_guide_description_3 );
        TextView guide1Desc4 = (TextView) view.findViewById( R.id.webtoon_guide_description_4 );

        ((TextView)view.findViewById( R.id.instagram_guide_1_title )).setTypeface( fontSkpgo );
        ((TextView)view.findViewById( R.id.instagram_guide_2_title )).setTypeface( fontSkpgo );
        ((TextView)view.findViewById( R.id.instagram_guide_3_title )).setTypeface( fontSkpgo );
        ((TextView)view.findViewById( R.id.instagram_guide_4_title )).setTypeface( fontSkpgo );
        ((TextView)view.findViewById( R.id.instagram_guide_page1_title )).setTypeface( fontSkpgo );

        guide1Desc1.setTypeface( fontSkpgo );
        guide1Desc2.setTypeface( fontSkpgo );
        guide1Desc3.setTypeface( fontSkpgo );
        guide1Desc4.setTypeface( fontSkpgo );

        guide1Desc1.setText( Html.fromHtml(resources.getString( R.string.cv10_instagram_guide_1_description_1)));
        guide1Desc2.setText( Html.fromHtml(resources.getString( R.string.cv10_instagram_guide_1_description_2)));
        guide1Desc3.setText( Html.fromHtml(resources.getString( R.string.cv10_instagram_guide_1_description_3)));
        guide1Desc4.setText( Html.fromHtml(resources.getString( R.string.cv10_instagram_guide_1_description_4)));

    }

    private void initPage2(View view)
    {
        Resources resources = view.getResources();
        // On page 2 only the second description gets HTML text from code. The first description
        // and the title keep their layout text and only have the typeface changed.
        TextView guide2Desc2 = (TextView) view.findViewById( R.id.webtoon_guide_2_description_2 );

        ((TextView)view.findViewById( R.id.instagram_guide_page2_title )).setTypeface( fontSkpgo );
        ((TextView)view.findViewById( R.id.webtoon_guide_2_description_1 )).setTypeface( fontSkpgo );
        guide2Desc2.setTypeface( fontSkpgo );

        guide2Desc2.setText( Html.fromHtml(resources.getString( R.string.cv10_instagram_guide_2_description_2)));

    }

    /**
     * The object passed in is the view that instantiateItem returned for this position, so
     * removing it detaches exactly that page.
     */
    @Override
    public void destroyItem(View pager, int position, Object view)
    {
        ((ViewPager) pager).removeView((View) view);
    }
}
