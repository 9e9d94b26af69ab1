/*
 * Keeps two parallel arrays, the item texts and their tick flags, and shows their summary in the
 * closed spinner. A tap opens a multi-choice dialog that writes each tick straight into the flag
 * array. After every change the spinner's own one-entry adapter is rebuilt from the ticked texts,
 * so the spinner never lists the items themselves. setItems replaces both arrays together, and the
 * other methods walk them by the same index.
 */
package dev.ttx.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spinner that lets the user tick several items in a multi-choice dialog. The closed spinner
 * shows the ticked items joined by ", ".
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * Always the same length as selection; setItems is the only place that replaces either array,
     * and it replaces both.
     */
    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    /**
     * Adapter for the closed spinner only: after any refresh it holds exactly one string, the
     * summary, which is empty when nothing is ticked.
     */
    private ArrayAdapter<String> simpleAdapter;

    public MultiSelectionSpinner(Context context) {
        super(context);
        initAdapter(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter(context);
    }

    private void initAdapter(Context context) {
        simpleAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(simpleAdapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // A which past the end of the current flag array is ignored rather than written.
        if (selection != null && which < selection.length) {
            selection[which] = isChecked;
            refreshDisplay();
        }
    }

    /**
     * Opens the multi-choice dialog instead of the normal drop-down.
     */
    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The flag array is passed as the checked state, so the dialog opens showing the current
        // ticks.
        builder.setMultiChoiceItems(items, selection, this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK only closes the dialog: onClick has already stored every tick as it was
                // toggled, so closing the dialog any other way keeps them as well.
                dialog.dismiss();
            }
        });
        builder.show();
        // Returning true without calling super means the normal drop-down list never opens.
        return true;
    }

    /**
     * Replaces the items; nothing is ticked afterwards.
     */
    public void setItems(List<String> items) {
        // A null list gives an empty item array, so the dialog has no rows.
        this.items = items != null ? items.toArray(new String[0]) : new String[0];
        this.selection = new boolean[this.items.length];
        refreshDisplay();
    }

    /**
     * Ticks exactly the items whose text is in the given array; all others are unticked.
     */
    public void setSelection(String[] selectedItems) {
        // A null array becomes an empty list, so every item ends up unticked.
        setSelection(selectedItems != null ? Arrays.asList(selectedItems) : new ArrayList<String>());
    }

    public void setSelection(List<String> selectedItems) {
        for (int i = 0; i < items.length; i++) {
            // Matching is by text, so duplicate texts are ticked together: items [A, B, A] with
            // selection [A] ticks positions 0 and 2.
            selection[i] = selectedItems != null && selectedItems.contains(items[i]);
        }
        refreshDisplay();
    }

    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<>();
        // The result follows item order, not the order that was passed to setSelection.
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                selected.add(items[i]);
            }
        }
        return selected;
    }

    private void refreshDisplay() {
        StringBuilder text = new StringBuilder();
        for (String item : getSelectedStrings()) {
            // Separator only between entries: ticked A and C give "A, C".
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(item);
        }
        // Clearing first keeps the adapter at a single entry, so the spinner always shows position
        // 0.
        simpleAdapter.clear();
        simpleAdapter.add(text.toString());
    }
}
