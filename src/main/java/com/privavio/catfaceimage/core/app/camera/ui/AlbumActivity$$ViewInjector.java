/*
 * Binds the activity's tab strip and pager fields to the views with ids indicator and pager, and
 * clears both fields again on reset.
 */
package com.privavio.catfaceimage.core.app.camera.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.customview.PagerSlidingTabStrip;

public class AlbumActivity$$ViewInjector<T extends AlbumActivity> implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
		// findRequiredView throws instead of returning null when the id is missing, and the quoted
		// field name is used in that error message.
		target.tab = (PagerSlidingTabStrip) finder.castView(
				(View) finder.findRequiredView(source, R.id.indicator, "field 'tab'"), R.id.indicator, "field 'tab'");
		target.pager = (ViewPager) finder.castView(
				(View) finder.findRequiredView(source, R.id.pager, "field 'pager'"), R.id.pager, "field 'pager'");
	}

	@Override
	public void reset(final T target) {
		// Nulling the fields drops the activity's references to the views.
		target.tab = null;
		target.pager = null;
	}
}
