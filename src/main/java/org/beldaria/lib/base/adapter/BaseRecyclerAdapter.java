package org.beldaria.lib.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * RecyclerView adapter over a list of T, with the context, an inflater and an optional item click
 * listener at hand for subclasses, which create and bind the view holders.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> dataList;
    protected OnAdapterItemClickListener adapterItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Replaces the list; the caller refreshes with notifyDataSetChanged.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public void setAdapterItemClickListener(OnAdapterItemClickListener adapterItemClickListener) {
        this.adapterItemClickListener = adapterItemClickListener;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(View root, int id) {
        return (V) root.findViewById(id);
    }

    public interface OnAdapterItemClickListener {
        void onAdapterItemClick(View view, int position);
    }
}
