/*
 * Shows the user's favorite videos in a list or grid, filtered by a playlist chosen from a
 * spinner, and offers reorder, rename and delete actions on that playlist. The spinner is filled
 * from the playlist content provider with an all-videos entry at index 0. Choosing an entry
 * queries the favorites provider, swaps in a new FavoriteAdapter and saves the chosen index to
 * preferences. The reorder, rename and delete buttons store their action in Ad_id and first try to
 * show an interstitial, so the action runs when the ad closes, or at once if no ad is ready.
 * Rename and delete write on a background thread and then broadcast ACTION_UPDATE_MAIN_FAVORITE,
 * which this fragment's own receiver answers by rebuilding the spinner.
 */
package cms.mixvideo.player.videoplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.ads.MIX_Const;
import cms.mixvideo.player.videoplayer.Video_Player_ActivityBase;
import cms.mixvideo.player.videoplayer.adapter.DragListAdapter;
import cms.mixvideo.player.videoplayer.adapter.FavoriteAdapter;
import cms.mixvideo.player.videoplayer.adapter.SpinnerAdapter;
import cms.mixvideo.player.videoplayer.db.MyProvider;
import cms.mixvideo.player.videoplayer.db.MySql;
import cms.mixvideo.player.videoplayer.dragsortlist.DragSortListView;
import cms.mixvideo.player.videoplayer.utils.MyUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Fragment_Favorite extends ListFragment {

	/**
	 * Preference key for the last chosen spinner index; initSpinnerPlaylist restores it, and a
	 * successful playlist removal resets it to 0.
	 */
	private final static String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";
	private AbsListView grid;
	private FavoriteAdapter adapter;
	protected static int favoriteAllId = "FavoriteAll".hashCode();
	private ArrayAdapter<String> mPlaylistAdapter;
	private Spinner mPlaylistSpinner;

	private ImageView mFavoriteDrag, mFavoriteRename, mFavoriteDelete;
	private ImageButton mDragButton;
	
	/**
	 * Playlist that rename, delete and reorder act on; the spinner callback sets it to the chosen
	 * playlist, or to "---art---" when the all-videos entry at index 0 is chosen.
	 */
	private String mCurrentPlaylistName;
	/**
	 * Action deferred until an interstitial closes: 1 reorder, 2 rename, 3 delete; any other value
	 * makes the close listeners run nothing.
	 */
	private int Ad_id;
	
    /**
     * Same action string that editPlaylist and removePlaylist broadcast, so their database writes
     * reach mOnResponceRequestUpdate.
     */
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Created on the main thread, so delayed refreshes run on the UI thread; onDestroy clears
     * everything posted to it.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Refreshes the spinner one second after each update broadcast. If the fragment is not visible
     * then, it retries every second until it is, so the views it touches exist when the rebuild
     * runs; onDestroy drops a pending refresh.
     */
    private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                    	initSpinnerPlaylist();
                    } else {
                        mHandler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };
	
	/**
	 * Builds a fresh request each time; it is called once at setup and again after every close, so
	 * a new ad is loading for the next action.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
		    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
		    .build();
	
		mInterstitialAd.loadAd(adRequest);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; the receiver lives as long as the fragment, not
		// its view, which is why the receiver may fire while the fragment is hidden.
		getActivity().unregisterReceiver(mOnResponceRequestUpdate);
		// Dropping all callbacks ends the visibility retry loop; without it a queued runnable
		// would keep reposting itself after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Every layout variant must contain grid, spinnerPlaylist and the three action images,
		// because initViews and the code below look them up by id.
		View v = inflater.inflate(getLayoutFavorite(), container, false);
		grid = (AbsListView) v.findViewById(R.id.grid);
		interstitialAd = new InterstitialAd(v.getContext(), MIX_Const.FACEBOOK_INTERSTITIAL_1);
		// With ads off no load is requested and no listener attached, so the click handler falls
		// back to the other ad or runs the action at once.
		if (MIX_Const.is_Ads_Active) {

			interstitialAd.loadAd();

			try {

				interstitialAd.setAdListener(new InterstitialAdListener() {

					@Override
					public void onInterstitialDismissed(Ad arg0) {
						// On dismissal the action chosen by the last click runs, then a new load
						// starts so the next click has an ad ready.
						if (Ad_id == 1) {

							showDragDialog();

						} else if (Ad_id == 2) {

							editPlaylist();

						} else if (Ad_id == 3) {

							removePlaylist();

						}
						interstitialAd.loadAd();

					}

					@Override
					public void onInterstitialDisplayed(Ad arg0) {}

					@Override
					public void onError(Ad arg0, AdError arg1) {}

					@Override
					public void onAdLoaded(Ad arg0) {}

					@Override
					public void onAdClicked(Ad arg0) {}

					@Override
					public void onLoggingImpression(Ad arg0) {}
				});

			} catch (Exception e) {}
		}
		
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(v.getContext());
		if (MIX_Const.is_Ads_Active) {

			try {
				mInterstitialAd.setAdUnitId(MIX_Const.ADMOB_INTERSTITIAL_1);

				mInterstitialAd.setAdListener(new AdListener() {
				    
					@Override
					public void onAdLoaded() {}
				    @Override
				    public void onAdClosed() {
						// Mirrors the other listener, so the deferred action runs whichever ad was
						// shown.
						if (Ad_id == 1) {

							showDragDialog();

						} else if (Ad_id == 2) {

							editPlaylist();

						} else if (Ad_id == 3) {

							removePlaylist();

						}
				    	requestNewInterstitial();
					} 
				});

				requestNewInterstitial();

			} catch (Exception e) {

			}

		}

		initViews(v);
		return v;
	}

	/**
	 * Maps sLayout 0 to the list layout and 1 to 3 to the three grid layouts; any other value
	 * keeps the list layout set as the default.
	 */
	private int getLayoutFavorite() {
		int res = R.layout.fragment_favorite_list;
		switch (Video_Player_ActivityBase.sLayout) {
		case 0:
			res = R.layout.fragment_favorite_list;
			break;
		case 1:
			res = R.layout.fragment_favorite_grid_2;
			break;
		case 2:
			res = R.layout.fragment_favorite_grid_3;
			break;
		case 3:
			res = R.layout.fragment_favorite_grid_4;
			break;
		}
		return res;
	}

	protected void initViews(View v) {
		mPlaylistSpinner = (Spinner) v.findViewById(R.id.spinnerPlaylist);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each case records its action in Ad_id before trying ads: interstitialAd first,
				// then mInterstitialAd. Only when neither is loaded does the action run at once,
				// followed by a StartAppAd; when an ad is shown, the action waits for that ad's
				// close listener.
				switch (view.getId()) {
					case R.id.favoriteDrag:
						Ad_id = 1;
						if (interstitialAd != null) {
							if (interstitialAd.isAdLoaded()) {
								interstitialAd.show();
							} else if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();						
							} else {
								showDragDialog();
								StartAppAd.showAd(getActivity());
							}
						} else if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();						
						} else {
							showDragDialog();
							StartAppAd.showAd(getActivity());
						}
						break;
					case R.id.favoriteRename:
						Ad_id = 2;
						if (interstitialAd != null) {
							if (interstitialAd.isAdLoaded()) {
								interstitialAd.show();
							} else if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();						
							} else {
								editPlaylist();
								StartAppAd.showAd(getActivity());
							}
						} else if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();						
						} else {
							editPlaylist();
							StartAppAd.showAd(getActivity());
						}
						break;
					case R.id.favoriteDelete:
						Ad_id = 3;
						if (interstitialAd != null) {
							if (interstitialAd.isAdLoaded()) {
								interstitialAd.show();
							} else if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();						
							} else {
								removePlaylist();
								StartAppAd.showAd(getActivity());
							}
						} else if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();						
						} else {
							removePlaylist();
							StartAppAd.showAd(getActivity());
						}
						break;
				}
				
			}
		};
		
		mFavoriteDrag = (ImageView) v.findViewById(R.id.favoriteDrag);
		mFavoriteRename = (ImageView) v.findViewById(R.id.favoriteRename);
		mFavoriteDelete = (ImageView) v.findViewById(R.id.favoriteDelete);
		
		mFavoriteDrag.setOnClickListener(clickListener);
		mFavoriteRename.setOnClickListener(clickListener);
		mFavoriteDelete.setOnClickListener(clickListener);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid is cursor-backed, so the item is the cursor moved to the tapped row; it
				// is handed to openItem before any ad is shown.
				final Cursor c = (Cursor) parent.getItemAtPosition(position);
				openItem(getActivity(), c, position, true);
				
			    if (mInterstitialAd.isLoaded()) {
			    	mInterstitialAd.show();						
				} else {
					StartAppAd.showAd(getActivity());
				}
					
			}
		});


		initSpinnerPlaylist();
	}

	/**
	 * Rebuilds the spinner with the all-videos label at index 0, then one entry per playlist row
	 * in the provider's order; two playlists, for example, give three entries.
	 */
	private void initSpinnerPlaylist() {
		List<String> list = new ArrayList<String>();
		String[] projection = { "playlist_name" };

		list.add(getString(R.string.all_videos));

		// Create the array based on the cursor
		Cursor cursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, projection, null, null, null);
		
		// An empty result makes moveToFirst false, leaving the all-videos entry as the only item.
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				final int favPlaylistNameIndex = cursor.getColumnIndex("playlist_name");
				String name = cursor.getString(favPlaylistNameIndex);
				list.add(name);
			} while (cursor.moveToNext());
		}
		// The names are already copied into the list, so the cursor is no longer needed.
		if (cursor != null)
			cursor.close();
		
		// Initializing an ArrayAdapter
		mPlaylistAdapter = new SpinnerAdapter(getActivity(), list.toArray(new String[0]), SpinnerAdapter.PageType.FAVORITE);
		mPlaylistAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		mPlaylistSpinner.setAdapter(mPlaylistAdapter);
		// A new listener is set on each rebuild; its selection callback is what queries the
		// favorites and fills the grid.
		mPlaylistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			String sortOrder = null;
			String selection = null;
			String playlistName = "";
			String[] selectionArgs = null;
			String[] from = { "track_name", "publishedAt" };
			int[] to = { R.id.title, R.id.titlePublishedAt };

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Resetting the listener fields stops a previous playlist's filter from carrying
				// into the all-videos query, which has no selection.
				selection = null;
				selectionArgs = null;
				sortOrder = null;
				playlistName = "";
				String name = (String) parent.getItemAtPosition(position);
				// build the query
				if (position != 0) {
					// Playlist entries filter favorites by name through a bound argument, order
					// rows by their position within the playlist, and show rename and delete.
					sortOrder = "position_playlist";
					selection = "playlist_name = ?";
					selectionArgs = new String[] { name };
					playlistName = name;
					mCurrentPlaylistName = name;

					mFavoriteRename.setVisibility(View.VISIBLE);
					mFavoriteDelete.setVisibility(View.VISIBLE);
				} else if (position == 0) {
					// The all-videos entry has no filter and is ordered by position_video; rename
					// and delete are hidden because no playlist is selected.
					sortOrder = "position_video";
					mCurrentPlaylistName = "---art---";

					mFavoriteRename.setVisibility(View.GONE);
					mFavoriteDelete.setVisibility(View.GONE);
				}

				// The query runs on the UI thread on every selection; the resulting cursor goes to
				// the new adapter, which showDragDialog later reads.
				Cursor c = getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, selection, selectionArgs, sortOrder);
				adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, c, from, to, playlistName);
				grid.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Saving the index lets the next rebuild reselect the same entry.
				MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// A saved index beyond the rebuilt list falls back to 0: a saved 3 with only all-videos
		// plus one playlist gives a count of 2, so the all-videos entry is selected.
		int position = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);

		if (position < mPlaylistAdapter.getCount()) {
			mPlaylistSpinner.setSelection(position);
		} else {
			mPlaylistSpinner.setSelection(0);
		}
	}

	/**
	 * Opens a rename dialog prefilled with the current name, with the cursor placed at its end.
	 */
	private void editPlaylist() {
		final Activity activity = getActivity();
		final LayoutInflater inflater = LayoutInflater.from(activity);
		final View view = inflater.inflate(R.layout.dialog_edit_video, null);
		
		final EditText titleEdit = (EditText) view.findViewById(R.id.titleEdit);

		titleEdit.setText(mCurrentPlaylistName);
		titleEdit.setSelection(mCurrentPlaylistName.length());

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_edit_playlist);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				final String newName = titleEdit.getText().toString().trim();
				// Unchanged names are rejected before empty ones, and both checks apply after
				// trimming: " Road " for a playlist named "Road" shows the nothing-to-update
				// message, and "   " shows the empty-field message.
				if (newName.equals(mCurrentPlaylistName)) {
					Toast.makeText(activity, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(newName)) {
					Toast.makeText(activity, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
				} else {
					// The rename runs off the UI thread; the broadcast that follows makes the
					// receiver rebuild the spinner with the new name.
					new Thread(new Runnable() {						
						@Override
						public void run() {
							MySql.renamePlaylist(activity, mCurrentPlaylistName, newName);
							activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
						}
					}).start();
					
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.setView(view);
		alert.show();
		// Button colors are set after show() because the dialog's buttons are only available once
		// it has been shown.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
	}

	private void removePlaylist() {
		// An empty name shows no dialog.
		if (!TextUtils.isEmpty(mCurrentPlaylistName)) {
			final Activity activity = getActivity();
			final LayoutInflater inflater = LayoutInflater.from(activity);
			final View view = inflater.inflate(R.layout.dialog_remove_playlist, null);

			final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkboxIsRemoveItems);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(getString(R.string.dialog_delete_playlist_body) + " " + mCurrentPlaylistName + " ?");
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					Log.e("checkbox.isChecked()", "" + checkbox.isChecked());
					// The checkbox selects removePlaylist or removePlaylistWithoutElements. Both
					// run on a background thread, and only on success do they reset the saved
					// index to 0 and broadcast, so the rebuilt spinner lands on all-videos.
					if (checkbox.isChecked()) {
						new Thread(new Runnable() {							
							@Override
							public void run() {
								boolean isRemoved = MySql.removePlaylist(activity.getApplicationContext(), mCurrentPlaylistName);
								if (isRemoved) {
									MyUtils.putPrefInt(activity, SPINNER_POSITION_FAVORITE, 0);
									activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
								}
							}
						}).start();
						
					} else {
						new Thread(new Runnable() {							
							@Override
							public void run() {
								boolean isRemoved = MySql.removePlaylistWithoutElements(
										activity.getApplicationContext(),
										mCurrentPlaylistName);

								if (isRemoved) {
									MyUtils.putPrefInt(activity, SPINNER_POSITION_FAVORITE, 0);
									activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
								}
							}
						}).start();
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog alert = builder.create();
			alert.setView(view);
			alert.show();
			alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
			alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
		}
	}

	/**
	 * Opens a drag-sort dialog over the grid's current rows; it does nothing if no adapter or
	 * cursor exists yet.
	 */
	private void showDragDialog() {
		final Activity activity = getActivity();
		if (adapter != null) {
			final Cursor cursor = adapter.getCursor();
			if (cursor != null) {
				final LayoutInflater inflater = LayoutInflater.from(activity);
				final View view = inflater.inflate(R.layout.fragment_list_drag, null);

				final String[] from = { "track_name" };
				final int[] to = { R.id.title };
				// The drag adapter reuses the grid adapter's cursor instead of querying again, so
				// its rows match what the grid shows.
				final DragListAdapter dragAdapter = new DragListAdapter(activity, R.layout.row_video_drag, cursor, from, to, 0);
				final DragSortListView dragListView = (DragSortListView) view.findViewById(R.id.grid);
				dragListView.setAdapter(dragAdapter);

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The dragged order is written for mCurrentPlaylistName on the UI thread,
						// and then a fresh instance replaces this fragment so the grid reloads in
						// the new order.
						LinkedList<String> newModelOrder = dragAdapter.getDragModel();
						MySql.setNewPosition(activity, newModelOrder, mCurrentPlaylistName);
						replaceFragment(new Fragment_Favorite());
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.setView(view);
				alert.show();
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

}
