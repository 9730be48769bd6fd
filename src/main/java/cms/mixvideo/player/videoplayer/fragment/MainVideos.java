/*
 * Shows a sort spinner and, on each selection, replaces the main layout with a VideosBySort list
 * for the chosen position, saving that position in preferences. When ads are active, a loaded
 * interstitial is shown first. Its dismiss or close listener then opens the list using
 * position_value, which the spinner listener sets before showing the ad, and loads the next ad.
 * onCreateView builds both interstitials before initSpinnerSort, so the spinner listener can test
 * them, and the saved position is restored once the spinner is filled.
 */
package cms.mixvideo.player.videoplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.ads.MIX_Const;
import cms.mixvideo.player.videoplayer.adapter.SpinnerAdapter;
import cms.mixvideo.player.videoplayer.utils.MyUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class MainVideos extends ListFragment {

    private static final String SPINNER_POSITION_SORT = "SPINNER_POSITION_SORT";
    private static final int LOADER_INIT_ID = "MainCategories".hashCode();
    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;
    /**
     * Last spinner position chosen; shared with the ad listeners, which run later and get no
     * position of their own.
     */
    private int position_value;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Requests a fresh Google interstitial; called once at setup and again after each close, so a
     * later selection can show an ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    public MainVideos() {
    }

    @Override
    protected void replaceFragment(Fragment fragment) {
        // A null fragment is ignored; otherwise the fragment takes over the activity's
        // R.id.mainLayout container.
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainLayout, fragment)
                .commit();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the Facebook interstitial before the view goes; it is created in every
        // onCreateView call, whether ads are active or not.
        interstitialAd.destroy();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_videos_and_categories,
                container, false);

        // Created even when ads are off, so onDestroyView has an instance to destroy; with ads off
        // it is never asked to load.
        interstitialAd = new com.facebook.ads.InterstitialAd(v.getContext(), MIX_Const.FACEBOOK_INTERSTITIAL_2);
        if (MIX_Const.is_Ads_Active) {
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Opens the list picked before the ad appeared, saves that position, and
                        // loads a new ad for the next selection.
                        showFragment(VideosBySort.newInstance(position_value));
                        MyUtils.putPrefInt(getActivity(),SPINNER_POSITION_SORT,position_value);
                        interstitialAd.loadAd();
                    }
                });
            } catch (Exception ignore) {
            }
        }

        // With ads off no ad unit is set and no request is made, so the spinner opens the list
        // without an ad.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(v.getContext());

        if (MIX_Const.is_Ads_Active) {
            try {
                mInterstitialAd.setAdUnitId(MIX_Const.ADMOB_INTERSTITIAL_2);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        showFragment(VideosBySort.newInstance(position_value));
                        MyUtils.putPrefInt(getActivity(),SPINNER_POSITION_SORT,position_value);

                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            } catch (Exception ignore) {
            }
        }

        initSpinnerSort(v);
        return v;

    }

    private void initSpinnerSort(View v) {
        mSpinner = (Spinner) v.findViewById(R.id.spinner);
        String[] items = getResources().getStringArray(R.array.entries_sort);
        mAdapter = new SpinnerAdapter(getActivity(), items, SpinnerAdapter.PageType.VIDEOS);
        mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                // Stored first so whichever ad listener fires on close opens this same position.
                MainVideos.this.position_value = position;

                // A loaded interstitial is shown first; the sorted list opens once it is closed
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        // No ad ready, so the sorted list opens and the position is saved at once.
                        showFragment(VideosBySort.newInstance(position));
                        MyUtils.putPrefInt(getActivity(),SPINNER_POSITION_SORT,position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the saved sort, falling back to 0 when it is past the end, e.g. a saved 5 with
        // only 4 entries selects 0.
        int pos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_SORT, 0);
        if (pos<mAdapter.getCount()){
            mSpinner.setSelection(pos);
        }else{
            mSpinner.setSelection(0);
        }
    }
}
