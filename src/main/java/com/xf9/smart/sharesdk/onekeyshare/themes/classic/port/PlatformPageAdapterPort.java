/*
 * Portrait variant of the share page's platform grid: it only fixes the column count that it
 * hands, with the page and cells, to PlatformPageAdapter.
 */
package com.xf9.smart.sharesdk.onekeyshare.themes.classic.port;

import com.xf9.smart.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.xf9.smart.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** Platform page adapter for portrait: 4 cells a row. */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

	/**
	 * Passed unchanged to the parent constructor; the landscape adapter passes 6 instead.
	 */
	private static final int COLUMNS = 4;

	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells, COLUMNS);
	}

}
