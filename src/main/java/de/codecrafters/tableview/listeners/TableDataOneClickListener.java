/*
 * Makes a table row click run the subclass callback once per burst of taps. The first click sets a
 * flag, stores the clicked adapter view and calls onOneClickRow; further clicks are dropped until
 * reset clears the flag one second later. Exceptions from the callback are printed, not rethrown.
 */
package de.codecrafters.tableview.listeners;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

public abstract class TableDataOneClickListener<T> implements TableDataClickListener<T> {

    private boolean isViewClicked = false;
    private View view;
    /**
     * When false, the subclass must call reset itself, or every later click stays ignored.
     */
    private boolean autoReset = true;

    public TableDataOneClickListener() {

    }

    public TableDataOneClickListener(boolean autoReset) {
        this.autoReset = autoReset;

    }


    @Override
    final public void onDataClicked(AdapterView<?> parent, int rowIndex, T clickedData) {


        if (!isViewClicked) {
            try {
                isViewClicked = true;
                view = parent;
                onOneClickRow(rowIndex, clickedData);

            } catch (Exception ex) {
                ex.printStackTrace();
                new Exception(ex);

            } finally {
                // Runs even when the callback threw, so a failure cannot lock out clicks.
                if (autoReset) {
                    reset();
                }
            }


        }
    }

    // allows the next click again after one second
    public void reset() {
        // A Handler made this way uses the calling thread's Looper, so reset needs a Looper thread
        // such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        isViewClicked = false;
                    }
                }, 1000
        );
    }

    abstract public void onOneClickRow(int rowIndex, T clickedData);

    /**
     * Does nothing before the first accepted click, since view is still null.
     */
    public void disableView() {
        if (view != null) {
            view.setEnabled(false);
            view.setClickable(false);
            view.setFocusable(false);
        }
    }

    public void enableView() {
        if (view != null) {
            view.setEnabled(true);
            view.setClickable(true);
            view.setFocusable(true);
        }
    }

}
