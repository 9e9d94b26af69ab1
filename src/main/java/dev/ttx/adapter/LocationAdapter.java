/*
 * Lists the zones of one job in a RecyclerView. Each row shows the zone's order number, a colored
 * receive or send tag, the name, the date, an optional driver remark, and an icon that becomes a
 * green check once the zone has a signature date. Tapping a row opens a PacJobZoneMenuManager menu
 * for that zone and the adapter's job. The adapter's data-changed listener is passed along, so
 * whoever set it hears of changes made from the menu. The listener is read when a row is tapped,
 * not when it is bound.
 */
package dev.ttx.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.listeners.OnPacJobDataChangedListener;
import dev.ttx.manager.PacJobZoneMenuManager;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    private AppCompatActivity activity;

    private List<PacJobZone> pacJobZoneList = new ArrayList<>();
    private PacJob           pacJob;
    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    private PacJobStatusCode pacJobStatusCode = null;

    public LocationAdapter
    (
        final AppCompatActivity activity,
        final PacJob            pacJob
    ) {
        this.activity      = activity;
        this.pacJob        = pacJob;
        // The zone list is taken from the job when the adapter is built, so the job must carry a
        // non-null zone list for getItemCount and binding to work.
        pacJobZoneList     = pacJob.getPacjobZone();
        pacJobStatusCode   = DataUtils.getPacJobStatusCode(pacJob);
    }

    @Override
    public int getItemCount() {
        return pacJobZoneList.size();
    }

    public PacJobZone getItem (final int position) { return pacJobZoneList.get(position); }

    /**
     * Because click handlers read this field at tap time, a listener set after rows are bound
     * still reaches menus opened later.
     */
    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener)
    { this.onPacJobDataChangedListener = onPacJobDataChangedListener; }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_location_list, viewGroup, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        PacJobZone pacJobZone = pacJobZoneList.get(position);

        // The stored order is shown as is; for example, 2 shows "2".
        holder.locationOrder.setText(Integer.toString(pacJobZone.getZoneListOrder()));

        // zone type: 0 = receive, 1 = send
        switch(pacJobZone.getZoneType()) {
            // Every branch sets the text, background and text color together, so a recycled row
            // never keeps another type's colors. Any type other than 0 or 1 shows "-" in black on
            // white.
            case 0 :
                holder.locationType.setText(activity.getString(R.string.title_receive));
                holder.locationType.setBackgroundColor(activity.getResources().getColor(R.color.pacjob_status_wait_receive));
                holder.locationType.setTextColor(activity.getResources().getColor(android.R.color.white));

                break;

            case 1 :
                holder.locationType.setText(activity.getString(R.string.title_send));
                holder.locationType.setBackgroundColor(activity.getResources().getColor(R.color.pacjob_status_wait_shipping));
                holder.locationType.setTextColor(activity.getResources().getColor(android.R.color.black));
                break;

            default :
                holder.locationType.setText("-");
                holder.locationType.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
                holder.locationType.setTextColor(activity.getResources().getColor(android.R.color.black));

                break;
        }

        holder.locationName.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : "-");
        holder.locationDate.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDate()) ? DateUtils.formatDate(pacJobZone.getZoneDate(), "dd/MM/yyyy HH:mm"): "-");

        // A null or empty remark clears the text and hides the whole container, so a recycled row
        // never shows the previous zone's remark.
        if(!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())){
            holder.locationDriverRemark.setText(pacJobZone.getZoneDriverRemark());
            holder.locationDriverRemarkContainer.setVisibility(View.VISIBLE);
        } else {
            holder.locationDriverRemark.setText(null);
            holder.locationDriverRemarkContainer.setVisibility(View.GONE);

        }

        // Any non-empty signature date shows the green check; otherwise a gray clock is shown.
        // Both branches set the icon because holders are reused.
        if(BeanUtils.isNotEmpty(pacJobZone.getZoneSignatureDate())) {
            holder.locationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
        }
        else {
            holder.locationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_clock_gray));
        }

        // A new listener on each bind keeps the tap tied to the zone now shown in this row.
        holder.parentView.setOnClickListener(
                new OnClickLocationRow
                (
                    activity,
                    pacJobZone
                )
        );

    }

    class OnClickLocationRow extends OnOneClickListener
    {
        private PacJobZone        pacJobZone;

        private AppCompatActivity activity;

        public OnClickLocationRow
        (
                final AppCompatActivity activity,
                final PacJobZone        pacJobZone
        )
        {
            this.pacJobZone = pacJobZone;
            this.activity   = activity;
        }

        @Override
        public void onOneClick(View  v) {

            // The manager gets the adapter's job together with the tapped zone, so the menu can
            // act on both.
            PacJobZoneMenuManager pacJobZoneMenuManager = new PacJobZoneMenuManager
                                                        (
                                                                activity,
                                                                pacJob,
                                                                this.pacJobZone
                                                        );
            // The listener is attached before showMenuList, so the menu already has it when it
            // opens.
            pacJobZoneMenuManager.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
            pacJobZoneMenuManager.showMenuList();
        }
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {

        View parentView;

        TextView   locationOrder;
        TextView   locationType;
        TextView   locationName;
        TextView   locationDate;
        TextView locationDriverRemark;
        ImageView locationIcon;

        LinearLayout locationDriverRemarkContainer;

        public LocationViewHolder(View  itemView) {

            super(itemView);
            itemView.setClickable(true);

            parentView                 = itemView;
            locationOrder              = (TextView) itemView.findViewById(R.id.locationOrder);
            locationType               = (TextView) itemView.findViewById(R.id.locationType);
            locationName               = (TextView) itemView.findViewById(R.id.locationName);
            locationDriverRemark       = (TextView) itemView.findViewById(R.id.locationDriverRemark);
            locationDate               = (TextView) itemView.findViewById(R.id.locationDate);
            locationIcon               = (ImageView) itemView.findViewById(R.id.locationIcon);
            locationDriverRemarkContainer = (LinearLayout) itemView.findViewById(R.id.locationDriverRemarkContainer);
        }
    }
}
