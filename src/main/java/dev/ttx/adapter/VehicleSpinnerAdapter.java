/*
 * Backs a vehicle spinner with a map from object id to Vehicle, plus a key set kept in insertion
 * order that defines the row positions. Position lookups copy the key set into a list and index
 * into it. addItem, addItemList, removeItem and clearList change the map and the set together
 * before notifying. When includeTotal is set, an "all" entry with id 0 is added first and so takes
 * position 0. Each getView call builds a new centred TextView labelled "number [name]".
 */
package dev.ttx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.model.Vehicle;
import dev.ttx.common.util.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class VehicleSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public ViewGroup.LayoutParams layoutParams;
    private Context context;
    /**
     * The insertion order of this set is the spinner order. Adding an id that is already present
     * keeps its old position.
     */
    private LinkedHashSet<Integer> keyList = new LinkedHashSet<>();
    private Map<Integer, Vehicle> vehicleList = new HashMap<>();

    public VehicleSpinnerAdapter(Context context, Map<Integer, Vehicle> vehicleList, boolean includeTotal) {
        this.context = context;
        // The "all" row uses id 0 and the marker IMEI "ADAPTER_SELECT_ALL". If the input map also
        // holds id 0, its Vehicle replaces this entry, but the row stays at position 0.
        if(includeTotal) {
            Vehicle selectAll = new Vehicle();
            selectAll.setObjectId(0);
            selectAll.setObjectIMEI("ADAPTER_SELECT_ALL");
            selectAll.setObjectNumber(context.getString(R.string.title_all));

            addItem(selectAll);
        }
        addItemList(vehicleList);
        layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }


    @Override
    public int getCount() {
        return vehicleList.size();
    }

    @Override
    public Vehicle getItem(int pos) {
        return getItemByPosition(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returns -1 when the key is not present.
     */
    public int getItemPositionByKey(int key) {

        List<Integer> keyArr = new ArrayList<>(keyList);
        return keyArr.indexOf(key);
    }

    public Vehicle getItemByPosition(int pos) {
        List<Integer> keyArr = new ArrayList<>(keyList);
        // A position at or past the number of keys returns null instead of throwing.
        return (keyArr.size() > 0 && pos <= keyArr.size() - 1 && BeanUtils.isNotEmpty(keyArr.get(pos))) ?
                vehicleList.get(keyArr.get(pos)) : null;
    }

    public Vehicle getItemByKey(int key) {

        return vehicleList.get(key);
    }


    /**
     * Replaces only keys that already exist, keeps their position and does not notify the adapter.
     */
    public void updateItem(int key, Vehicle vehicle) {
        if (vehicleList.containsKey(key)) {
            vehicleList.put(key, vehicle);

        }
    }

    /**
     * Keys are appended in the given map's iteration order, so that order becomes the spinner
     * order after any entries already present.
     */
    public void addItemList(Map<Integer, Vehicle> vehicleList) {
        if (BeanUtils.isNotEmpty(vehicleList)) {
            this.vehicleList.putAll(vehicleList);
            keyList.addAll(vehicleList.keySet());
            notifyDataSetChanged();
        }
    }

    public void addItem(Vehicle vehicle) {
        if (BeanUtils.isNotEmpty(vehicle)) {
            vehicleList.put(vehicle.getObjectId(), vehicle);
            keyList.add(vehicle.getObjectId());
            notifyDataSetChanged();
        }
    }

    /**
     * The map and the key set are changed as a pair, so getCount, which reads the map size, stays
     * equal to the number of positions.
     */
    public void removeItem(int key) {
        if (vehicleList.containsKey(key)) {


            List<Integer> keyArr = new ArrayList<>(keyList);
            if (keyArr.indexOf(key) != -1) {
                vehicleList.remove(key);
                keyList.remove(key);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * This also removes the "all" entry, if there is one.
     */
    public void clearList() {
        vehicleList.clear();
        keyList.clear();
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused. A missing vehicle gives a GONE view, so the row takes up no
        // space.
        Vehicle data = getItemByPosition(position);
        TextView textView = new TextView(context);
        if (BeanUtils.isNotEmpty(data)) {
            textView.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            // For example, number "AB 12" and name "Truck" give "AB 12 [Truck]". With no number
            // only "[Truck]" appears, and with no name only the number.
            if (!TextUtils.isEmpty(data.getObjectNumber())) {
                stringBuilder.append(data.getObjectNumber());
            }
            if (!TextUtils.isEmpty(data.getObjectName())) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(" ");
                }
                stringBuilder.append("[").append(data.getObjectName()).append("]");
            }

            textView.setText(stringBuilder.toString());
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setBackground(context.getResources().getDrawable(R.drawable.background_line_bottom_theme));
            // The padding values are raw pixels: 20 on the left and right, 10 on the top and
            // bottom.
            textView.setPadding(20, 10, 20, 10);
        } else {
            textView.setVisibility(View.GONE);
        }

        return textView;
    }

}
