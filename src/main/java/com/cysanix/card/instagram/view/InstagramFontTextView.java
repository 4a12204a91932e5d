/*
 * TextView whose typeface comes from the font manager returned by CFWManagerFactory.getManager(8).
 * It can be set in three ways: from XML, where the font attribute must match FONT_NAME_SKP_GO_M;
 * by passing a font to the code constructor; or later through setFont.
 */
package com.cysanix.card.instagram.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cysanix.card.instagram.R;
import com.cysanix.cfw.old.CFWManagerFactory;
import com.cysanix.cfw.old.IFontManager;

public class InstagramFontTextView extends TextView {

    private static final String FONT_NAME_SKP_GO_M = "SKPGo_M.mp3";

    public InstagramFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.cv10_fontTextViewAttribute);

        // Index 0 is the first attribute of the styleable, and it is read before recycle. A
        // missing attribute gives null, which the check below skips.
        String fontName = arr.getString(0);

        arr.recycle();

        // The match ignores case, and any other name keeps the default typeface.
        if (fontName != null && fontName.equalsIgnoreCase(FONT_NAME_SKP_GO_M)) {
            IFontManager fontManager = (IFontManager) CFWManagerFactory.getManager(8);
            this.setTypeface(fontManager.getFont(IFontManager.Fonts.SKP_GO_M));
        }
    }

    public InstagramFontTextView(Context context, IFontManager.Fonts font) {
        super(context);

        IFontManager fontManager = (IFontManager) CFWManagerFactory.getManager(8);
        this.setTypeface(fontManager.getFont(font));
    }

    /**
     * Each call fetches the manager again rather than keeping it in a field.
     */
    public void setFont(IFontManager.Fonts font) {
        IFontManager fontManager = (IFontManager) CFWManagerFactory.getManager(8);
        this.setTypeface(fontManager.getFont(font));
    }

}
