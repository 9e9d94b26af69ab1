/*
 * Builds the header cells of a table view from a list of column titles. For a column index,
 * getHeaderView returns a new bold, centred, 12sp TextView holding that column's title. If the
 * constructor is given a null list, it keeps an empty list instead, so every header is blank and
 * the column count is zero.
 */
package dev.ttx.adapter.table.header;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonHeaderTableAdapter extends TableHeaderAdapter {

    private Activity                activity;
    private List<String>            headerList;

    public CommonHeaderTableAdapter(Activity context, List<String> headerList) {
        super(context);
        this.headerList = new ArrayList<>();
        this.activity = context;

        if(headerList != null)
            this.headerList = headerList;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        final TextView textView = new TextView(activity);

        // An index at or past the end of the list returns an empty, unstyled TextView instead of
        // throwing. For example, with three titles, column 4 shows nothing.
        if(columnIndex < headerList.size()) {
            String headerText = headerList.get(columnIndex);
            textView.setText(headerText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setGravity(Gravity.CENTER);
        }

        return textView;
    }

    public int getHeaderColumnCount(){
        // The constructor never stores null, so in practice this returns 0 only when the list is
        // empty.
        return headerList != null ? headerList.size() : 0;
    }
}
