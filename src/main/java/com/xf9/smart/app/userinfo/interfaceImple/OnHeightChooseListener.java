/*
 * A callback that receives a confirmed height as the raw 50–250 value, whichever labels were
 * shown.
 */
package com.xf9.smart.app.userinfo.interfaceImple;

public interface OnHeightChooseListener {
    void onHeight(int height);
}
