/*
 * The host activity is taken as NavigationDrawerCallbacks in onAttach, and onCreateView builds the
 * list from R.array.drawer_items. The activity must then call setup, which supplies the
 * DrawerLayout and the container view that closeDrawer and isDrawerOpen act on. A click checks the
 * row, closes the drawer, then calls the activity back with the position.
 */
package cms.mixvideo.player.videoplayer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cms.mixvideo.player.R;

/**
 * The drawer's list of pages. A pick closes the drawer and reports its position to the activity,
 * which must implement NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {
    private NavigationDrawerCallbacks mCallbacks;
    private ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here with ClassCastException, at
        // attach time rather than at the first click.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerList = (ListView) view.findViewById(R.id.drawerList);
        mDrawerList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        // Single choice mode lets setItemChecked keep exactly one row highlighted.
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The activity opens on the first page.
        mDrawerList.setItemChecked(0, true);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return view;
    }

    /**
     * Ties the drawer to the toolbar's button. fragmentId is the id of this fragment's view in the
     * drawer layout.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Looked up in the activity's views, so setup must run after the activity's layout is set.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the pending layout pass, letting the toggle icon
        // match the drawer's state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    private void selectItem(int position) {
        mDrawerList.setItemChecked(position, true);
        closeDrawer();
        // The activity is told only after the row is checked and the drawer is closing.
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    public void closeDrawer() {
        // Needs setup first; until then mDrawerLayout and mFragmentContainerView are null.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }
}
