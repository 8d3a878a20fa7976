/*
 * Adapter that renders each InstaImage of the shared list as a row on the main screen.
 */
package com.example.instagrammediadownloader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evnorel.isavefree.R;

import java.util.List;

public class InstaListAdapter extends ArrayAdapter<InstaImage>
{
    List<InstaImage> list;

    public InstaListAdapter(Context context, int textViewResourceId,
                            List<InstaImage> objects)
    {
        super(context, textViewResourceId, objects);
        list = objects;
    }

    /**
     * Builds a fresh row on each call and ignores convertView. It picks the video or image layout
     * by isVideo and lets SetView fill the row and wire its buttons.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        View v;

        if (list.get(position).isVideo == false)
        {
            v = MainActivity.m.getLayoutInflater().inflate(R.layout.insta_image_list_item, parent, false);
        } else
        {
            v = MainActivity.m.getLayoutInflater().inflate(R.layout.insta_video_list_item, parent, false);
        }
        list.get(position).SetView(v);
        return v;


    }


}
