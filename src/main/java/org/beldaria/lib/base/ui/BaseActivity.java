package org.beldaria.lib.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base screen. onCreate sets the layout given by initLayoutID (none when it is 0), then runs
 * initViews, initViewListener and process, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayoutID runs first: subclasses may set up their fields in it.
        int layoutID = initLayoutID();
        if (layoutID != 0) {
            setContentView(layoutID);
        }
        initViews();
        initViewListener();
        process(savedInstanceState);
    }

    /**
     * @return the layout resource of this screen, or 0 to set none
     */
    protected abstract int initLayoutID();

    /**
     * Finds and sets up the views; the layout is already set.
     */
    protected void initViews() {
    }

    /**
     * Attaches listeners to the views found in initViews.
     */
    protected void initViewListener() {
    }

    /**
     * Starts the screen's work once its views are ready.
     */
    protected void process(Bundle savedInstanceState) {
    }

    /**
     * findViewById typed by the assignment target; null when the id is not in the layout.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
