/*
 * Each control is loaded from the preferences in onCreate and then gets a listener that writes its
 * key back with apply. Because of this there is no save step, and leaving the screen by any route
 * keeps the changes. A missing key falls back to history on (1), start page 0 and about:blank.
 */
package cms.mixvideo.player.videoDownloader.viewer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import cms.mixvideo.player.R;

/**
 * Edits the values MainActivity reads from "video_downloader_settings": whether pages go into the
 * history, which page opens at start (0 the home grid, 1 the home page, 2 the last page) and the
 * home page's url. Each change is stored at once.
 */
public class SettingsActivity extends AppCompatActivity {
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.browser_settings);
        preferences = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);

        Switch swHistory = (Switch) findViewById(R.id.sw_save_history);
        // Set before the listener is attached, so loading the stored value writes nothing back.
        swHistory.setChecked(preferences.getInt("settings_save_history", 1) == 1);
        swHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putInt("settings_save_history", isChecked ? 1 : 0).apply();
            }
        });

        // The array index is the stored value, so the buttons' order here fixes what 0, 1 and 2
        // mean.
        final int[] startUpIds = {R.id.rb_start_home, R.id.rb_start_home_page, R.id.rb_start_last_page};
        RadioGroup rgStartUp = (RadioGroup) findViewById(R.id.rg_start_up);
        // The stored int is used directly as an index, so only 0 to 2 may be stored under this
        // key.
        rgStartUp.check(startUpIds[preferences.getInt("settings_start_up_page", 0)]);
        rgStartUp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its index; an id that is not in the array stores
                // nothing.
                for (int i = 0; i < startUpIds.length; i++) {
                    if (startUpIds[i] == checkedId) {
                        preferences.edit().putInt("settings_start_up_page", i).apply();
                    }
                }
            }
        });

        EditText etHomePage = (EditText) findViewById(R.id.et_home_page_url);
        etHomePage.setText(preferences.getString("settings_home_page_url", "about:blank"));
        etHomePage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke and stores the trimmed text. A cleared field is stored
                // as it is, so the about:blank default no longer applies.
                preferences.edit().putString("settings_home_page_url", s.toString().trim()).apply();
            }
        });
    }
}
