/*
 * A callback that receives a confirmed weight as the raw 10–250 value, whichever labels were
 * shown.
 */
package com.xf9.smart.app.userinfo.interfaceImple;

public interface OnWeightChooseListener {
    void onWeight(int weight);
}
