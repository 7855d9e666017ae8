/*
 * Bottom list popup whose rows come from a string array resource. A row tap reports its index to a
 * registered listener and closes the window, and a click on the root layout also closes it. The
 * show animation is loaded in initView and attached to both the list and its container.
 */
package com.xf9.smart.app.view.pop;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.xf9.smart.R;

import org.beldaria.lib.util.ViewFindUtils;

public class BottomSelectWindow extends BaseWindow implements View.OnClickListener {

  private ListView listView;
  private Animation mShowAnimation;
  private LinearLayout select_pop_layout;
  private int rId = 0;

  public BottomSelectWindow(Context context) {
    super(context);
    initPopupWindow();
  }

  public BottomSelectWindow(Context context, int width, int height) {
    super(context, width, height);
    initPopupWindow();
  }

  @Override protected void initPopupWindow() {
    super.initPopupWindow();
    // Runs after the base setup, so this style replaces the one the base class set.
    this.setAnimationStyle(R.style.Popupwindow);
  }

  @Override protected View getRootView() {
    return RelativeLayout.inflate(context, R.layout.pop_select_window, null);
  }

  @Override protected void initView() {
    mShowAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
    listView = (ListView) ViewFindUtils.find(rootView, R.id.select_pop_listView);
    // Sizes the list, not the window, with the constructor's width and height; with the
    // one-argument constructor both are match-parent.
    listView.setLayoutParams(new LinearLayout.LayoutParams(windowWidth, windowHeight));
    select_pop_layout = (LinearLayout) ViewFindUtils.find(rootView, R.id.select_pop_layout);
  }

  /**
   * Replaces the whole adapter on each call. The id must name a string array, and row i of the
   * list is element i of that array.
   */
  public void setShowContent(int contentResource) {
    String[] mShowContent = context.getResources().getStringArray(contentResource);
    ArrayAdapter<String> mShowListAdapter =
        new ArrayAdapter<String>(context, R.layout.pop_select_window_item, R.id.pop_listView_item,
            mShowContent);
    listView.setAdapter(mShowListAdapter);
    select_pop_layout.setAnimation(mShowAnimation);
  }

  @Override public void onClick(View v) {
    dismiss();
  }

  private OnItemSelect itemSelect;

  public void setOnItemSelectListener(OnItemSelect itemSelectListener) {
    this.itemSelect = itemSelectListener;
  }

  @Override protected void bindEvent() {
    listView.setAnimation(mShowAnimation);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, a row tap does nothing and the window stays open.
        if (itemSelect != null) {
          itemSelect.onItemClick(position);
          dismiss();
        }
      }
    });
    rootView.setOnClickListener(this);
  }

  public interface OnItemSelect {
    void onItemClick(int position);
  }
}
