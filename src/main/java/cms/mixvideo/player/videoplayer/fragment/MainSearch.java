/*
 * A text field and a button that, on the keyboard's search action or a button tap, trim the text
 * and show SearchMedia for it in the searchLayout container inside this page.
 */
package cms.mixvideo.player.videoplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cms.mixvideo.player.R;

/**
 * The search page: the field's text lists the videos whose title contains it; an empty text lists
 * all videos.
 */
public class MainSearch extends ListFragment {
    private EditText mSearchEdit;

    @Override
    protected void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.searchLayout, fragment)
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        mSearchEdit = (EditText) v.findViewById(R.id.searchEdit);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                // Other editor actions are left to their default handling.
                return false;
            }
        });
        v.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        return v;
    }

    private void search() {
        // Leading and trailing spaces are dropped, so a query of only spaces counts as empty.
        showFragment(SearchMedia.newInstance(mSearchEdit.getText().toString().trim()));
    }
}
