/*
 * Stand-in for the launcher's card framework (a host program, not rebuilt here): the card context
 * that the launcher creates for each card. Only the members the card uses.
 */
package com.cysanix.cfw;

import android.content.Context;

import com.cysanix.cfw.old.CFWManagerFactory;

import java.util.HashMap;

public abstract class CardContext {
    protected String mId;
    protected Context mContext;
    protected HashMap<String, Object> mMetaInfo;

    public CardContext(String id, Context context, HashMap<String, Object> metainfo) {
        mId = id;
        mContext = context;
        mMetaInfo = metainfo;
        // The host's managers (fonts) read the card's resources through this context.
        CFWManagerFactory.setContext(context);
    }

    public abstract MiniCard getMiniCard();

    public abstract FullCard getFullCard();
}
