/*
 * Binds the activity's nine annotated view fields to the views with the matching layout ids and
 * clears them again on reset. inject must run after the layout has been set, which the activity
 * does straight after setContentView. findRequiredView treats an id missing from the layout as an
 * error, and castView checks the found view against the field's declared type.
 */
package com.privavio.catfaceimage.core.app.camera.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privavio.catfaceimage.R;

import it.sephiroth.android.library.widget.HListView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoProcessActivity$$ViewInjector<T extends PhotoProcessActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object the finder searches for views. Each call passes the field's description
   * with the id, so an error names the field being bound.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mGPUImageView = (GPUImageView) finder.castView((View) finder.findRequiredView(source, R.id.gpuimage, "field 'mGPUImageView'"), R.id.gpuimage, "field 'mGPUImageView'");
    target.drawArea = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.drawing_view_container, "field 'drawArea'"), R.id.drawing_view_container, "field 'drawArea'");
    target.btnBlur = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btnBlur, "field 'btnBlur'"), R.id.btnBlur, "field 'btnBlur'");
    target.btnSticker = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btnSticker, "field 'btnSticker'"), R.id.btnSticker, "field 'btnSticker'");
    target.btnText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btnText, "field 'btnText'"), R.id.btnText, "field 'btnText'");
    target.btnShare = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btnShare, "field 'btnShare'"), R.id.btnShare, "field 'btnShare'");
    target.btnAds = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btnAds, "field 'btnAds'"), R.id.btnAds, "field 'btnAds'");
    target.bottomToolBar = (HListView) finder.castView((View) finder.findRequiredView(source, R.id.list_tools, "field 'bottomToolBar'"), R.id.list_tools, "field 'bottomToolBar'");
    target.toolArea = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_area, "field 'toolArea'"), R.id.toolbar_area, "field 'toolArea'");
  }

  /**
   * Nulls the same fields inject sets, so afterwards the target keeps no references to the
   * inflated views.
   */
  @Override public void reset(T target) {
    target.mGPUImageView = null;
    target.drawArea = null;
    target.btnBlur = null;
    target.btnSticker = null;
    target.btnText = null;
    target.btnShare = null;
    target.btnAds = null;
    target.bottomToolBar = null;
    target.toolArea = null;
  }
}
