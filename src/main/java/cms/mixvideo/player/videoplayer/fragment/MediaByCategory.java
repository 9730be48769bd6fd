/*
 * Lists external-storage videos from one MediaStore bucket, chosen by the EXTRA_ID argument; when
 * that id equals the localized "all" string, no filter is applied and every video is listed.
 */
package cms.mixvideo.player.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import cms.mixvideo.player.R;

public class MediaByCategory extends VideoMedia {
    private String mCategoryId;
    private String mAllString;

    public static MediaByCategory newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ID", id);
        MediaByCategory fragment = new MediaByCategory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are filled before super.onCreate and are read later by getCursorLoader.
        mCategoryId = getArguments().getString("EXTRA_ID");
        mAllString = getString(R.string.all);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        // E.g. id "Camera" gives selection bucket_display_name = ? with argument "Camera"; the id
        // is bound as an argument, not pasted into the SQL.
        if (!mAllString.equals(mCategoryId)) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME+" = ?";
            selectionArgs = new String[]{mCategoryId};
        }

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
    }
}
