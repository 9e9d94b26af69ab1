// Stand-in for the unserved library com.toptoche.searchablespinnerlibrary: a spinner whose choices open in a dialog with a filter field.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A {@link Spinner} that, when tapped, opens a dialog listing its items (their toString) under a
 * filter field. Typing keeps the items containing the text, ignoring case; choosing one selects
 * it in the spinner.
 */
public class SearchableSpinner extends Spinner {

    private AlertDialog searchDialog;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public SearchableSpinner(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
    }

    /**
     * This stub opens its dialog from performClick, so a click made in code or by accessibility
     * opens it too, while the library opens its dialog from onTouchEvent when the finger lifts.
     */
    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return super.performClick();
        }
        showSearchDialog(adapter);
        return true;
    }

    private void showSearchDialog(SpinnerAdapter adapter) {
        Context context = getContext();
        final List<String> allLabels = new ArrayList<>();
        for (int position = 0; position < adapter.getCount(); position++) {
            Object item = adapter.getItem(position);
            allLabels.add(item != null ? item.toString() : "");
        }
        final List<Integer> shownPositions = new ArrayList<>();
        final List<String> shownLabels = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shownLabels);

        EditText filterField = new EditText(context);
        filterField.setSingleLine(true);
        filterField.setInputType(InputType.TYPE_CLASS_TEXT);
        filterField.setHint(android.R.string.search_go);
        filterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterItems(s.toString(), allLabels, shownPositions, shownLabels);
                listAdapter.notifyDataSetChanged();
            }
        });
        filterItems("", allLabels, shownPositions, shownLabels);

        ListView listView = new ListView(context);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(shownPositions.get(position));
                if (searchDialog != null) {
                    searchDialog.dismiss();
                }
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);
        content.addView(filterField, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        searchDialog = new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        searchDialog.show();
    }

    private static void filterItems(String filter, List<String> allLabels, List<Integer> shownPositions, List<String> shownLabels) {
        String needle = filter.trim().toLowerCase(Locale.getDefault());
        shownPositions.clear();
        shownLabels.clear();
        for (int position = 0; position < allLabels.size(); position++) {
            String label = allLabels.get(position);
            if (needle.isEmpty() || label.toLowerCase(Locale.getDefault()).contains(needle)) {
                shownPositions.add(position);
                shownLabels.add(label);
            }
        }
    }
}
