/*
 * Reads the bookmark rows from HisBookHelper once in onCreate and hands them to the list adapter.
 * Bookmarks added while this screen is open appear only after it is created again.
 */
package cms.mixvideo.player.videoDownloader.viewer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.cont.adapter.ListViewHisBookAdapter;
import cms.mixvideo.player.videoDownloader.cont.database.HisBookHelper;

/**
 * Lists the bookmarks. Picking one returns its url to MainActivity as "resultUrlBookmarks".
 */
public class BookmarksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        setTitle(R.string.browser_bookmarks);
        ListView lvBookmarks = (ListView) findViewById(R.id.lv_bookmarks);
        // Set before the adapter, so an empty bookmark list shows tv_bookmarks_empty instead of a
        // blank list.
        lvBookmarks.setEmptyView(findViewById(R.id.tv_bookmarks_empty));
        lvBookmarks.setAdapter(new ListViewHisBookAdapter(this, HisBookHelper.getInstance(this).getBookmarks()));
    }
}
