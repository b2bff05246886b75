/*
 * Full-screen dialog that pages through promoted apps. The constructor reads the stored list from
 * PrefsHelper, decodes it with ConfigCodec and parses it with AppListParser into apps. It then
 * wires a JazzyViewPager and a circle indicator to an inner adapter that inflates one page per
 * entry. Tapping a page's install button or cover opens that package through AppInstallChecker and
 * closes the dialog. The exit and cancel buttons close it and pass their view id to the
 * DialogActionListener.
 */
package lorbefen.yourapps.configlibrary.d;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorbefen.library.R;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import lorbefen.yourapps.configlibrary.prefs.PrefsHelper;
import lorbefen.yourapps.configlibrary.e.DialogActionListener;
import lorbefen.yourapps.configlibrary.f.AppInfo;
import lorbefen.yourapps.configlibrary.g.b.AppInstallChecker;
import lorbefen.yourapps.configlibrary.g.b.AppListParser;
import lorbefen.yourapps.configlibrary.g.b.ConfigCodec;

import java.util.ArrayList;
import java.util.List;

public class AppListDialog extends Dialog implements View.OnClickListener {

	TextView exitButton;
	private JazzyViewPager viewPager;
	private AppPagerAdapter adapter;
	private DialogActionListener listener;
	private CirclePageIndicator pageIndicator;

	/**
	 * Used by the adapter for inflating pages, loading images and opening apps.
	 */
	Context context;
	// stays empty when the stored list is missing or unreadable
	List<AppInfo> apps = new ArrayList<>();

	/**
	 * 0 hides the exit button; any other value shows it.
	 */
	int showExitButton = 0;

	public AppListDialog(Context context, int showExit,
			DialogActionListener listener) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		this.context = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setContentView(R.layout.dialog_smartwall);

		// An empty stored string makes ConfigCodec.decode throw below. That exception is caught,
		// so apps stays empty, the pager gets zero pages, and construction still runs to the end.
		String json = PrefsHelper.getCampAds(context);
		if (json.equals("")) {
			dismiss();
		}

		this.showExitButton = showExit;

		// decrypt and parse the app list json
		try {
			// The stored value is still encoded; decode returns the plain JSON text.
			json = ConfigCodec.decode(json);
			if (json != null && !json.equals("")) {
				apps = AppListParser.parseAppList(json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}

		exitButton = (TextView) findViewById(R.id.exit);

		if (showExit == 0) {
			exitButton.setVisibility(View.GONE);
		} else {
			exitButton.setVisibility(View.VISIBLE);
		}
		exitButton.setOnClickListener(this);

		findViewById(R.id.cancel).setOnClickListener(this);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.slideIndicator);

		viewPager = ((JazzyViewPager) findViewById(R.id.viewpager));
		// The effect is picked by name from the second entry of the jazzy_effects array. valueOf
		// throws if that name matches no TransitionEffect constant.
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.valueOf(context
				.getResources().getStringArray(R.array.jazzy_effects)[1]));
		adapter = new AppPagerAdapter();
		viewPager.setAdapter(adapter);
		pageIndicator.setViewPager(viewPager);

		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs. AdManager's listener then finishes the
		// Activity when the id is the exit button.
		dismiss();
		if (listener != null) {
			listener.onAction(v.getId());
		}
	}

	/**
	 * Reads apps directly. Its view fields are overwritten on every instantiateItem, so they only
	 * refer to the most recently built page.
	 */
	private class AppPagerAdapter extends PagerAdapter {

		LayoutInflater inflater;
		RatingBar ratingBar;
		TextView titleView;
		TextView descriptionView;
		TextView installButton;
		ImageView coverView;
		ImageView iconView;

		@Override
		public int getCount() {
			// An empty list gives zero pages.
			return apps.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.layout_page, container, false);

			ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
			titleView = (TextView) v.findViewById(R.id.title);
			descriptionView = (TextView) v.findViewById(R.id.description);
			coverView = (ImageView) v.findViewById(R.id.cover);
			iconView = (ImageView) v.findViewById(R.id.icon);
			installButton = (TextView) v.findViewById(R.id.install);

			ratingBar.setRating(apps.get(position).rating);
			titleView.setText(apps.get(position).title);
			descriptionView.setText(apps.get(position).description);

			// A null or empty icon URL puts the local holder image into both icon and cover.
			// Otherwise the same URL fills both views, with the holder shown while loading and on
			// error.
			if (apps.get(position).iconUrl == null
					|| apps.get(position).iconUrl.equals("")) {
				Picasso.with(context).load(R.drawable.holder_loding)
						.into(iconView);
				Picasso.with(context).load(R.drawable.holder_loding)
						.into(coverView);
			} else {
				Picasso.with(context)
						.load(apps.get(position).iconUrl)
						.error(R.drawable.holder_loding)
						.placeholder(R.drawable.holder_loding).into(iconView);

				Picasso.with(context)
						.load(apps.get(position).iconUrl)
						.error(R.drawable.holder_loding)
						.placeholder(R.drawable.holder_loding).into(coverView);
			}

			container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// position is final and captured here, so each page's buttons open that page's own
			// entry.
			installButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					launchApp(position);
				}
			});

			coverView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					launchApp(position);
				}
			});
			// Registers the page with the pager so destroyItem can look it up by position.
			viewPager.setObjectForPosition(v, position);
			return v;
		}

		private void launchApp(int position) {
				// Opens the entry's package, then closes the dialog.
				AppInstallChecker.openApp(context,
						apps.get(position).packageName);
				dismiss();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view found by position through the pager, not the object argument.
			container.removeView(viewPager.findViewFromObject(position));
		}

	}
}
