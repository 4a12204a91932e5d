/*
 * Lists saved tags, each row showing the tag text and a delete control made of an icon and its
 * surrounding layout; a tap on either reaches the registered listener's onTagDelClick. initView
 * inflates the row, looks up its views once and applies the font, storing the holder in the row's
 * tag for reuse by getView. Both delete views carry a Position with the row index, so the listener
 * can work out which TagData to remove. The list is held by reference, so changes made to it by
 * the caller show only after the adapter is refreshed.
 */
package com.cysanix.card.instagram.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.db.data.TagData;
import com.cysanix.card.instagram.util.InstagramNativeFontManager;

import java.util.ArrayList;

public class TagListAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList<TagData> tagData;
    public onClickListener listener;
    private Context context;
    private ViewHolder viewHolder;
    public TagListAdapter(Activity context, ArrayList<TagData> data){
        this.context = context;
        tagData = data;
    }

    public int getCount() {
        return tagData.size();
    }

    public Object getItem(int i)
    {
        return tagData.get(i);
    }

    public long getItemId(int i)
    {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if( v == null ){
            v = initView(parent);
        }else{
            viewHolder = (ViewHolder) v.getTag();
        }
        viewHolder.tagName.setText(tagData.get(position).getTagString());
        // Tags and listeners are reset on every bind because a recycled row may now stand for a
        // different index.
        viewHolder.tagDel.setTag(new Position(position));
        viewHolder.tagDelLayout.setTag(new Position(position));
        viewHolder.tagDel.setOnClickListener(this);
        viewHolder.tagDelLayout.setOnClickListener(this);

        return v;
    }

    private View initView(ViewGroup parent){
        viewHolder = new ViewHolder();
        View v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.row_tag, parent, false);
        viewHolder.tagName = (TextView)v.findViewById(R.id.tag_name);
        viewHolder.tagDel = (ImageView)v.findViewById(R.id.tag_del);
        viewHolder.tagDelLayout = (RelativeLayout)v.findViewById(R.id.tag_del_button);
        // The font is applied only at inflation, since a recycled row keeps its typeface.
        viewHolder.tagName.setTypeface(InstagramNativeFontManager.getInstance(context).getFont(InstagramNativeFontManager.FONT_SKP_GO));
        v.setTag(viewHolder);
        return v;
    }

    class ViewHolder{
        private TextView tagName;
        private ImageView tagDel;
        private RelativeLayout tagDelLayout;
    }


    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            switch (view.getId()) {
                // Both ids share one case, so a tap on the icon or on the area around it triggers
                // the same deletion callback.
                case R.id.tag_del_button:
                case R.id.tag_del:
                    listener.onTagDelClick(view);
                    break;
            }
        }
    }

    public void setEventListener(onClickListener listener) {
        this.listener = listener;
    }

    public interface onClickListener {
        public void onTagDelClick(View pV);

    }

    public class Position{
        public int position;
        public Position(int pos){
            position = pos;
        }
    }
}
