package org.beldaria.lib.base.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment. Its view is inflated once from initLayoutID (no view when it is 0) and kept when
 * the fragment is shown again; once the view first exists, initViews, initViewListener and process
 * run in that order.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;
    private boolean viewReady;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            int layoutID = initLayoutID();
            rootView = layoutID != 0 ? inflater.inflate(layoutID, container, false) : null;
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewReady) {
            viewReady = true;
            initViews();
            initViewListener();
            process(savedInstanceState);
        }
    }

    /**
     * @return the layout resource of this fragment, or 0 for no view
     */
    protected abstract int initLayoutID();

    /**
     * Finds and sets up the views of the inflated layout.
     */
    protected void initViews() {
    }

    /**
     * Attaches listeners to the views found in initViews.
     */
    protected void initViewListener() {
    }

    /**
     * Starts the fragment's work once its views are ready.
     */
    protected void process(Bundle savedInstanceState) {
    }

    /**
     * Looks the id up in this fragment's view, typed by the assignment target.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }
}
