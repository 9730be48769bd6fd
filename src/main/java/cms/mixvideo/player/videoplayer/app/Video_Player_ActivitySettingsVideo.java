/*
 * Shows the player's preferences from an XML resource inside a fragment, and copies each option
 * change into static fields on Video_Player_ActivityBase so that running code sees it at once. The
 * activity styles the action bar and then hosts SettingsFragment. The fragment's listeners update
 * those fields and, for changes that alter how the app starts, raise the shared isRestartApp flag.
 * When the screen is finishing, onDestroy reads that flag and restarts the app. A share entry
 * sends a store link through the system chooser instead of changing a setting.
 */
package cms.mixvideo.player.videoplayer.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.Video_Player_ActivityBase;
import cms.mixvideo.player.videoplayer.utils.MyUtils;

/**
 * Settings screen for the player. Each option writes its new value straight into a static field on
 * Video_Player_ActivityBase. Layout, sleep mode and portrait mode also set a flag so the app is
 * restarted when this screen is closed.
 */
public class Video_Player_ActivitySettingsVideo extends PreferenceActivity {

    /**
     * Static so the fragment's listeners and the activity share it, and so it outlives a rotation.
     * It is cleared when the restart it asks for is made.
     */
    private static boolean isRestartApp = false;

    /**
     * Styles the action bar before super.onCreate and then puts the settings fragment in the
     * content area. The background is set before the title colour. If the title view cannot be
     * found, the cast yields null and setTextColor throws; the empty catch then leaves the light
     * background applied and the title in its default colour.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);

                // getIdentifier returns 0 when the platform has no view with this name, and
                // findViewById(0) then returns null.
                int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
                TextView abTitle = (TextView) findViewById(titleId);

                // The colour is ARGB, so the leading ff makes the background fully opaque.
                actionBar.setBackgroundDrawable(new ColorDrawable(0xfff2f2f2));
                abTitle.setTextColor(Color.BLACK);
            }
            catch (Exception e)
            {
            }
        }

        // replace, not add: after a rotation, super.onCreate restores the old fragment and this
        // transaction swaps it out, so only one settings fragment is shown.
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new SettingsFragment()).commit();
    }

    /**
     * Loads R.xml.settings and attaches one listener per option. Each listener casts the new value
     * to the type its preference delivers: a String for the list, a Boolean for a checkbox.
     */
    public static class SettingsFragment extends PreferenceFragment {

        @SuppressWarnings("deprecation")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);

            final String[] layoutEntries = getResources().getStringArray(R.array.entries_layout);
            final ListPreference layoutPreference = (ListPreference) findPreference("layout");
            String layoutValue = layoutPreference.getValue();
            // The stored list value must be a decimal index into entries_layout. For example, the
            // value "2" parses to 2 and shows the third entry as the summary; a value outside the
            // array would throw here.
            layoutPreference.setSummary(layoutEntries[Integer.valueOf(layoutValue).intValue()]);
            layoutPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object uncastedNewValue)
                {
                    String newValue = uncastedNewValue.toString();
                    // The ListPreference passes its entry value as a string, which is parsed the
                    // same way as the stored value above.
                    Integer newLayout = Integer.valueOf(newValue);

                    // Like the checkboxes, a restart is scheduled only when the layout differs
                    // from the one currently held in memory.
                    if (Video_Player_ActivityBase.sLayout != newLayout)
                        isRestartApp = true;

                    Video_Player_ActivityBase.sLayout = newLayout;
                    // The summary is set from the new value because this listener runs before the
                    // preference stores it, so getValue would still return the old one.
                    layoutPreference.setSummary(layoutEntries[newLayout.intValue()]);
                    // Returning true lets the framework save the new value; returning false would
                    // reject it.
                    return true;
                }
            });

            CheckBoxPreference sleepModeOff = (CheckBoxPreference) findPreference("sleep_mode_off");
            sleepModeOff.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // The flag is raised when the new value differs from the one in memory and is
                    // never lowered here. Switching a box on and then off again therefore still
                    // leaves a restart pending.
                    boolean bSleepMode = (Boolean) newValue;

                    if(Video_Player_ActivityBase.isSleepMode == bSleepMode) {}
                    else
                    {
                        isRestartApp = true;
                    }

                    Video_Player_ActivityBase.isSleepMode = bSleepMode;

                    return true;
                }
            });

            CheckBoxPreference switchNextVideo = (CheckBoxPreference) findPreference("switch_to_next_video");
            switchNextVideo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // This change needs no restart.
                    boolean bSwitchNextVideo = (Boolean) newValue;

                    Video_Player_ActivityBase.isSwitchNextVideo = bSwitchNextVideo;

                    return true;
                }
            });

            CheckBoxPreference portraitModeOff = (CheckBoxPreference) findPreference("portrait_mode_off");
            portraitModeOff.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // Follows the same rule as sleep mode: any change against the in-memory value
                    // schedules a restart.
                    boolean bPortraitMode = (Boolean) newValue;

                    if(Video_Player_ActivityBase.isPortraitMode == bPortraitMode) {}
                    else
                    {
                        isRestartApp = true;
                    }

                    Video_Player_ActivityBase.isPortraitMode = bPortraitMode;

                    return true;
                }
            });

            CheckBoxPreference mainVideoViewer = (CheckBoxPreference) findPreference("main_video_viewer");
            mainVideoViewer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // Like the next-video option, this only updates the in-memory field and leaves
                    // isRestartApp untouched.
                    boolean isBuiltInVideoViewer = (Boolean) newValue;

                    Video_Player_ActivityBase.isBuiltInVideoViewer = isBuiltInVideoViewer;

                    return true;
                }
            });

            Spannable sumary_video_viewer = new SpannableString(getString(R.string.settings_video_viewer_summary));
            // The white span covers the whole summary, from index 0 to its length, with no span
            // flags.
            sumary_video_viewer.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sumary_video_viewer.length(), 0);
            mainVideoViewer.setSummary(sumary_video_viewer);

            Preference shareAppPref = findPreference("share_app");

            shareAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Builds a plain-text ACTION_SEND whose text is a store details link ending in
                    // this app's package name. createChooser makes the user pick the target app
                    // each time.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
                    sendIntent.putExtra(Intent.EXTRA_TEXT,  "https://market.android.com/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.settings_share_app)));

                    // Returning false marks the click as not handled, so the framework's default
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Runs after super.onDestroy(). Leaving by Up or by back both pass through here; a
        // rotation destroys the screen too, but without finishing it, and restarts nothing.
        if (isRestartApp == true && isFinishing())
        {
            isRestartApp = false;
            MyUtils.restartApplication(this);
        }
    }

    /**
     * Up (android.R.id.home) finishes the activity, so onDestroy sees isFinishing() as true and
     * can restart. Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }
}
