/*
 * Supplies grid cells for one image list. The constructor asks Utils for the ImageInfo list named
 * by name. getView inflates a grid_item for a position and has Utils load that entry's image into
 * it. getCount follows the list loaded at construction, so later database changes appear only in a
 * new adapter.
 */
package com.teltera.playerunknownsbattlegroundspubgwallpaper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    View gridView;
    private Context mContext;
    private int[] imageIds;
    ImageView imageView;
    LayoutInflater inflater;

    String name;

    List<ImageInfo> iiList;

    Utils utils;

    public ImageAdapter(Context c, String name) {
        super();
        mContext = c;


        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.name = name;

        utils = new Utils(c);

        iiList = utils.getListImageInfo(name);

    }

    /**
     * Inflates a new item view on every call without reusing convertView. position must be a valid
     * index into iiList.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = inflater.inflate(R.layout.grid_item, null);
        imageView = itemView
                .findViewById(R.id.grid_item_image);

        Log.d("imageIds.length", String.valueOf(iiList.size()));
        Log.d("position", String.valueOf(position));
        Log.d("imageID", String.valueOf(iiList.get(position).getImageName()));

        if (imageView == null) {
            Log.d("ImageView", "null");
        } else {
            Log.d("ImageView", "isNotNull");
        }

        utils.loadSingleImage(iiList.get(position), imageView);

        return itemView;
    }

    @Override
    public int getCount() {
        return iiList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
