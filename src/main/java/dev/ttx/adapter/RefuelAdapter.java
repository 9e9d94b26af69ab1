/*
 * Lists refuel records in a RecyclerView built on FooterLoaderAdapter, which is given item rows
 * through createItemViewHolder and onBindItemViewHolder. Each row shows the document number,
 * litres, money, object mileage and creation date. Its detail button opens RefuelDetailActivity
 * with the record wrapped by Parceler. The list passed to setItems is the same list getItem reads,
 * and updateRefuel puts an edited record into that list in place and then refreshes the whole
 * adapter.
 */
package dev.ttx.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.RefuelDetailActivity;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.manager.UserManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class RefuelAdapter extends FooterLoaderAdapter<PacJobRefuel> {
    private AppCompatActivity activity;
    private List<PacJobRefuel> refuelList = new ArrayList<>();
    private LayoutInflater inflater;
    private UserManager userManager;
    private int flag;


    /**
     * A null list is swapped for the field's empty ArrayList before setItems runs, so this
     * constructor never passes null to setItems.
     */
    public RefuelAdapter(AppCompatActivity activity, List<PacJobRefuel> refuelList) {
        super(activity);
        this.activity = activity;
        if (refuelList != null) {
            this.refuelList = refuelList;
        }
        userManager = UserManager.getInstance();
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        setItems(this.refuelList);

    }

    /**
     * The position is used as the id, so ids follow row order rather than the record itself.
     */
    @Override
    public long getItemById(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_refuel, parent, false);
        RefuelListViewHolder vh = new RefuelListViewHolder(v);
        return vh;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The instanceof check keeps other holder kinds from being cast, so only
        // RefuelListViewHolder rows are bound here.
        if (viewHolder instanceof RefuelAdapter.RefuelListViewHolder) {
            RefuelListViewHolder holder = (RefuelListViewHolder) viewHolder;
            PacJobRefuel refuel = getItem(position);

            if (refuel != null) {

                holder.refuelDocNo.setText(BeanUtils.isNotEmpty(refuel.getNo()) ? refuel.getNo() : "-");

                // Numbers are printed with Double.toString, so 40 litres shows as "40.0" and 12.5
                // as "12.5". A value that BeanUtils.isNotEmpty rejects shows "-".
                holder.refuelAmountLitre.setText(BeanUtils.isNotEmpty(refuel.getAmountLitre()) ? Double.toString(refuel.getAmountLitre()) : "-");

                holder.refuelAmountMoney.setText(BeanUtils.isNotEmpty(refuel.getAmountMoney()) ? Double.toString(refuel.getAmountMoney()) : "-");

                holder.refuelObjectMileage.setText(BeanUtils.isNotEmpty(refuel.getObjectMileage()) ? Double.toString(refuel.getObjectMileage()) : "-");

                // The creation date is shown as a two-digit day and month, a four-digit year and
                // 24-hour time with seconds.
                holder.refuelDocDate.setText(BeanUtils.isNotEmpty(refuel.getCreatedDate()) ? DateUtils.formatDate(refuel.getCreatedDate(), "dd/MM/yyyy HH:mm:ss") : "-");

                // A new listener per bind captures this row's record, so the button opens the
                // record now on screen rather than one from an earlier bind.
                holder.btnRefuelDetail.setOnClickListener(new OnDetailClick(refuel));

            }

        }
    }

    /**
     * Reads refuelList directly with no bounds check. A position outside the list throws from
     * List.get.
     */
    private PacJobRefuel getItem(int pos) {
        return refuelList.get(pos);
    }

    /**
     * Scans for the first entry whose id matches the updated record, replaces it and calls
     * notifyDataSetChanged. Later matches are left alone, and an id that is not in the list
     * changes nothing.
     */
    public void updateRefuel(PacJobRefuel updatedRefuel) {
        if (BeanUtils.isNotEmpty(updatedRefuel) && BeanUtils.isNotEmpty(refuelList) && refuelList.size() > 0) {

            for (int i = 0; i < refuelList.size(); i++) {
                if (refuelList.get(i) != null && refuelList.get(i).getId() == updatedRefuel.getId()) {
                    refuelList.set(i, updatedRefuel);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    class OnDetailClick extends OnOneClickListener {
        PacJobRefuel pacJobRefuel;

        public OnDetailClick(@NonNull PacJobRefuel pacJobRefuel) {
            this.pacJobRefuel = pacJobRefuel;
        }

        @Override
        public void onOneClick(View v) {
            Bundle extras = new Bundle();
            extras.putParcelable("REFUEL", Parcels.wrap(pacJobRefuel));
            // The record goes under the "REFUEL" key, and AppUtils starts the detail screen for a
            // result with request code 98.
            AppUtils.startNewActivityWithResult(activity, RefuelDetailActivity.class, extras, 98);
        }
    }

    class RefuelListViewHolder extends RecyclerView.ViewHolder {
        View parentView;
        TextView refuelDocNo, refuelAmountLitre, refuelAmountMoney, refuelDocDate, refuelObjectMileage;
        Button btnRefuelDetail;

        public RefuelListViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            refuelDocNo = parentView.findViewById(R.id.refuelDocNo);
            refuelDocDate = parentView.findViewById(R.id.refuelDocDate);

            refuelAmountLitre = parentView.findViewById(R.id.refuelAmountLitre);
            refuelAmountMoney = parentView.findViewById(R.id.refuelAmountMoney);
            refuelObjectMileage = parentView.findViewById(R.id.refuelObjectMileage);
            btnRefuelDetail = parentView.findViewById(R.id.btnRefuelDetail);
        }
    }


}
