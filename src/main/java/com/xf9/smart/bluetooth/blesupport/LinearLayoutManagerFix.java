package com.xf9.smart.bluetooth.blesupport;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xf9.smart.bluetooth.ble.sdk.utils.BLELog;

/**
 * LinearLayoutManager that survives RecyclerView's "Inconsistency detected" crash, thrown when an
 * adapter's data changes between a notify and the next layout: that layout pass is dropped and the
 * next notify lays the list out again.
 */
public class LinearLayoutManagerFix extends LinearLayoutManager {

    public LinearLayoutManagerFix(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            BLELog.e("RecyclerView layout skipped: " + e.getMessage());
        }
    }
}
