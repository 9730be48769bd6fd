/*
 * On top of SimpleCursorAdapter's column-to-view mapping, bindView builds a Track from each
 * favourite row and loads its thumbnail through the application's image util. It also wires the
 * row's menu button to open Video_Player_MenuActivitymain with the track, EXTRA_IS_FAVORITE true
 * and this adapter's playlist name.
 */
package cms.mixvideo.player.videoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import cms.mixvideo.player.MusicXApplication;
import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.Video_Player_MenuActivitymain;
import cms.mixvideo.player.videoplayer.model.Track;

/**
 * Rows of favourites (table_favorite): the mapped columns as text, the video's thumbnail, and a
 * menu button that opens the video's menu for the playlist shown.
 */
public class FavoriteAdapter extends SimpleCursorAdapter {

    /**
     * The same for every row: the playlist name given when the adapter was made.
     */
    private final String mPlaylistName;

    public FavoriteAdapter(Context context, int layout, Cursor c, String[] from, int[] to, String playlistName) {
        super(context, layout, c, from, to, 0);
        mPlaylistName = playlistName;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Built on every bind and captured by the listener, so a recycled row's button opens the
        // track the row shows now.
        final Track track = Track.fromFavoriteCursor(cursor);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        MusicXApplication.getInstance().getMyImageUtil().displayVideoThumbnail(track.getPath(), image);
        View menu = view.findViewById(R.id.rowMenu);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, Video_Player_MenuActivitymain.class)
                        .putExtra("EXTRA_TRACK", track)
                        .putExtra("EXTRA_IS_FAVORITE", true)
                        .putExtra("EXTRA_PLAYLIST_NAME", mPlaylistName));
            }
        });
    }
}
