/*
 * Lists all external-storage videos in an order picked by an integer position, which MainVideos
 * passes straight from its sort spinner.
 */
package cms.mixvideo.player.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class VideosBySort extends VideoMedia {

    private int mSortPosition;

    public static VideosBySort newInstance(int sortPosition) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_ID", sortPosition);
        VideosBySort fragment = new VideosBySort();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing value defaults to 0, which sorts by title ascending.
        mSortPosition = args.getInt("EXTRA_ID", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String sortOrder = null;
        // Positions 0 to 7 pair TITLE, DATE_ADDED, DURATION and SIZE, each with both directions;
        // e.g. 2 gives "date_added DESC", newest added first. Any other value leaves sortOrder
        // null, so the provider's default order applies.
        switch (mSortPosition) {
            case 0:
                sortOrder = MediaStore.Video.Media.TITLE+" ASC";
                break;
            case 1:
                sortOrder = MediaStore.Video.Media.TITLE+" DESC";
                break;
            case 2:
                sortOrder = MediaStore.Video.Media.DATE_ADDED+ " DESC";
                break;
            case 3:
                sortOrder = MediaStore.Video.Media.DATE_ADDED+" ASC";
                break;
            case 4:
                sortOrder = MediaStore.Video.Media.DURATION + " ASC";
                break;
            case 5:
                sortOrder = MediaStore.Video.Media.DURATION + " DESC";
                break;
            case 6:
                sortOrder = MediaStore.Video.Media.SIZE + " ASC";
                break;
            case 7:
                sortOrder = MediaStore.Video.Media.SIZE + " DESC";
                break;
        }

        // No selection is given, so every external video is returned, only reordered.
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, sortOrder);
    }
}
