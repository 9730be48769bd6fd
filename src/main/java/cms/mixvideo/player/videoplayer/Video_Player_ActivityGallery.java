/*
 * Shows the media of one category. It reads the Track passed as EXTRA_TRACK, puts its name in the
 * title bar and loads a MediaByCategory fragment for its id into R.id.main. When ads are active it
 * tries a Facebook banner first; if that fails it adds an AdMob banner, and the StartApp banner
 * from the layout is hidden or shown depending on which banner is in place. Tapping the title
 * image closes the screen.
 */
package cms.mixvideo.player.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.ads.MIX_Const;
import cms.mixvideo.player.videoplayer.fragment.MediaByCategory;
import cms.mixvideo.player.videoplayer.model.Track;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;

public class Video_Player_ActivityGallery extends Video_Player_ActivityBase implements View.OnClickListener {
	private TextView	         mTitle;
	private ImageView	         mTitleImage;
	private Intent  mIntent;
	private Track mTrack;
	private AdView adView;
	private LinearLayout mBannerContainer;
    private Banner startAppBanner;

	@Override
	protected void onDestroy() {
		// adView exists only when ads were active in onCreate, hence the null check.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_videoplayer);
		mIntent = getIntent();
		// Callers must pass a Track under EXTRA_TRACK; it is used just below without a null check.
		mTrack = (Track) mIntent.getParcelableExtra("EXTRA_TRACK");
		mTitle = (TextView) findViewById(R.id.title);
		mTitleImage = (ImageView)findViewById(R.id.titleImage);
		mTitleImage.setOnClickListener(this);
		mTitle.setText(mTrack.getName());
		showFragment(MediaByCategory.newInstance(mTrack.getId()));

		startAppBanner = (Banner)findViewById(R.id.startAppBanner);

		if(MIX_Const.is_Ads_Active)
		{
			adView = new AdView(Video_Player_ActivityGallery.this, MIX_Const.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
			LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container9);
			adContainer.addView(adView);
			adView.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					// Fall back to an AdMob banner, or the StartApp banner.
					mBannerContainer = (LinearLayout) findViewById(R.id.banner_container9);
					// Built on demand, only after the Facebook banner reports an error.
					com.google.android.gms.ads.AdView admobView = new com.google.android.gms.ads.AdView(Video_Player_ActivityGallery.this);
					admobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
					admobView.setAdUnitId(MIX_Const.ADMOB_BANNER);
					AdRequest adRequest = new AdRequest.Builder().build();
					admobView.loadAd(adRequest);
					// Checked right after loadAd: if a request is in flight, the AdMob view takes
					// the slot and StartApp stays hidden; otherwise the StartApp banner is shown
					// as the last fallback.
					if (admobView.isLoading()) {
						mBannerContainer.addView(admobView);
						startAppBanner.hideBanner();
					}
					else
						startAppBanner.showBanner();
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// The Facebook banner filled the slot, so the StartApp banner is hidden.
					startAppBanner.hideBanner();
				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {
				}
			});
			adView.loadAd();
		}
	}


	@Override
	public void onClick(final View v) {
		// Only the title image reacts, acting as a back button; other ids do nothing.
		switch(v.getId()) {
			case R.id.titleImage:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Overridden because this layout hosts its fragment in R.id.main rather than the base class's
	 * R.id.container.
	 */
	@Override
	protected void showFragment(final Fragment fragment) {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main, fragment)
					.commit();
		}
	}


}
