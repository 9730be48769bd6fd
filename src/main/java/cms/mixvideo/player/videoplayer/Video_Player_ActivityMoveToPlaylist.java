/*
 * Shows every playlist; picking one adds the track through addToPlaylist, which stores the
 * favourite and finishes. The new-playlist button starts Video_Player_ActivityCreatePlaylist for a
 * result. When that returns RESULT_OK, its EXTRA_ALBUM_TITLE becomes a playlist and the track is
 * added to it in the same step.
 */
package cms.mixvideo.player.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.db.MySql;
import cms.mixvideo.player.videoplayer.model.Track;

/**
 * Adds the video (EXTRA_TRACK) to a playlist: the user picks one of the playlists, or names a new
 * one in Video_Player_ActivityCreatePlaylist.
 */
public class Video_Player_ActivityMoveToPlaylist extends Activity {

    /**
     * Used only to recognise the create-playlist result in onActivityResult.
     */
    private static final int REQUEST_CREATE_PLAYLIST = 30;

    private Track mTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_to_playlist_videoplayer);
        mTrack = (Track) getIntent().getParcelableExtra("EXTRA_TRACK");

        final ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MySql.getPlaylists(this)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addToPlaylist((String) parent.getItemAtPosition(position));
            }
        });

        findViewById(R.id.newPlaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Video_Player_ActivityMoveToPlaylist.this,
                        Video_Player_ActivityCreatePlaylist.class), REQUEST_CREATE_PLAYLIST);
            }
        });
    }

    private void addToPlaylist(String playlistName) {
        MySql.addFavorite(this, mTrack, playlistName);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A create screen that was cancelled returns without RESULT_OK, so nothing is made and
        // this screen stays open for another pick.
        if (requestCode == REQUEST_CREATE_PLAYLIST && resultCode == RESULT_OK) {
            final String playlistName = data.getStringExtra("EXTRA_ALBUM_TITLE");
            // Made before the add. If the name is taken, no playlist is made (UNIQUE) and the
            // track joins the one that already has that name.
            MySql.addPlaylist(this, playlistName);
            addToPlaylist(playlistName);
        }
    }
}
