/*
 * Loads the history once into listHistory and passes that list to the adapter. The clear button
 * empties both the stored history and this list, then asks the adapter to redraw. The rows are not
 * read again from the database.
 */
package cms.mixvideo.player.videoDownloader.viewer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.cont.adapter.ListViewHisBookAdapter;
import cms.mixvideo.player.videoDownloader.cont.database.HisBookHelper;
import cms.mixvideo.player.videoDownloader.moder.URLItem;

import java.util.ArrayList;

/**
 * Lists the history. Picking one returns its url to MainActivity as "resultUrlHistory"; the
 * clear button removes all history (the bookmarks stay).
 */
public class HistoryActivity extends AppCompatActivity {
    /**
     * Emptied in place on clear rather than replaced, before notifyDataSetChanged is called.
     */
    private ArrayList<URLItem> listHistory;
    private ListViewHisBookAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setTitle(R.string.browser_history);
        ListView lvHistory = (ListView) findViewById(R.id.lv_history);
        lvHistory.setEmptyView(findViewById(R.id.tv_history_empty));
        listHistory = HisBookHelper.getInstance(this).getHistory();
        adapter = new ListViewHisBookAdapter(this, listHistory);
        lvHistory.setAdapter(adapter);

        Button btnClear = (Button) findViewById(R.id.btn_clear_history);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database goes first, then the shown list; the toast shows even when there
                // was nothing to clear.
                HisBookHelper.getInstance(HistoryActivity.this).deleteAllHistory();
                listHistory.clear();
                // Without this call the old rows stay on screen after the list is emptied.
                adapter.notifyDataSetChanged();
                Toast.makeText(HistoryActivity.this, getString(R.string.browser_history_cleared), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
