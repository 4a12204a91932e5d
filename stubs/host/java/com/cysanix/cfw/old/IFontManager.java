/*
 * Stand-in for the launcher's card framework font manager interface (a host program, not rebuilt
 * here).
 */
package com.cysanix.cfw.old;

import android.graphics.Typeface;

public interface IFontManager {
    enum Fonts {
        SKP_GO_M, LATO_BOL, LATO_REG
    }

    Typeface getFont(Fonts font);
}
