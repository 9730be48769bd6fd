/*
 * Adapter over a fixed list of tracks. Each row is a single TextView showing the track name.
 * mPosition, changed through setmPosition, picks the one row with the strip_playing background,
 * and every other row gets strip_item. The highlight moves only once the owner calls
 * notifyDataSetChanged after setting it.
 */
package cms.mixvideo.player.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.model.Track;

import java.util.List;

/**
 * The player's playlist strip: one entry per video, the playing one marked.
 */
public class TracksListVideoAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Track> mTracks;
    /**
     * Starts at 0, so the first row is marked until a position is set.
     */
    private int mPosition;

    public TracksListVideoAdapter(Context context, List<Track> tracks) {
        mContext = context;
        mTracks = tracks;
    }

    /** Marks the video at this position as the playing one. */
    public void setmPosition(int position) {
        mPosition = position;
    }

    @Override
    public int getCount() {
        return mTracks.size();
    }

    @Override
    public Track getItem(int position) {
        return mTracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when given; the cast needs row_track_strip's root to be a
        // TextView.
        TextView title = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.row_track_strip, parent, false));
        title.setText(getItem(position).getName());
        // Both branches set a background, so a recycled row that was marked as playing loses its
        // mark.
        title.setBackgroundResource(position == mPosition ? R.color.strip_playing : R.color.strip_item);
        return title;
    }
}
