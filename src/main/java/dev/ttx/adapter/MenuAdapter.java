/*
 * Fills a ListView with one row per menu entry. Each row is inflated from row_menu, and a cached
 * holder means findViewById runs only when a row is first built. The list passed in is kept by
 * reference, not copied.
 */
package dev.ttx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.data.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter for the menu page: one row per Menu with its icon and text.
 */
public class MenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Menu> menuList = new ArrayList<>();

    public MenuAdapter(Context context, List<Menu> menuList) {
        // A null list leaves the empty default in place, so getCount returns 0 instead of failing.
        if (menuList != null) {
            this.menuList = menuList;
        }
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Menu getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_menu, parent, false);
            holder = new ViewHolder();
            holder.menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
            holder.menuText = (TextView) convertView.findViewById(R.id.menuText);
            // The holder is stored as the view's tag, so a recycled convertView gives back its
            // looked-up children without searching again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Menu menu = getItem(position);
        holder.menuIcon.setImageDrawable(menu.getMenuDrawableIcon());
        holder.menuText.setText(menu.getMenuText());

        return convertView;
    }

    /**
     * Caches the icon and text views of one row.
     */
    private static class ViewHolder {
        ImageView menuIcon;
        TextView menuText;
    }
}
