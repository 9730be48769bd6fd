/*
 * Base for pages that swap child fragments into a container and play favourites. showFragment goes
 * through replaceFragment, which subclasses such as MainSearch override to target their own
 * container, and openItem builds the play list from favourites rows.
 */
package cms.mixvideo.player.videoplayer.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.model.Track;
import cms.mixvideo.player.videoplayer.utils.MyUtils;

/**
 * A page that hosts another fragment (the sorted list, the search results) and plays items of a
 * favourites cursor.
 */
public class ListFragment extends Fragment {

    /** Puts the fragment into the activity's container; pages override it with their own. */
    protected void replaceFragment(Fragment fragment) {
        // A null fragment is ignored, so nothing is replaced.
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    protected void showFragment(Fragment fragment) {
        replaceFragment(fragment);
    }

    /**
     * Plays the favourite at the cursor's position, with every row of the cursor as the player's
     * list (the caller passes isPlaylist true).
     */
    protected void openItem(Activity activity, Cursor cursor, int position, boolean isPlaylist) {
        ArrayList<Track> videos = new ArrayList<Track>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            videos.add(Track.fromFavoriteCursor(cursor));
        // Puts the caller's cursor back on the clicked row after the loop has moved it past the
        // end.
        cursor.moveToPosition(position);
        MyUtils.playVideos(activity, videos, position, false);
    }
}
