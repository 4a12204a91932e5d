/*
 * Shows a styled dialog with a title and two tappable text options, save to background and save to
 * device, all set in one shared font. The constructor must inflate the layout before init looks up
 * the views, and setFont needs those views already found, so the order of its three calls matters.
 * Callers pass one click listener through setOnClickEvent and must tell the two options apart by
 * view id.
 */
package com.cysanix.card.instagram.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.util.InstagramNativeFontManager;

public class SaveDialog extends Dialog {
    private TextView title;
    private TextView saveToBackground;
    private TextView saveToDevice;
    public SaveDialog(Context context) {
        super(context, R.style.card_dialog);
        setContentView(R.layout.save_dialog);
        init();
        setFont(context);
    }
    
    
    private void init() {
        title = (TextView)findViewById(R.id.popup_title);
        saveToBackground = (TextView)findViewById(R.id.save_background);
        saveToDevice = (TextView)findViewById(R.id.save_device);
    }
    
    private void setFont(Context context) {
        title.setTypeface(InstagramNativeFontManager.getInstance(context).getFont(InstagramNativeFontManager.FONT_SKP_GO));
        saveToBackground.setTypeface(InstagramNativeFontManager.getInstance(context).getFont(InstagramNativeFontManager.FONT_SKP_GO));
        saveToDevice.setTypeface(InstagramNativeFontManager.getInstance(context).getFont(InstagramNativeFontManager.FONT_SKP_GO));
    }
    
    /**
     * Both options get the same listener; the title gets none, so tapping it does nothing.
     */
    public void setOnClickEvent(View.OnClickListener event) {
        saveToBackground.setOnClickListener(event);
        saveToDevice.setOnClickListener(event);
    }
}
