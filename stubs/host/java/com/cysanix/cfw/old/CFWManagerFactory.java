/*
 * Stand-in for the launcher's card framework manager factory (a host program, not rebuilt here).
 * Manager 8 is the font manager; its typefaces come from the fonts the card ships in its assets.
 */
package com.cysanix.cfw.old;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;

public final class CFWManagerFactory {
    public static final int FONT_MANAGER = 8;

    private static Context sContext;
    private static final EnumMap<IFontManager.Fonts, Typeface> sFonts =
            new EnumMap<IFontManager.Fonts, Typeface>(IFontManager.Fonts.class);

    private static final IFontManager FONT = new IFontManager() {
        @Override
        public Typeface getFont(Fonts font) {
            synchronized (sFonts) {
                Typeface typeface = sFonts.get(font);
                if (typeface == null) {
                    String asset = font == Fonts.LATO_BOL ? "lato_bol.ttf"
                            : font == Fonts.LATO_REG ? "lato_reg.ttf" : "SKPGo_M.mp3";
                    typeface = Typeface.createFromAsset(sContext.getAssets(), asset);
                    sFonts.put(font, typeface);
                }
                return typeface;
            }
        }
    };

    private CFWManagerFactory() {
    }

    /** The host hands its context over when it creates a card. */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Object getManager(int type) {
        return type == FONT_MANAGER ? FONT : null;
    }
}
