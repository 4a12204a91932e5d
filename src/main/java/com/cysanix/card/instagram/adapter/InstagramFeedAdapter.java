/*
 * Shows feed entries as grid cells, each with its low-resolution image loaded through Picasso and
 * a video marker for any entry whose type is not "image". The constructor copies the given entries
 * into its own list, so later additions or removals in the caller's list do not reach the adapter;
 * setdata instead keeps the passed list itself. Cells are recycled through a holder kept in the
 * view tag.
 */
package com.cysanix.card.instagram.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cysanix.card.instagram.InstagramCardContext;
import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;

import java.util.ArrayList;

public class InstagramFeedAdapter extends BaseAdapter {

    private static final String TAG = InstagramFeedAdapter.class.getName();
    private Context context;
    private ArrayList<ResponseCommonfeed.MainData> feedList;
    private LayoutInflater inflater;
    private ViewHolder holder;

    public InstagramFeedAdapter(Context context, ArrayList<ResponseCommonfeed.MainData> feedList) {
        Log.d("InstagramFeedAdapter","oncreate call");
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A new ArrayList is filled with the same entry objects, so the adapter's row order and
        // size stay independent of the caller's list.
        this.feedList = new ArrayList<ResponseCommonfeed.MainData>();
        this.feedList.clear();
        this.feedList.addAll(feedList);
    }

    @Override
    public int getCount() {
        return feedList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf gives the first equal element, so for distinct entries the id equals the
        // position; with [a, b, a], position 2 yields id 0.
        return feedList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("InstagramFeedAdapter","getview call  = " + position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.instagram_grid_item, null);
            holder.feedImage = (ImageView) convertView.findViewById(R.id.feed_image);
            holder.feedImageVideo = (ImageView) convertView.findViewById(R.id.feed_image_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResponseCommonfeed.MainData commonData = (ResponseCommonfeed.MainData)getItem(position);

        // fit() scales the image to the view's measured size, so the load waits until the cell has
        // been laid out.
        InstagramCardContext.picasso.with(context)
                .load(commonData.images.low_resolution.url)
                .fit()
                .into(holder.feedImage);

        // Visibility is set in both branches because a recycled cell may still show the marker
        // from its previous entry.
        if(commonData.type.equals("image")) {
            holder.feedImageVideo.setVisibility(View.GONE);
        }else{
            holder.feedImageVideo.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * The list is kept by reference and the adapter does not notify itself, so the grid rebinds
     * only after notifyDataSetChanged.
     */
    public void setdata(ArrayList<ResponseCommonfeed.MainData> feedList) {
        this.feedList = feedList;
    }

    private class ViewHolder {
        ImageView feedImage;
        ImageView feedImageVideo;
    }


}
