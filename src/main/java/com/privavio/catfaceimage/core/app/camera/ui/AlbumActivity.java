/*
 * Shows the photo albums returned by BitmapUtils.loadAlbums as swipeable tabbed pages, and
 * preloads an interstitial ad that is shown when the user backs out. onCreate passes albumIds into
 * loadAlbums, and the pager adapter then indexes that list by position and looks each id up in the
 * returned map. A result with request code 6709 and RESULT_OK forwards the returned Uri to
 * PhotoProcessActivity.
 */
package com.privavio.catfaceimage.core.app.camera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.app.camera.CameraActivity;
import com.privavio.catfaceimage.core.app.camera.fragment.AlbumFragmentFactory;
import com.privavio.catfaceimage.core.app.model.PhotoAlbum;
import com.privavio.catfaceimage.customview.PagerSlidingTabStrip;
import com.privavio.catfaceimage.util.AppConfig;
import com.privavio.catfaceimage.util.BitmapUtils;
import com.privavio.catfaceimage.util.FileUtils;

import lorbefen.yourapps.configlibrary.AdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumActivity extends CameraActivity{
	@InjectView(R.id.indicator)
	PagerSlidingTabStrip tab;
	@InjectView(R.id.pager)
	ViewPager pager;

	/**
	 * Sets the page order, and each id is resolved through the albums map.
	 */
	private List<String> albumIds = new ArrayList<String>();
	private Map<String, PhotoAlbum> albums;
	private AdLoader interstitialAd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_album);
		ButterKnife.inject(this);

		// Must run before setAdapter, because the adapter reads albumIds and albums as soon as it
		// is attached.
		albums = BitmapUtils.loadAlbums(this, albumIds, 0L);
		final AlbumPagerAdapter adapter = new AlbumPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// The strip is attached after the pager has its adapter, so it can read the page count and
		// titles.
		tab.setViewPager(pager);

		interstitialAd2 = AdLoader.getInstance(this,
				getString(R.string.facebook_interstitial_id));
		interstitialAd2.loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Runs after super.onBackPressed, which starts finishing the activity.
		interstitialAd2.showAd();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 6709 && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, PhotoProcessActivity.class);
			// Passes the Uri returned with the result on as the new activity's data.
			intent.setData(data.getData());
			startActivity(intent);
		}
	}

	class AlbumPagerAdapter extends FragmentPagerAdapter {

		public AlbumPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(final int position) {
			// Each page shows the photos of the album whose id is at that position.
			return AlbumFragmentFactory.newInstance(albums.get(albumIds.get(position)).getPhotos());
		}

		@Override
		public CharSequence getPageTitle(final int position) {
			// A 20-character name becomes its first 11 characters plus "...", while names of up to
			// 13 characters stay whole. An album in the configured camera folder is titled "Camera
			// Album" instead.
			PhotoAlbum album = albums.get(albumIds.get(position % albumIds.size()));
			// Long album names are shortened to fit the tab
			return FileUtils.isCameraAlbum(AppConfig.getInstance().getCameraFolder(),album.getAlbumPath())? "Camera Album" : (album.getAlbumName().length() > 13 ? album.getAlbumName().substring(0, 11) + "..." : album.getAlbumName());
		}

		@Override
		public int getCount() {
			// Every listed id needs an entry in albums, because getItem and getPageTitle call
			// methods on the lookup result.
			return albumIds.size();
		}
	}
}
