/*
 * Reads the track from the intent and lists every playlist except the one getPlaylistOf reports
 * for it. A pick calls MySql.moveFavorite, sets RESULT_OK and finishes. Backing out moves nothing,
 * and the caller then gets RESULT_CANCELED.
 */
package cms.mixvideo.player.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.db.MySql;
import cms.mixvideo.player.videoplayer.model.Track;

/**
 * Moves the favourite video (EXTRA_TRACK) to one of the other playlists and returns RESULT_OK.
 */
public class Video_Player_ActivityMoveToAnotherPlaylist extends Activity {

    private Track mTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_to_another_playlist_videoplayer);
        mTrack = (Track) getIntent().getParcelableExtra("EXTRA_TRACK");

        final List<String> playlists = MySql.getPlaylists(this);
        // remove(Object) drops the current playlist so the track can't be moved onto itself; when
        // getPlaylistOf gives null, nothing matches and every playlist is listed.
        playlists.remove(MySql.getPlaylistOf(this, mTrack));

        final ListView list = (ListView) findViewById(R.id.list);
        // When the only playlist is the one holding the track, the list is empty and R.id.empty
        // shows.
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, playlists));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MySql.moveFavorite(Video_Player_ActivityMoveToAnotherPlaylist.this, mTrack,
                        (String) parent.getItemAtPosition(position));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
