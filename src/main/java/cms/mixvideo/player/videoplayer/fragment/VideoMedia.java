/*
 * Base video list fragment: inflates the layout named by getLayoutId, fills its grid with a
 * VideoAdapter that maps each row's TITLE into R.id.title, and starts a cursor loader whose query
 * comes from getCursorLoader. Subclasses change only the query; this unfiltered one returns all
 * external-storage videos in the provider's default order.
 */
package cms.mixvideo.player.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.adapter.VideoAdapter;

public class VideoMedia extends BaseMedia {
    /**
     * Static counter shared by every VideoMedia subclass, starting at the hash of "VideoMedia".
     */
    protected static int nextLoaderId = "VideoMedia".hashCode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(getLayoutId(), container, false);
        gridView = (AbsListView) view.findViewById(R.id.grid);
        initAdapter();

        return view;
    }

    protected void initAdapter() {
        String[] from = new String[]{MediaStore.Video.Media.TITLE};
        int[] to = new int[]{R.id.title};
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, from, to);
        gridView.setAdapter(adapter);
        // A fresh id per call keeps instances from sharing a loader, so each list gets its own
        // cursor.
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                openVideo(getActivity(), cursor, position, true);
            }
        });
    }

    // Each call hands out a new loader id
    private int getLoaderId() {
        // Post-increment returns the current value, then advances it; on int overflow the ids wrap
        // to negative values.
        return nextLoaderId++;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                null, null, null);
    }
}
