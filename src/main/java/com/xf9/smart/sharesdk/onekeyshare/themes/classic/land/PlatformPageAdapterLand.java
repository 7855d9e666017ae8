package com.xf9.smart.sharesdk.onekeyshare.themes.classic.land;

import com.xf9.smart.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.xf9.smart.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** Platform page adapter for landscape: the wide screen holds 6 cells a row. */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

	private static final int COLUMNS = 6;

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells, COLUMNS);
	}

}
