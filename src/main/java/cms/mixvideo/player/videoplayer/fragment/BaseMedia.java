/*
 * Base for media-store video pages: a subclass supplies the cursor loader, the loader callbacks
 * hand each loaded cursor to the adapter, and openVideo turns the adapter's cursor into a play
 * list. The subclass must set gridView and adapter before starting its loader, since the callbacks
 * write to adapter directly. getLayoutId picks the inflated layout from the shared
 * Video_Player_ActivityBase.sLayout setting.
 */
package cms.mixvideo.player.videoplayer.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

import java.util.ArrayList;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.Video_Player_ActivityBase;
import cms.mixvideo.player.videoplayer.model.Track;
import cms.mixvideo.player.videoplayer.utils.MyUtils;

/**
 * A list or grid of media-store videos. Subclasses give the query (getCursorLoader); the loaded
 * cursor feeds the adapter.
 */
public abstract class BaseMedia extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    protected AbsListView gridView;
    protected CursorAdapter adapter;

    /** The layout setting (0 list, 1 to 3 grids of 2 to 4 columns); any other value is the list. */
    protected int getLayoutId() {
        switch (Video_Player_ActivityBase.sLayout) {
            case 1:
                return R.layout.fragment_media_grid_2;
            case 2:
                return R.layout.fragment_media_grid_3;
            case 3:
                return R.layout.fragment_media_grid_4;
            default:
                return R.layout.fragment_media_list;
        }
    }

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the previous cursor; the loader owns and closes it.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it, so the adapter never reads a closed
        // cursor.
        adapter.swapCursor(null);
    }

    /**
     * Plays the video at the cursor's position, with every row of the cursor as the player's list
     * (each caller passes isPlaylist true).
     */
    protected void openVideo(Activity activity, Cursor cursor, int position, boolean isPlaylist) {
        ArrayList<Track> videos = new ArrayList<Track>();
        // An empty cursor gives an empty list, because moveToFirst fails and isAfterLast is
        // already true.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            videos.add(Track.fromMediaCursor(cursor));
        // The loop leaves the adapter's own cursor past the last row, so it is put back on the
        // clicked row. With 5 rows and position 2, the list holds 5 tracks and the third one plays
        // first.
        cursor.moveToPosition(position);
        MyUtils.playVideos(activity, videos, position, false);
    }
}
