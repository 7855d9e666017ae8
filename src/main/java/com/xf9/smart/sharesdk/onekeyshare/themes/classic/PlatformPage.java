package com.xf9.smart.sharesdk.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.xf9.smart.sharesdk.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Page listing the platforms to share to, shown as a dialog; picking one closes the page and
 * shares to it. Subclasses may fix the screen orientation while the page is open (asked before
 * {@link #onCreate()}) and give the adapter that lays the cells out.
 */
public abstract class PlatformPage {

	private final OnekeyShareThemeImpl impl;

	private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	Context getContext() {
		return impl.getContext();
	}

	/** Builds the page and shows it. */
	public void onCreate() {
		Context context = impl.getContext();
		ArrayList<Object> cells = new ArrayList<Object>(Arrays.asList((Object[]) ShareSDK.getPlatformList()));
		final PlatformPageAdapter adapter = newAdapter(cells);
		final Dialog dialog = new Dialog(context);

		GridView grid = new GridView(context);
		grid.setNumColumns(adapter.getColumnCount());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				impl.share((Platform) adapter.getItem(position));
			}
		});

		if (context instanceof Activity && orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			// The activity gets its own orientation back when the page closes.
			final Activity activity = (Activity) context;
			final int previous = activity.getRequestedOrientation();
			activity.setRequestedOrientation(orientation);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					activity.setRequestedOrientation(previous);
				}
			});
		}
		dialog.setContentView(grid);
		dialog.show();
	}

	protected void requestPortraitOrientation() {
		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	protected void requestLandscapeOrientation() {
		orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	/** The adapter that shows the cells (the platforms) on this page. */
	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);

}
