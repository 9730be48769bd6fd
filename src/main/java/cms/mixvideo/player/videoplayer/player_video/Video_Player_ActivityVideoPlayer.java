/*
 * Plays a list of local video files full-screen with an on-screen controller and a horizontal
 * playlist strip. The activity takes a list of tracks and a start index from its intent, and
 * reorders the list so that the chosen track is at index 0. Playback starts only once the surface
 * exists: surfaceCreated loads the track, and onPrepared sizes the surface and starts the player.
 * The one MediaPlayer is shared by every track; stopPlay resets it before each new data source.
 * Each play is also written to the last-view table unless the list was opened from that view.
 */
package cms.mixvideo.player.videoplayer.player_video;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.Video_Player_ActivityBase;
import cms.mixvideo.player.videoplayer.Video_Player_MenuActivitymain;
import cms.mixvideo.player.videoplayer.adapter.TracksListVideoAdapter;
import cms.mixvideo.player.videoplayer.db.MyProvider;
import cms.mixvideo.player.videoplayer.model.Track;
import cms.mixvideo.player.videoplayer.player_video.VideoControllerView.MediaPlayerControl;
import cms.mixvideo.player.videoplayer.views.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Video_Player_ActivityVideoPlayer extends Activity implements OnPreparedListener, SurfaceHolder.Callback,
		MediaPlayerControl
{
	/**
	 * Holds the reordered list from onCreate, so mPosition indexes this copy and not the caller's
	 * order.
	 */
	private ArrayList<Track> mVideosList;
	private SurfaceHolder videoHolder;
	private SurfaceView videoSurface;
	private MediaPlayer mPlayer;
	private VideoControllerView mController;
	private boolean isFullscreenMode = false;
	private Track mCurrentTrack;
	/**
	 * Index of the current track in mVideosList. It is set to 0 after reordering and changed by
	 * playlist taps and by next and previous.
	 */
	private int mPosition;
	/**
	 * True between onStop and onResume. It keeps a completion from advancing, and a new surface
	 * from loading, while the activity is not visible.
	 */
	private boolean isOnStop;
	private HorizontalListView mHorListView;
	private TracksListVideoAdapter mAdapter;
	/**
	 * Filled by initScreenWH from the display size at creation and not updated afterwards.
	 */
	private int mScreenW;
	private int mScreenH;
	private boolean isRepeat;
	/**
	 * When true, initPlayer leaves the last-view table unchanged.
	 */
	private boolean mFromLastView;

	@Override
	protected void onStop()
	{
		isOnStop = true;
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		isOnStop = false;
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initScreenWH();
		mFromLastView = getIntent().getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
		mVideosList = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
		mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
		// For a single-item list the reordering is skipped, and mPosition is still set to 0 below.
		// For example, with [A, B, C, D] and position 2, the new list is [C, D, A, B].
		if (mVideosList.size() > 1)
		{
			// Rotate the list so that the selected video comes first
			List<Track> subListRecent = mVideosList.subList(mPosition, mVideosList.size());
			List<Track> subListOld = mVideosList.subList(0, mPosition);
			// subList gives views backed by the old list, so their items are copied into a new
			// ArrayList before that list is replaced.
			mVideosList = new ArrayList<Track>();
			mVideosList.addAll(subListRecent);
			mVideosList.addAll(subListOld);
		}
		mPosition = 0;

		setContentView(R.layout.activity_video_player_videoplayer);
		videoSurface = (SurfaceView) findViewById(R.id.videoSurface);

		mHorListView = (HorizontalListView) findViewById(R.id.hlv);
		mAdapter = new TracksListVideoAdapter(this, mVideosList);
		mHorListView.setAdapter(mAdapter);
		mHorListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mPosition = position;
				mCurrentTrack = mVideosList.get(mPosition);
				// The player is stopped and reset before initPlayer, so that setDataSource is
				// called on an idle player.
				stopPlay();
				initPlayer(mCurrentTrack);
				// The strip is hidden, and the adapter is told the new index so it can mark the
				// current item.
				mHorListView.setVisibility(View.GONE);
				updateAdapter();
			}
		});

		mHorListView.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				Track selectedItem = mVideosList.get(position);
				showMenu(selectedItem);
				return true;
			}
		});

		videoHolder = videoSurface.getHolder();
		videoHolder.addCallback(this);

		mCurrentTrack = mVideosList.get(mPosition);
		mPlayer = new MediaPlayer();
		// The static switch is read only once, here. If it is off, no completion listener is set,
		// and a finished video stays on its last state.
		if (Video_Player_ActivityBase.isSwitchNextVideo)
		{
			mPlayer.setOnCompletionListener(new OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					if (!isOnStop)
						nextTrack();
				}
			});
		}
	}

	private void updateAdapter()
	{
		mAdapter.setmPosition(mPosition);
		mAdapter.notifyDataSetChanged();
	}

	private void initScreenWH()
	{
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Width and height are taken crosswise. mScreenW gets the display's y size and mScreenH
		// its x size, and both sizing blocks use them that way.
		mScreenW = size.y;
		mScreenH = size.x;
	}

	@Override
	public void onBackPressed()
	{
		// Back acts in stages. First it hides a showing controller (and the strip), then a visible
		// strip, and only then does it leave the activity.
		if (mController != null && mController.isShowing())
		{
			mController.hide();
			mHorListView.setVisibility(View.GONE);
		}
		else if (mHorListView.getVisibility() == View.VISIBLE)
		{
			mHorListView.setVisibility(View.GONE);
		}
		else
		{
			super.onBackPressed();
			finish();
		}
	}

	private void initOrientation(Track track)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			// The album id holds the video size as "width_height"
			String size = track.getVideoSize();
			if (!TextUtils.isEmpty(size))
			{
				try
				{
					int width = 0;
					int height = 0;

					String[] splitSize = size.split("_");
					// A size with no underscore throws on splitSize[1], and the catch below then
					// requests landscape. A square size matches neither branch and leaves the
					// orientation unchanged.
					width = Integer.valueOf(splitSize[0]);
					height = Integer.valueOf(splitSize[1]);
					if (width > 0 && height > 0)
					{
						if (width > height)
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						else if (height > width)
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	private void initPlayer(Track track)
	{
		// A new controller is made for every track. Because of this, a non-null mController also
		// tells surfaceCreated that a track was already loaded.
		mController = new VideoControllerView(this, track);
		try
		{
			String filePath = track.getPath();
			if (!TextUtils.isEmpty(filePath) && new File(filePath).exists())
			{
				mPlayer.setDataSource(filePath);
				// prepare is synchronous, so setDataSource and prepare both run on the UI thread.
				// Any failure falls through to the catch, which shows the track name.
				mPlayer.prepare();
			}
			else
			{
				Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
				finish();
			}

			if (!mFromLastView)
			{
				// One row per video: its old row goes, the new one gets the highest _id
				getContentResolver().delete(Uri.withAppendedPath(MyProvider.LAST_VIEW_URI, track.getId()), null, null);
				ContentValues values = new ContentValues();
				values.put("track_id", track.getId());
				getContentResolver().insert(MyProvider.LAST_VIEW_URI, values);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + mCurrentTrack.getName(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A tap sends a down and an up here; only the down toggles the controls.
		if (mController != null && event.getAction() == MotionEvent.ACTION_DOWN && !mController.isShowing())
			mController.show();
		else if (mController != null && event.getAction() == MotionEvent.ACTION_DOWN && mController.isShowing())
		{
			mController.hide();
		}
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder)
	{
		try
		{
			// The display is attached here because playback needs a surface. For the same reason
			// the first track is loaded only from this callback, not from onCreate; a surface made
			// again after a return from the background only gets the loaded player's display.
			mPlayer.setDisplay(surfaceholder);
			if (mController != null)
				return;
			// The prepared listener and the audio stream are set only before the first load. The
			// same player is reused for later tracks, so these settings carry over.
			mPlayer.setOnPreparedListener(this);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (!isOnStop)
				initPlayer(mCurrentTrack);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + mCurrentTrack.getName(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder)
	{

	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer)
	{
		// The controller gets this activity as its control interface, so its buttons call the
		// MediaPlayerControl methods below. Its anchor is the surface's container.
		mController.setMediaPlayer(this);
		RelativeLayout anchor = (RelativeLayout) findViewById(R.id.videoSurfaceContainer);
		mController.setAnchorView(anchor);

		int videoWidth = mPlayer.getVideoWidth();
		int videoHeight = mPlayer.getVideoHeight();

		int screenOrientation = getScreenOrientation();
		ViewGroup.LayoutParams rlp;
		rlp = videoSurface.getLayoutParams();

		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Example, with mScreenW 1080, mScreenH 1920 and a 1280x720 video: scale is about 1.78
			// and w1 is 607. 1080/1920 = 0.56 is below the scale, so the width is 1080 and the
			// height is (int)(607 / 1.5) = 404.
			float scale = (float) videoWidth / videoHeight;
			int w1 = (int) (mScreenW / scale);
			if (((float) mScreenW / mScreenH) < scale)
			{
				rlp.width = mScreenW;
				rlp.height = (int) (w1 / 1.5);
			}
			else
			{
				rlp.width = mScreenH;
				rlp.height = mScreenW;
			}
		}

		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Example, with the same numbers: scale is 0.5625 and h1 is 607. This is less than
			// mScreenH 1920, so the surface is 1080 by 607. Otherwise the height is capped at
			// mScreenH, and the width becomes mScreenH / scale.
			double scale = (double) videoHeight / videoWidth;
			int h1 = (int) (mScreenW * scale);
			if (mScreenH > h1)
			{
				rlp.width = mScreenW;
				rlp.height = h1;
			}
			else
			{
				double w1 = mScreenH / scale;
				rlp.width = (int) w1;
				rlp.height = mScreenH;
			}
		}

		mPlayer.start();
	}

	@Override
	public boolean canPause()
	{
		return true;
	}

	@Override
	public boolean canSeekBackward()
	{
		return true;
	}

	@Override
	public boolean canSeekForward()
	{
		return true;
	}

	@Override
	public int getBufferPercentage()
	{
		// Files are local, so the controller is always given zero buffering.
		return 0;
	}

	@Override
	public int getCurrentPosition()
	{
		return mPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration()
	{
		return mPlayer.getDuration();
	}

	@Override
	public boolean isPlaying()
	{
		return mPlayer.isPlaying();
	}

	@Override
	public void pause()
	{
		mPlayer.pause();
	}

	@Override
	public void seekTo(int pos)
	{
		mPlayer.seekTo(pos);
	}

	@Override
	public void start()
	{
		mPlayer.start();
	}

	@Override
	public boolean isFullScreen()
	{
		return false;
	}

	@Override
	public void toggleFullScreen()
	{

	}

	@Override
	public void setVolume(int currentVol)
	{
		// The controller's 0 to 100 value maps to MediaPlayer's 0.0 to 1.0 gain. For example, 50
		// becomes 0.5 on both channels.
		float volume = (float) (currentVol / 100.0);
		mPlayer.setVolume(volume, volume);
	}

	private void stopPlay()
	{
		// reset after stop returns the player to its idle state, ready for a new setDataSource or
		// for release.
		mPlayer.stop();
		mPlayer.reset();
	}

	@Override
	public void nextTrack()
	{
		// mPosition is moved before the bounds check. Going past the last track stops playback and
		// closes the activity, rather than wrapping around to the first track.
		int position = ++mPosition;
		if (position < mVideosList.size())
		{
			stopPlay();
			mCurrentTrack = mVideosList.get(position);
			initPlayer(mCurrentTrack);
			updateAdapter();
		}
		else
		{
			stopPlay();
			finish();
		}

	}

	@Override
	protected void onDestroy()
	{
		// Hidden first, so no pending progress update asks the released player for its position.
		if (mController != null)
			mController.hide();
		stopPlay();
		mPlayer.release();
		super.onDestroy();
	}

	@Override
	public void prevTrack()
	{
		// As with nextTrack, stepping before index 0 stops playback and finishes the activity.
		int position = --mPosition;
		if (position >= 0)
		{
			stopPlay();
			mCurrentTrack = mVideosList.get(position);
			initPlayer(mCurrentTrack);
			updateAdapter();
		}
		else
		{
			stopPlay();
			finish();
		}

	}

	@Override
	public void showPlaylist()
	{
		if (mHorListView.getVisibility() == View.VISIBLE)
			mHorListView.setVisibility(View.GONE);
		else
			mHorListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setRepeat(ImageView repeatImage)
	{
		// The looping flag is set on the shared player and is not reset by stopPlay, so it stays
		// on for every later track until toggled again.
		isRepeat = !isRepeat;
		if (isRepeat)
			repeatImage.setImageResource(R.drawable.menu_repeate_hover);
		else
			repeatImage.setImageResource(R.drawable.menu_nopeate);
		if (mPlayer != null)
			mPlayer.setLooping(isRepeat);
	}

	@Override
	public void showMenu(Track track)
	{
		// The track's type is changed to "media" on this same object before it is put in the
		// intent for the menu screen.
		track.setType("media");
		startActivity(new Intent(this, Video_Player_MenuActivitymain.class).putExtra("EXTRA_TRACK", track)
				.putExtra("EXTRA_IS_FAVORITE", false).putExtra("EXTRA_IS_FROM_PLAYER", true));
	}

	@Override
	public void rotateScreen(ImageView rotateImage)
	{
		if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void toggleScreen(ImageView toggleScreen)
	{

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// This repeats the sizing from onPrepared using the new configuration's orientation. It
		// does so with the player's current video size and with the screen sizes stored at
		// creation.
		int videoWidth = mPlayer.getVideoWidth();
		int videoHeight = mPlayer.getVideoHeight();

		int screenOrientation = getScreenOrientation();
		ViewGroup.LayoutParams rlp;
		rlp = videoSurface.getLayoutParams();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			float scale = (float) videoWidth / videoHeight;
			int w1 = (int) (mScreenW / scale);
			if (((float) mScreenW / mScreenH) < scale)
			{
				rlp.width = mScreenW;
				rlp.height = (int) (w1 / 1.5);
			}
			else
			{
				rlp.width = mScreenH;
				rlp.height = mScreenW;
			}
		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			double scale = (double) videoHeight / videoWidth;
			int h1 = (int) (mScreenW * scale);
			if (mScreenH > h1)
			{
				rlp.width = mScreenW;
				rlp.height = h1;
			}
			else
			{
				double w1 = mScreenH / scale;
				rlp.width = (int) w1;
				rlp.height = mScreenH;
			}
		}
	}

	@Override
	public void zoom()
	{

	}

	@Override
	public void unzoom()
	{

	}

	private int getScreenOrientation()
	{
		return getResources().getConfiguration().orientation;
	}

	private void zoom(ViewGroup.LayoutParams rlp, int h, int w)
	{
		// The surface grows by w and h only while it still fits within the stored screen size.
		// Once it exceeds that size, further calls have no effect.
		if (rlp.width <= mScreenW && rlp.height <= mScreenH)
		{
			rlp.width += w;
			rlp.height += h;
		}
	}

	@Override
	public void prevStep()
	{
		// seekTo takes milliseconds, so this and nextStep jump ten seconds back or forward from
		// the current position.
		mPlayer.seekTo(mPlayer.getCurrentPosition() - 10000);
	}

	@Override
	public void nextStep()
	{
		mPlayer.seekTo(mPlayer.getCurrentPosition() + 10000);
	}
}
