/*
 * Binds a list of line-haul documents into a RecyclerView through FooterLoaderAdapter, showing the
 * document number, date, hub, object number, product count and a styled status for each row. Each
 * bind hands the row's two buttons to a new LineHaulButtonManager, which sets them up for that
 * line haul and reports back through two listeners. Both callbacks lead to updateLineHaul, which
 * puts the changed object into the list by id and redraws, so the row shows its new state without
 * a full reload.
 */
package dev.ttx.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.async.UploadLineHaulSignatureAsyncTask;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.listeners.OnLineHaulDataChangedListener;
import dev.ttx.manager.LineHaulButtonManager;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class LineHaulAdapter extends FooterLoaderAdapter<PacJobLineHaul> {
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private List<PacJobLineHaul> pacJobLineHaulList = new ArrayList<>();
    private UserManager userManager;
    private int flag;

    /**
     * Given to each button manager so that a line haul changed from a row's buttons replaces the
     * stored copy.
     */
    class OnLineHaulDataChange implements OnLineHaulDataChangedListener {

        @Override
        public void onChanged(PacJobLineHaul pacJobLineHaul) {
            updateLineHaul(pacJobLineHaul);
        }
    }

    class OnUploadLineHaulSignatureListener implements UploadLineHaulSignatureAsyncTask.Listener {

        @Override
        public void onUploaded(PacJobLineHaul pacJobLineHaul) {
            if (BeanUtils.isNotEmpty(pacJobLineHaul))
                updateLineHaul(pacJobLineHaul);

        }
    }


    public LineHaulAdapter
    (
            final AppCompatActivity activity,
            List<PacJobLineHaul> pacJobLineHaulList
    )
    {
        super(activity);

        // A null argument keeps the field's empty ArrayList, so getItem and the size checks never
        // work on null.
        if (pacJobLineHaulList != null)
            this.pacJobLineHaulList = pacJobLineHaulList;

        this.activity           = activity;
        this.userManager = UserManager.getInstance();
        if(inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        // Runs after the null check, so the base class is always given a non-null list, the same
        // object this class later updates.
        setItems(this.pacJobLineHaulList);
    }

    @Override
    public long getItemById(int i) {
        // Item ids are plain positions.
        return i;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_line_haul, viewGroup, false);
        return new LineHaulListViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only line-haul rows are bound here; any other holder type the base class passes through
        // is skipped.
        if(viewHolder instanceof LineHaulListViewHolder) {
            LineHaulListViewHolder holder = (LineHaulListViewHolder) viewHolder;

            PacJobLineHaul pacJobLineHaul = this.getItem(position);

            if (pacJobLineHaul != null) {
                // Missing text fields show "-". The created date is formatted as "dd/MM/yyyy
                // HH:mm".
                holder.lhDocNo.setText(BeanUtils.isNotEmpty(pacJobLineHaul.getDocNo()) ? pacJobLineHaul.getDocNo() : "-");
                holder.lhDocDate.setText(BeanUtils.isNotEmpty(pacJobLineHaul.getCreatedDate()) ? DateUtils.formatDate(pacJobLineHaul.getCreatedDate(), "dd/MM/yyyy HH:mm") : "-");

                holder.lhHubName.setText(BeanUtils.isNotEmpty(pacJobLineHaul.getHubName()) ? pacJobLineHaul.getHubName() : "-");
                holder.lhObjectName.setText(BeanUtils.isNotEmpty(pacJobLineHaul.getObjectNumber()) ? pacJobLineHaul.getObjectNumber() : "-");
                // Shows the size of the product list, for example "3" for three products, or "0"
                // when the list is null.
                holder.lhProductTotal.setText(pacJobLineHaul.getPacJobLineHaulProductList() != null ? Integer.toString(pacJobLineHaul.getPacJobLineHaulProductList().size()) : "0");

                DataUtils.setLineHaulStatusTextViewStyle(activity, holder.lhStatus, pacJobLineHaul);

                // A fresh manager on each bind ties the buttons and callbacks to the item now in
                // this row, so a recycled holder never acts on its previous line haul.
                LineHaulButtonManager manager = new LineHaulButtonManager(activity, pacJobLineHaul);
                manager.setBtnLHAction(holder.btnLhActivity);
                manager.setBtnLHDetail(holder.btnLhDetail);
                manager.setOnLineHaulDataChangedListener(new OnLineHaulDataChange());
                manager.setOnLineHaulSignatureUploadedListener(new OnUploadLineHaulSignatureListener());


                // Called after both buttons and both listeners are set, so the manager has all of
                // them when it acts.
                manager.manipulate();
            }
        }
    }


    class LineHaulListViewHolder extends RecyclerView.ViewHolder {

        View parentView;

        TextView lhDocNo;
        TextView lhStatus;
        TextView lhDocDate;
        TextView lhHubName;
        TextView lhObjectName;
        TextView lhProductTotal;
        Button   btnLhActivity;
        Button btnLhDetail;


        public LineHaulListViewHolder(View  views) {

            super(views);


            parentView = views;

            lhDocNo              = (TextView) views.findViewById(R.id.lhDocNo);
            lhStatus             = (TextView) views.findViewById(R.id.lhStatus);
            lhDocDate            = (TextView) views.findViewById(R.id.lhDocDate);
            lhHubName            = (TextView) views.findViewById(R.id.lhHubName);
            lhObjectName         = (TextView) views.findViewById(R.id.lhObjectName);
            lhProductTotal       = (TextView) views.findViewById(R.id.lhProductTotal);
            btnLhActivity           = (Button) views.findViewById(R.id.btnLHActivity);
            btnLhDetail            = (Button) views.findViewById(R.id.btnLHDetail);
        }
    }

    /**
     * Replaces the first entry whose id equals the given line haul's id, then refreshes every row.
     * For example, with ids [4, 9], an update with id 9 replaces index 1. Nothing happens when the
     * argument or the list is empty or no id matches.
     */
    public void updateLineHaul(PacJobLineHaul pacJobLineHaul) {
        if(BeanUtils.isNotEmpty(pacJobLineHaul) && BeanUtils.isNotEmpty(pacJobLineHaulList) && pacJobLineHaulList.size() > 0) {
            for(int i=0;i < pacJobLineHaulList.size();i++) {
                // Null entries are skipped, so a gap in the list does not stop the search.
                if(pacJobLineHaulList.get(i) != null && pacJobLineHaulList.get(i).getId() == pacJobLineHaul.getId()) {

                    pacJobLineHaulList.set(i, pacJobLineHaul);

                    this.notifyDataSetChanged();

                    break;
                }
            }
        }
    }

    /**
     * Reads by position from the list held here; a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public PacJobLineHaul getItem (final int location) { return pacJobLineHaulList.get(location ); }

}
