/*
 * Lists history and bookmark entries. Tapping an entry ends the activity with its URL as the
 * result, and the delete area removes the entry from the database and the list. One adapter serves
 * both kinds, telling them apart by the item's bookmark flag.
 */
package cms.mixvideo.player.videoDownloader.cont.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.cont.database.HisBookHelper;
import cms.mixvideo.player.videoDownloader.moder.URLItem;

import java.util.ArrayList;

public class ListViewHisBookAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<URLItem> listItems;
    private LayoutInflater layoutInflater;

    public ListViewHisBookAdapter(Activity context, ArrayList<URLItem> listItems) {
        this.context = context;
        this.listItems = listItems;
        // The inflater is fetched once and reused for every row.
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

        // Only a fresh view is inflated; a recycled one returns its holder from the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.listview_his_book_layout, null);
            holder = new ViewHolder();

            holder.finishLayout = (LinearLayout) view.findViewById(R.id.ll_finish);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.urlView = (TextView) view.findViewById(R.id.tv_url);
            holder.deleteLayout = (RelativeLayout) view.findViewById(R.id.rl_delete);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each listener captures the item at bind time, so taps act on the item the row showed
        // then, and the listeners are replaced on every bind.
        final URLItem urlItem = listItems.get(i);

        holder.finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(urlItem);
            }
        });
        holder.titleView.setText(urlItem.getTitle());
        holder.urlView.setText(urlItem.getUrl());
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(urlItem);
            }
        });

        return view;
    }

    /**
     * Puts the URL under resultUrlBookmarks for a bookmark, or under resultUrlHistory otherwise,
     * so the activity that started this one can tell the two apart in its result; it then sets
     * RESULT_OK and finishes.
     */
    private void finishWithResult(URLItem urlItem) {
        Intent returnIntent = new Intent();
        if (urlItem.isBookmark())
            returnIntent.putExtra("resultUrlBookmarks", urlItem.getUrl());
        else
            returnIntent.putExtra("resultUrlHistory", urlItem.getUrl());
        context.setResult(Activity.RESULT_OK, returnIntent);
        context.finish();
    }

    /**
     * Removes the row only after the database helper reports that the delete succeeded; otherwise
     * the list is untouched and a failure toast shows.
     */
    private void delete(URLItem urlItem) {
        boolean isDeleted = HisBookHelper.getInstance(context).delete(urlItem);
        if (isDeleted) {
            // remove with an object argument removes the first element equal to it, not an element
            // by position.
            listItems.remove(urlItem);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannot_delete), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Caches a row's child views so binding skips findViewById.
     */
    private static class ViewHolder {
        TextView titleView, urlView;
        LinearLayout finishLayout;
        RelativeLayout deleteLayout;
    }
}
