/*
 * Player controls built as a FrameLayout that attaches itself to the bottom of an anchor
 * RelativeLayout when shown and detaches when hidden. Construct it with the track, call
 * setMediaPlayer, then setAnchorView, which inflates the layout and wires every button to a
 * MediaPlayerControl call. A Handler drives two timers: SHOW_PROGRESS redraws the seek bar and the
 * times once a second while the controls are up and the video plays, and FADE_OUT hides the
 * controls when the timeout set by each show call runs out. The seek bar maps its 0 to 1000 range
 * onto the player's duration.
 */
package cms.mixvideo.player.videoplayer.player_video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.model.Track;
import cms.mixvideo.player.videoplayer.utils.MyUtils;

/**
 * The player's controls, laid over the bottom of the anchor view: play/pause, a seek bar with the
 * elapsed and total time, previous/next video, 10 s back/forward, volume, repeat, rotate, the
 * playlist strip and the video's menu. Shown on touch, hidden again after a few seconds.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Milliseconds the controls stay up after the last show call.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    /**
     * Must be set before setAnchorView, because initControllerView ends with updatePausePlay,
     * which calls mPlayer.isPlaying().
     */
    private MediaPlayerControl mPlayer;
    private Track mTrack;
    private RelativeLayout mAnchor;
    private View mRoot;
    /**
     * True while this view is attached to mAnchor.
     */
    private boolean mShowing;
    /**
     * True while the user drags the seek bar. setProgress then returns early and the refresh loop
     * stops, so the thumb is not pulled back to the play position.
     */
    private boolean mDragging;

    private Button mPauseButton;
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mEndTime;

    /**
     * Created with no looper argument, so it handles messages on the thread that builds the view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    setProgress();
                    // Reschedules itself every second. Once playback is paused, the controls are
                    // hidden or a drag starts, the loop ends until show posts SHOW_PROGRESS again.
                    if (!mDragging && mShowing && mPlayer.isPlaying())
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000);
                    break;
            }
        }
    };

    /**
     * Only stores the track; no views exist until setAnchorView.
     */
    public VideoControllerView(Context context, Track track) {
        super(context);
        mTrack = track;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /** Puts the controls over the bottom of the given view. */
    public void setAnchorView(RelativeLayout view) {
        mAnchor = view;
        // Clears any layout inflated earlier, so a repeated call does not stack two.
        removeAllViews();
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.video_controller_videoplayer, this, false);
        addView(mRoot);
        initControllerView(mRoot);
    }

    private void initControllerView(View v) {
        ((TextView) v.findViewById(R.id.controllerTitle)).setText(mTrack.getName());

        mPauseButton = (Button) v.findViewById(R.id.controllerPause);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling also resets the hide timer.
                doPauseResume();
                show(DEFAULT_TIMEOUT);
            }
        });

        v.findViewById(R.id.controllerPrev).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Track changes leave the hide timer alone.
                mPlayer.prevTrack();
            }
        });
        v.findViewById(R.id.controllerNext).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.nextTrack();
            }
        });
        v.findViewById(R.id.controllerRew).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.prevStep();
                // Redraws at once, so the bar shows the 10 s jump without waiting for the next
                // tick.
                setProgress();
                show(DEFAULT_TIMEOUT);
            }
        });
        v.findViewById(R.id.controllerFfwd).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.nextStep();
                setProgress();
                show(DEFAULT_TIMEOUT);
            }
        });
        v.findViewById(R.id.controllerPlaylist).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.showPlaylist();
                show(DEFAULT_TIMEOUT);
            }
        });
        v.findViewById(R.id.controllerMenu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.showMenu(mTrack);
            }
        });

        final ImageView repeat = (ImageView) v.findViewById(R.id.controllerRepeat);
        repeat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.setRepeat(repeat);
                show(DEFAULT_TIMEOUT);
            }
        });
        final ImageView rotate = (ImageView) v.findViewById(R.id.controllerRotate);
        rotate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.rotateScreen(rotate);
            }
        });

        SeekBar volume = (SeekBar) v.findViewById(R.id.controllerVolume);
        // The 0 to 100 range matches setVolume. The bar starts at full and is not read from the
        // player.
        volume.setMax(100);
        volume.setProgress(100);
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only moves made by the user reach the player.
                if (fromUser)
                    mPlayer.setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // One hour, which keeps the controls up for the whole drag; releasing the bar
                // brings back the normal timeout.
                show(3600000);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show(DEFAULT_TIMEOUT);
            }
        });

        mProgress = (SeekBar) v.findViewById(R.id.controllerProgress);
        // Thousandths of the duration, whatever the video's length.
        mProgress.setMax(1000);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                // Computed as a long because a 3,600,000 ms video times 1000 overflows an int.
                // With 120,000 ms and progress 250, it seeks to 30,000 ms and shows 30 seconds.
                // The player seeks on every move during the drag.
                long newPosition = (long) mPlayer.getDuration() * progress / 1000L;
                mPlayer.seekTo((int) newPosition);
                mCurrentTime.setText(MyUtils.secondsToString((int) (newPosition / 1000)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                show(3600000);
                mDragging = true;
                // Drops the pending tick so it cannot overwrite the thumb during the drag.
                mHandler.removeMessages(SHOW_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                // mDragging is cleared first; otherwise setProgress would return early.
                setProgress();
                updatePausePlay();
                // Also restarts the refresh loop, since show posts SHOW_PROGRESS.
                show(DEFAULT_TIMEOUT);
            }
        });
        mCurrentTime = (TextView) v.findViewById(R.id.controllerTimeCurrent);
        mEndTime = (TextView) v.findViewById(R.id.controllerTime);
        updatePausePlay();
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** Shows the controls; they hide again after timeout milliseconds. */
    public void show(int timeout) {
        // Attaches only once. Before setAnchorView, mAnchor is null and nothing is shown.
        if (!mShowing && mAnchor != null) {
            setProgress();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAnchor.addView(this, lp);
            mShowing = true;
        }
        // Runs on every call, even when the controls are already showing, to pick up any play
        // state change since the last call.
        updatePausePlay();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        mHandler.removeMessages(FADE_OUT);
        // Removing the old FADE_OUT first makes each call restart the countdown instead of adding
        // a second one.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void hide() {
        if (mAnchor == null)
            return;
        mAnchor.removeView(this);
        // Ends the refresh loop; show starts it again.
        mHandler.removeMessages(SHOW_PROGRESS);
        mShowing = false;
    }

    private void setProgress() {
        if (mDragging || mProgress == null)
            return;
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // A zero duration leaves the bar where it was instead of dividing by zero. A position of
        // 30,000 out of 120,000 gives 250.
        if (duration > 0)
            mProgress.setProgress((int) (1000L * position / duration));
        // The buffer percentage is scaled to the bar's 0 to 1000 range: 40 gives 400.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        // Times are milliseconds, so they are divided by 1000 for secondsToString.
        mEndTime.setText(MyUtils.secondsToString(duration / 1000));
        mCurrentTime.setText(MyUtils.secondsToString(position / 1000));
    }

    private void updatePausePlay() {
        // Null until setAnchorView has built the views.
        if (mPauseButton == null)
            return;
        mPauseButton.setText(mPlayer.isPlaying() ? R.string.controller_pause : R.string.controller_play);
    }

    private void doPauseResume() {
        if (mPlayer.isPlaying())
            mPlayer.pause();
        else
            mPlayer.start();
        updatePausePlay();
    }

    /** What the controls ask of the player. */
    public interface MediaPlayerControl {
        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getBufferPercentage();

        /**
         * Milliseconds, as the controls' seek and time arithmetic treats them.
         */
        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        void pause();

        void seekTo(int pos);

        void start();

        boolean isFullScreen();

        void toggleFullScreen();

        /** 0 to 100. */
        void setVolume(int currentVol);

        void nextTrack();

        void prevTrack();

        void showPlaylist();

        void setRepeat(ImageView repeatImage);

        void showMenu(Track track);

        void rotateScreen(ImageView rotateImage);

        void toggleScreen(ImageView toggleScreen);

        void zoom();

        void unzoom();

        /** 10 s back. */
        void prevStep();

        /** 10 s forward. */
        void nextStep();
    }
}
