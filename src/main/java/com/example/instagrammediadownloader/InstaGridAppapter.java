/*
 * Adapter that renders savedItem entries for the SavedItems screen and inflates its rows with the
 * inflater of SavedItems.main.
 */
package com.example.instagrammediadownloader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evnorel.isavefree.R;
import com.evnorel.isavefree.SavedItems;

import java.util.List;

public class InstaGridAppapter extends ArrayAdapter<savedItem>
{
    List<savedItem> list;

    public InstaGridAppapter(Context context, int textViewResourceId,
                             List<savedItem> objects)
    {
        super(context, textViewResourceId, objects);
        list = objects;
    }

    /**
     * Inflates a new row on each call and ignores convertView. The layout is chosen from the
     * static savedItem.list, while SetupView runs on the adapter's own list, so both lists must
     * hold the same items at the same positions.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        View v;

        if (savedItem.list.get(position).isVide == true)
        {
            v = SavedItems.main.getLayoutInflater().inflate(R.layout.saved_video_item, parent, false);
        } else
        {
            v = SavedItems.main.getLayoutInflater().inflate(R.layout.saved_image_item, parent, false);
        }
        list.get(position).SetupView(v);
        return v;


    }


}
