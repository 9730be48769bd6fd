/*
 * Extends SimpleCursorAdapter's column binding with a thumbnail: bindView reads the file path from
 * the MediaStore DATA column and passes it, with R.id.image, to the application's image util.
 */
package cms.mixvideo.player.videoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import cms.mixvideo.player.MusicXApplication;
import cms.mixvideo.player.R;

/**
 * Rows of media-store videos: the mapped columns as text, and the video's thumbnail in R.id.image.
 */
public class VideoAdapter extends SimpleCursorAdapter {

    public VideoAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // getColumnIndex gives -1 when the cursor lacks DATA, so the cursor's query must include
        // that column.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        MusicXApplication.getInstance().getMyImageUtil().displayVideoThumbnail(path, image);
    }
}
