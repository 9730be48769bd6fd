/*
 * Lists external-storage videos whose title contains the query passed through newInstance, using
 * the same grid and row layout as VideoMedia. Unlike VideoMedia it restarts one fixed loader id,
 * so each new search replaces the previous search's loader and its results. Tapping a row opens
 * that video through openVideo.
 */
package cms.mixvideo.player.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.adapter.VideoAdapter;

public class SearchMedia extends VideoMedia {
    /**
     * Static, so every SearchMedia instance shares this one loader id.
     */
    protected static int searchLoaderId = "SearchMedia".hashCode();
    private String mQuery;
    private int mOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(getLayoutId(), container, false);
        gridView = (AbsListView) view.findViewById(R.id.grid);
        initAdapter();

        return view;
    }

    public static SearchMedia newInstance(String query) {
        Bundle args = new Bundle();
        args.putString("EXTRA_QUERY", query);
        SearchMedia fragment = new SearchMedia();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments mQuery stays null, and getCursorLoader then applies no filter.
        if (args != null) {
            mQuery = args.getString("EXTRA_QUERY");
        }
    }

    @Override
    protected void initAdapter() {
        String[] from = new String[]{MediaStore.Video.Media.TITLE};
        int[] to = new int[]{R.id.title};
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, from, to);
        gridView.setAdapter(adapter);
        // restartLoader discards any loader already running under this id and queries again with
        // the current mQuery.
        getActivity().getLoaderManager().restartLoader(searchLoaderId, null, this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                openVideo(getActivity(),cursor,position,true);
            }
        });
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String strSearch = null ;
        String selection = null;
        String[] selectionArgs = null;
        // A null or empty query leaves selection null, so all videos load; otherwise "cat" becomes
        // "%cat%", matching any title containing cat, and a % or _ typed by the user acts as a
        // LIKE wildcard.
        if (!TextUtils.isEmpty(mQuery)) {
            selection = MediaStore.Video.Media.TITLE + " like ?";
            strSearch = "%"+mQuery+"%";
            selectionArgs = new String[]{strSearch};
        }
        Log.i("getCursorLoader", mQuery + "");
        Log.i("getCursorLoader", selection + "");

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection , selectionArgs, null);
    }
}
