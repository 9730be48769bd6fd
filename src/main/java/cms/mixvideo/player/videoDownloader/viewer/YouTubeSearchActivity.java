/*
 * Both the search button and the keyboard's search action call search. search trims the typed
 * words and rejects empty input with a toast. Otherwise it URL-encodes the words, appends them to
 * SEARCH_URL and loads the result in wvYoutube, which has JavaScript enabled.
 */
package cms.mixvideo.player.videoDownloader.viewer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cms.mixvideo.player.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Searches YouTube: the words typed open YouTube's results for them in this screen's web view.
 */
public class YouTubeSearchActivity extends AppCompatActivity {
    /**
     * The encoded words are appended as they are, so this must end with the parameter's "=".
     */
    private static final String SEARCH_URL = "https://m.youtube.com/results?search_query=";

    private EditText etSearch;
    private WebView wvYoutube;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube_search);
        etSearch = (EditText) findViewById(R.id.et_youtube_search);
        wvYoutube = (WebView) findViewById(R.id.wv_youtube);
        wvYoutube.getSettings().setJavaScriptEnabled(true);
        // Links followed on the results stay in this web view.
        wvYoutube.setWebViewClient(new WebViewClient());

        Button btnSearch = (Button) findViewById(R.id.btn_youtube_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        String words = etSearch.getText().toString().trim();
        // Trimmed first, so input of only spaces also counts as empty.
        if (words.equals("")) {
            Toast.makeText(this, getString(R.string.browser_youtube_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // URLEncoder turns spaces into "+" and escapes the rest: "cat videos" loads
            // ...search_query=cat+videos.
            wvYoutube.loadUrl(SEARCH_URL + URLEncoder.encode(words, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
