/*
 * Shows the last-watched videos through BaseMedia. getCursorLoader returns a CursorLoader whose
 * loadInBackground looks up each recorded track id in the media store and merges the rows it finds
 * into one cursor for VideoAdapter. A click plays every row of that cursor, starting at the
 * clicked one, with the fourth playVideos argument true.
 */
package cms.mixvideo.player.videoplayer.fragment;

import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.adapter.VideoAdapter;
import cms.mixvideo.player.videoplayer.db.MyProvider;
import cms.mixvideo.player.videoplayer.model.Track;
import cms.mixvideo.player.videoplayer.utils.MyUtils;

/**
 * Last Watched: the videos recorded in table_last_view, the latest first. A video opened here
 * plays with EXTRA_FROM_LAST_VIEW, so the player does not record it again.
 */
public class MainLastView extends BaseMedia {
    private static final int LOADER_ID = "MainLastView".hashCode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(getLayoutId(), container, false);
        gridView = (AbsListView) view.findViewById(R.id.grid);
        String[] from = new String[]{MediaStore.Video.Media.TITLE};
        int[] to = new int[]{R.id.title};
        // Starts with no cursor; BaseMedia.onLoadFinished swaps in the loader's result.
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, from, to);
        gridView.setAdapter(adapter);
        // Started only after adapter is set, because the callbacks write to it.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The CursorAdapter hands back its own cursor, already moved to the clicked row.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                ArrayList<Track> videos = new ArrayList<Track>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                    videos.add(Track.fromMediaCursor(cursor));
                // The loop moved the shared cursor past the end, so it is put back on the clicked
                // row.
                cursor.moveToPosition(position);
                MyUtils.playVideos(getActivity(), videos, position, true);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().getLoaderManager().destroyLoader(LOADER_ID);
        super.onDestroyView();
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        return new CursorLoader(getActivity()) {
            @Override
            public Cursor loadInBackground() {
                // The media-store row of each recorded video, in the order of the last plays;
                // videos no longer in the media store are left out.
                ContentResolver resolver = getContext().getContentResolver();
                // Descending _id puts the latest insert first.
                Cursor ids = resolver.query(MyProvider.LAST_VIEW_URI, new String[]{"track_id"}, null, null, "_id DESC");
                List<Cursor> rows = new ArrayList<Cursor>();
                // One media-store query per recorded id, so an id recorded twice shows the video
                // twice.
                while (ids.moveToNext()) {
                    Cursor row = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                            MediaStore.Video.Media._ID + " = ?", new String[]{ids.getString(0)}, null);
                    // A kept cursor holds the single matching row. An empty one is closed at once,
                    // since it will not be merged.
                    if (row.getCount() > 0)
                        rows.add(row);
                    else
                        row.close();
                }
                ids.close();
                // With no rows the loader delivers null, which leaves the adapter empty.
                if (rows.isEmpty())
                    return null;
                // MergeCursor reads the cursors one after another, so position 0 is the newest
                // video that was found.
                return new MergeCursor(rows.toArray(new Cursor[rows.size()]));
            }
        };
    }
}
