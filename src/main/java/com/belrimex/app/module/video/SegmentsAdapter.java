/*
 * Renders each VideoFragment as one row showing its title. The row's icon is shown, and the title
 * is tinted with the primary color, only while the fragment's inProgress flag is set. Rows are
 * recycled through a ViewHolder stored as the view's tag, so the child lookups happen once per
 * inflated row.
 */
package com.belrimex.app.module.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.app.R;
import com.belrimex.app.module.video.model.VideoFragment;

import java.util.List;

class SegmentsAdapter extends ArrayAdapter<VideoFragment> {

    private int resourceId;

    public SegmentsAdapter(Context context, int resource, List<VideoFragment> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoFragment fragment = getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_segement_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = view.findViewById(R.id.image);
            viewHolder.text = view.findViewById(R.id.text);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.image.setVisibility(fragment.inProgress ? View.VISIBLE : View.INVISIBLE);
        viewHolder.text.setText(fragment.title);
        viewHolder.text.setTextColor(getContext().getResources().getColor(fragment.inProgress ? R.color.colorPrimary : R.color.white));

        return view;
    }

    class ViewHolder {
        ImageView image;
        TextView text;
    }
}
