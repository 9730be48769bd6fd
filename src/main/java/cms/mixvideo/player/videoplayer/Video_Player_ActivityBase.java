/*
 * Base activity that applies the shared static display settings in onCreate: it can lock the
 * screen to portrait, resizes for the soft keyboard, can keep the screen on, and hides the action
 * bar. It also offers a helper that swaps a fragment into the layout.
 */
package cms.mixvideo.player.videoplayer;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import cms.mixvideo.player.R;

public class Video_Player_ActivityBase extends FragmentActivity {
    /**
     * Static settings shared by every activity. They are volatile so a write from any thread is
     * seen by the next read, such as the next onCreate.
     */
    public static volatile int sLayout;
    public static volatile int sSortOrder;
	public static volatile boolean isPortraitMode;
	public static volatile boolean isSleepMode;
	public static volatile boolean isSwitchNextVideo;
	public static volatile boolean isBuiltInVideoViewer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isPortraitMode)
		{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		if(isSleepMode)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
    }

    /**
     * Replaces whatever fragment is in R.id.container; a null fragment is ignored and nothing is
     * committed.
     */
    protected void showFragment(final Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }
}
