/*
 * Plain ArrayAdapter over string entries whose getView recolours the closed spinner's view by page
 * type: teal for VIDEOS, amber for FAVORITE. getDropDownView is not overridden, so the dropdown
 * rows keep the layout's colour.
 */
package cms.mixvideo.player.videoplayer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cms.mixvideo.player.R;

/**
 * The entries of a page's spinner: the sort orders of the video page or the playlists of the
 * favourite page. The page type gives the chosen entry's colour.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public enum PageType { VIDEOS, FAVORITE }

    private final PageType mPageType;

    public SpinnerAdapter(Context context, String[] items, PageType pageType) {
        super(context, R.layout.simple_list_item_1, items);
        mPageType = pageType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        int color = mPageType == PageType.VIDEOS ? R.color.teal : R.color.amber;
        // Set on every getView call, so a recycled view always gets the colour of this page type.
        view.setTextColor(getContext().getResources().getColor(color));
        return view;
    }
}
