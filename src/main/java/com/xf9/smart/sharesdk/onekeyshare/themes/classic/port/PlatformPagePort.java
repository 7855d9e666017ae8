/*
 * Portrait version of the classic share platform page: it asks for portrait orientation before the
 * parent's creation logic runs and supplies a portrait adapter for the platform cells.
 */
package com.xf9.smart.sharesdk.onekeyshare.themes.classic.port;

import com.xf9.smart.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.xf9.smart.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.xf9.smart.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    @Override
    public void onCreate() {
    	// Requested before super.onCreate, so the parent's setup runs with portrait already
    	// requested.
    	requestPortraitOrientation();
        super.onCreate();
    }

    @Override
    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterPort(this, cells);
    }

}
