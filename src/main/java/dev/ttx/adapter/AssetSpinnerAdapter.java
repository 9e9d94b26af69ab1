/*
 * Supplies a list of assets to an adapter view such as a spinner, with one padded TextView per row
 * showing the asset's name and the asset id as the row id. getPositionById and
 * getAssetIdByPosition convert between list positions and asset ids, so a caller can preselect a
 * row by id or read back the selected asset's id.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.model.Asset;

import java.util.ArrayList;
import java.util.List;

public class AssetSpinnerAdapter extends BaseAdapter {

    private Activity activity;
    private List<Asset> assetList = new ArrayList<Asset>();
    public List<TextView> textViewList = new ArrayList<TextView>();
    public ViewGroup.LayoutParams layoutParams;
    private LayoutInflater inflater;


    /**
     * The caller's list is stored as given, not copied, so the adapter reads whatever that list
     * holds at the time of each call.
     */
    public AssetSpinnerAdapter(Activity activity, List<Asset> assetList) {

        this.activity = activity;
        this.assetList = assetList;

    }

    @Override
    public int getCount() {
        return assetList.size();
    }

    @Override
    public Asset getItem(int position) {
        return assetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the asset id rather than the position, so the spinner's getSelectedItemId
        // returns the asset id.
        return assetList.get(position).getAssetId();
    }

    /**
     * Scans from the start and returns the first position whose asset id matches, skipping null
     * entries. It returns -1 for a null or empty list or when nothing matches; for example, ids
     * [7, 3, 7] with id 7 give 0.
     */
    public int getPositionById(int id) {
        if (assetList != null && assetList.size() > 0)
            for (int i = 0; i < assetList.size(); i++) {
                if (assetList.get(i) != null && assetList.get(i).getAssetId() == id)
                    return i;
            }
        return -1;
    } // getPositionById

    public int getAssetIdByPosition(int position) {
        return assetList.get(position).getAssetId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Asset asset = getItem(position);
        // Each call builds a new TextView with the theme's bottom-line background and padding of
        // 20 px left and right and 10 px top and bottom.
        TextView textView = new TextView(activity);
        textView.setText(asset.getAssetName());
        textView.setBackground(activity.getResources().getDrawable(R.drawable.background_line_bottom_theme));
        textView.setPadding(20, 10, 20, 10);
        return textView;

    }

}
