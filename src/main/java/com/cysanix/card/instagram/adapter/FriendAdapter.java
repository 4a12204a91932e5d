/*
 * Binds a list of relationship entries to rows showing username, full name, follow status and
 * profile picture, and passes taps on each row's relation button to a registered listener. getView
 * takes a recycled row's holder from its tag or inflates a new row, looks up the child views,
 * fills the text, picks the button label and background from outgoing_status, tags the button with
 * the row index, then loads the picture and applies fonts. The holder sits in an instance field
 * that getView sets before setImage and setFont read it, so those helpers always act on the row
 * being bound. Callers register with setEventListener and read the clicked view's Position tag to
 * find the row.
 */
package com.cysanix.card.instagram.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.network.InstagramNetworkManager;
import com.cysanix.card.instagram.network.response.data.ResponseRelationShips;
import com.cysanix.card.instagram.util.BitmapLruCache;
import com.cysanix.card.instagram.util.InstagramNativeFontManager;
import com.cysanix.card.instagram.util.VolleyCustomizedImageLoader;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class FriendAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * May be null, in which case the adapter reports no rows.
     */
    private ResponseRelationShips friendListData;
    public onClickListener listener;
    private Context context;
    private ViewHolder viewHolder;
    private RequestQueue requestQueue;
    ImageLoader imageLoader ;

    public FriendAdapter(Context context, ResponseRelationShips mfriendListData){
        this.context = context;
        friendListData = mfriendListData;
        // Each adapter builds its own image loader with a bitmap LRU cache, so cached profile
        // pictures are not shared between adapter instances; it loads through the card's one queue.
        requestQueue = InstagramNetworkManager.getInstance(context).getRequestQueue();
        imageLoader = new ImageLoader(requestQueue,
                new BitmapLruCache());
    }

    public int getCount() {
        return friendListData==null ? 0 : friendListData.data.size();
    }

    public Object getItem(int i)
    {
        return friendListData.data.get(i);
    }

    public long getItemId(int i)
    {
        // Returns 0 for every row, so ids do not tell items apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A new row gets a fresh holder stored as its tag in initView; a recycled row hands back
        // the holder stored when it was first inflated.
        if( v == null ){
            v = initView(parent);
        }else{
            viewHolder = (ViewHolder) v.getTag();
        }
        // Child views are looked up on every bind, recycled rows included, because initView leaves
        // the holder's fields empty.
        viewHolder.ivPost = (ImageView)v.findViewById(R.id.picture);
        viewHolder.userName = (TextView)v.findViewById(R.id.user_name);
        viewHolder.fullName = (TextView)v.findViewById(R.id.full_name);
        viewHolder.relationButton = (FrameLayout)v.findViewById(R.id.follower_btn);
        viewHolder.relationText = (TextView)v.findViewById(R.id.follower_txt);

        viewHolder.userName.setText(friendListData.data.get(position).username);
        viewHolder.fullName.setText(friendListData.data.get(position).full_name);

        // relation button reflects the outgoing follow status; the listener makes it clickable, so
        // it is set first and a requested row can turn that off
        viewHolder.relationButton.setOnClickListener(this);
        // A null status gets the same label and background as "follows"; "requested" shows the
        // requesting label and turns clicks off, and any other string shows the follower label
        // with the follow background.
        if(friendListData.data.get(position).outgoing_status != null) {
            if (friendListData.data.get(position).outgoing_status.equals("follows")) {
                viewHolder.relationText.setText(context.getResources().getString(R.string.friend_manage_follow));
                viewHolder.relationButton.setBackgroundResource(R.drawable.cv10_insta_btn_following_pre);
            } else if (friendListData.data.get(position).outgoing_status.equals("requested")) {
                viewHolder.relationText.setText(context.getResources().getString(R.string.friend_manage_requesting));
                viewHolder.relationButton.setBackgroundResource(R.drawable.cv10_insta_btn_request_pre);
                viewHolder.relationButton.setClickable(false);
            } else {
                viewHolder.relationText.setText(context.getResources().getString(R.string.friend_manage_follower));
                viewHolder.relationButton.setBackgroundResource(R.drawable.cv10_insta_btn_follow_pre);
            }
        }else{
            viewHolder.relationText.setText(context.getResources().getString(R.string.friend_manage_follow));
            viewHolder.relationButton.setBackgroundResource(R.drawable.cv10_insta_btn_following_pre);
        }

        // The index travels with the button, so a click handler can map the tapped view back to
        // data.get(position).
        viewHolder.relationButton.setTag(new Position(position));

        if(friendListData.data.get(position) != null){
            // setImage draws into the picture view of the holder getView has just set.
            setImage(friendListData.data.get(position).profile_picture);
        }
        setFont();
        return v;
    }

    /**
     * The name fields share one font and the relation label uses another, all fetched from the
     * font manager singleton on each bind.
     */
    private void setFont(){
        viewHolder.userName.setTypeface(InstagramNativeFontManager.getInstance(context).getFont(InstagramNativeFontManager.FONT_LATO_REGULER));
        viewHolder.fullName.setTypeface(InstagramNativeFontManager.getInstance(context).getFont(InstagramNativeFontManager.FONT_LATO_REGULER));
        viewHolder.relationText.setTypeface(InstagramNativeFontManager.getInstance(context).getFont(InstagramNativeFontManager.FONT_SKP_GO));
    }

    private void setImage( String imageUrl ){
        Log.d("setImage","setImageCall");
        // Volley's ImageLoader checks its LRU cache before queuing a network request and passes
        // the result to the listener built for this row's picture view.
        imageLoader.get(imageUrl, VolleyCustomizedImageLoader.getCircleImageListener(viewHolder.ivPost, 0, 0));
    }

    private View initView(ViewGroup parent){
        // The row is inflated without being attached to the parent (false), and the holder is
        // stored as its tag so later binds can reuse it.
        viewHolder = new ViewHolder();
        View v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.row_friend, parent, false);
        v.setTag(viewHolder);
        return v;
    }

    class ViewHolder{
        ImageView ivPost;
        TextView userName;
        TextView fullName;
        FrameLayout relationButton;
        TextView relationText;
    }


    /**
     * Taps are dropped while no listener is set, and only the relation button's id is forwarded.
     */
    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            switch (view.getId()) {
                case R.id.follower_btn:
                    listener.onFollowerClick(view);
                    break;
            }
        }
    }

    public void setEventListener(onClickListener listener) {
        this.listener = listener;
    }

    /**
     * The callback receives the tapped button, whose tag is a Position carrying the row index.
     */
    public interface onClickListener {
        public void onFollowerClick(View pV);

    }

    public class Position{
        public int position;
        public Position(int pos){
            position = pos;
        }
    }
}
