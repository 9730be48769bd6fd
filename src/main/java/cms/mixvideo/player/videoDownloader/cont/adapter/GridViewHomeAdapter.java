/*
 * Feeds a grid of saved URL items, drawing each cell as a colored square showing the title's first
 * two characters, with the full title below. Cells are recycled through a holder kept in the
 * view's tag.
 */
package cms.mixvideo.player.videoDownloader.cont.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.moder.SquareView;
import cms.mixvideo.player.videoDownloader.moder.URLItem;

import java.util.ArrayList;
import java.util.Random;

public class GridViewHomeAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<URLItem> listItems;
    private LayoutInflater layoutInflater;

    public GridViewHomeAdapter(Activity context, ArrayList<URLItem> listItems) {
        this.context = context;
        this.listItems = listItems;
        // The inflater is fetched once here and reused for every cell.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int i) {
        return listItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a fresh view is inflated and searched for its children; a recycled one brings its
        // holder back from its tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.grid_view_home_layout, null);
            holder = new ViewHolder();

            holder.colorView = (SquareView) view.findViewById(R.id.sv_color);
            holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
            holder.nameView = (TextView) view.findViewById(R.id.tvName);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final URLItem urlItem = listItems.get(i);
        // A new random color is drawn every time a cell is bound, so a cell's color can change
        // when it scrolls back into view; nextInt(10) yields 0 to 9, so one of the ten cases
        // always runs.
        switch (new Random().nextInt(10)) {
            case 0:
                holder.colorView.setBackgroundResource(R.color.red);
                break;
            case 1:
                holder.colorView.setBackgroundResource(R.color.purple);
                break;
            case 2:
                holder.colorView.setBackgroundResource(R.color.indigo);
                break;
            case 3:
                holder.colorView.setBackgroundResource(R.color.green);
                break;
            case 4:
                holder.colorView.setBackgroundResource(R.color.lime);
                break;
            case 5:
                holder.colorView.setBackgroundResource(R.color.amber);
                break;
            case 6:
                holder.colorView.setBackgroundResource(R.color.cyan);
                break;
            case 7:
                holder.colorView.setBackgroundResource(R.color.teal);
                break;
            case 8:
                holder.colorView.setBackgroundResource(R.color.blue);
                break;
            case 9:
                holder.colorView.setBackgroundResource(R.color.brown);
                break;
        }

        // The title must have at least two characters or substring throws; a title of Home shows
        // Ho.
        holder.titleView.setText(urlItem.getTitle().substring(0, 2));
        holder.nameView.setText(urlItem.getTitle());

        return view;
    }

    /**
     * Caches the three child views of a cell so binding skips findViewById.
     */
    private static class ViewHolder {
        TextView titleView, nameView;
        SquareView colorView;
    }
}
