/*
 * Lists the video folders. An activity-level CursorLoader reads the bucket name of every
 * media-store video, onLoadFinished collapses the names into a unique list headed by the "All"
 * label, and the ArrayAdapter shows that list. A click wraps the picked name in a Track of type
 * "media" and starts the gallery activity with it as EXTRA_TRACK. The loader is restarted in each
 * onCreateView and destroyed in onDestroyView.
 */
package cms.mixvideo.player.videoplayer.fragment;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.Video_Player_ActivityGallery;
import cms.mixvideo.player.videoplayer.model.Track;

/**
 * The folders page: "All" and each media-store bucket that holds videos. A pick opens the gallery
 * of that folder, named by the bucket's display name (or the "All" label, which lists every video).
 */
public class MainCategories extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * A fixed id per page on the activity's LoaderManager, taken from the hash of the class name.
     */
    private static final int LOADER_ID = "MainCategories".hashCode();
    private ListView mList;
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_media_list, container, false);
        mList = (ListView) v.findViewById(R.id.grid);
        mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, new ArrayList<String>());
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shown name doubles as the id and the title; the first row is the "All" label
                // itself.
                String folder = mAdapter.getItem(position);
                Track track = new Track();
                track.setId(folder);
                track.setTitle(folder);
                track.setType("media");
                startActivity(new Intent(getActivity(), Video_Player_ActivityGallery.class)
                        .putExtra("EXTRA_TRACK", track));
            }
        });
        // restartLoader rather than initLoader, so a rebuilt view gets a fresh query delivered to
        // this instance's callbacks.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        return v;
    }

    @Override
    public void onDestroyView() {
        // The loader lives on the activity; a closed page must not get its results.
        getActivity().getLoaderManager().destroyLoader(LOADER_ID);
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the bucket name is read, and sorting by it brings equal names together.
        String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<String> folders = new ArrayList<String>();
        folders.add(getString(R.string.all));
        for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
            String folder = data.getString(0);
            // Rows with no bucket name are skipped, and repeats are dropped with a linear contains
            // check: the names Camera, Camera, Movies give All, Camera, Movies. A bucket named
            // exactly like the "All" label is dropped as a repeat too.
            if (folder != null && !folders.contains(folder))
                folders.add(folder);
        }
        // The whole list is replaced on each load.
        mAdapter.clear();
        mAdapter.addAll(folders);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.clear();
    }
}
