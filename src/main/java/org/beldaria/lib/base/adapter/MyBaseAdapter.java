/*
 * Keeps the list in a field that setDataList can swap out, and answers the ListView's count, item
 * and id queries from it.
 */
package org.beldaria.lib.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list of T; subclasses only write getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> dataList;

    public MyBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    /**
     * Replaces the list; the caller refreshes with notifyDataSetChanged.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        // Expects a non-null list and a position below getCount; otherwise the list throws.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(View root, int id) {
        // The cast is unchecked, so a wrong target type fails only at the caller's assignment.
        return (V) root.findViewById(id);
    }
}
