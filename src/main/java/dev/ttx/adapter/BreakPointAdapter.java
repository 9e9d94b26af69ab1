/*
 * Shows a job's direction points in a RecyclerView, one numbered row each, labelled by the address
 * or else by the coordinates, with a green check icon when the point is checked in. Tapping a row
 * asks the user to confirm. If the current location is known, confirming opens Google Maps
 * directions from that location to the point's coordinates. The view holder keeps the layout's
 * original icon so that recycled rows can be reset. Each bind attaches a new click listener bound
 * to the item now in that row.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.model.PacJobDirectionList;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;
import java.util.List;

public class BreakPointAdapter extends RecyclerView.Adapter<BreakPointAdapter.BreakpointViewHolder>
{
	private Activity activity;
	private List<PacJobDirectionList> pacJobDirectionLists = new ArrayList<PacJobDirectionList>();
	
	/**
	 * Caches a row's views, together with the icon the layout starts with.
	 */
	class BreakpointViewHolder extends RecyclerView.ViewHolder {
		View      parentView;
		TextView  tvBreakpoint;
		ImageView iconCheckIn;
		Drawable defaultCheckIn;
		
        public BreakpointViewHolder
        (
        	View views
        )
        {
            super(views);
            views.setClickable(true);
            parentView    = views;
            tvBreakpoint = (TextView) views.findViewById(R.id.breakpoint);
            iconCheckIn = (ImageView) views.findViewById(R.id.iconCheckIn);
            // This is read once, before any bind replaces the drawable. Without it, a recycled row
            // that showed the green check could not return to the layout's default icon.
            defaultCheckIn = iconCheckIn.getDrawable();
        }
    }
	
    public PacJobDirectionList getItem (final int position) { return pacJobDirectionLists.get(position); }

    @Override
    public long getItemId(final int position) { return position; }
    
    @Override
    public int getItemCount() { return pacJobDirectionLists.size(); }
    
    /**
     * The caller's list is kept by reference, so getItemCount and getItem read that same list.
     */
    public BreakPointAdapter(final Activity activity,  List<PacJobDirectionList> pacJobDirectionLists)
    {
        this.activity = activity;
        this.pacJobDirectionLists = pacJobDirectionLists;
    }
    
    @Override
    public BreakpointViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_breakpoint, viewGroup, false);
        return new BreakpointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BreakpointViewHolder holder, final int position) {
        PacJobDirectionList directionList  = this.getItem(position);
        StringBuilder       breakpointText = new StringBuilder();

        // Numbering starts at 1 from the adapter position, so position 0 shows "1. " followed by
        // the label.
        breakpointText.append(position + 1 ); // running number
        breakpointText.append(". "); // separator

        // When the address is null or empty, the lat/lng string is used instead. For example,
        // position 1 with no address shows "2. " followed by the coordinates.
        breakpointText.append(!TextUtils.isEmpty(directionList.getDirectionAddress()) ? directionList.getDirectionAddress() : directionList.getDirectionLatLng()); // breakpoint

        holder.tvBreakpoint.setText(breakpointText.toString());
        
        // Only a check-in value of exactly 1 shows the green icon. Any other value restores the
        // default, which is needed because holders are reused across rows.
        if(directionList.getDirectionCheckIn() == 1) {
        	// set check-in icon
        	holder.iconCheckIn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
        	
        } else {
        	holder.iconCheckIn.setImageDrawable(holder.defaultCheckIn);
        }

        // A new listener is made on each bind, so a tap always refers to the item currently shown
        // in this row, not to one it showed before recycling.
        holder.parentView.setOnClickListener(
                new OnBreakPointClickListeners
                (
                    activity,
                    directionList
                )
        );
    }
    
    /**
     * Handles taps for one direction point by offering directions from the device's current
     * location to that point.
     */
    class OnBreakPointClickListeners extends OnOneClickListener 
    {
        private Activity 			 activity;
        private PacJobDirectionList  directionList;

        public OnBreakPointClickListeners
        (
            Activity 	activity,
            final PacJobDirectionList directionList
        )
        {
            this.activity      = activity;
            this.directionList = directionList;
        }

        @Override
        public void onOneClick(final View v) {

            // The tracker comes from a static accessor on BaseActivity. If the tracker or the
            // direction item is null, the tap does nothing and no dialog appears.
            LocationTracker currentLocation = BaseActivity.getLocationTracker();

            if (BeanUtils.isNotNull(currentLocation) && BeanUtils.isNotNull(directionList)) {
                // Origin and destination are read when the row is tapped and captured as finals by
                // the dialog listeners, so confirming later uses these values, not fresh ones.
                final String origin = currentLocation.getLocation();
                final String dest   = directionList.getDirectionLatLng();

                DialogUtils.OnOneClickListener yesClickListener = new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int id) {
                        // Maps is launched only from the "yes" button of the confirm dialog.
                        GoogleMapManager.launchGoogleMapAppWithDirection(activity, origin, dest);
                    }
                };

                DialogUtils.OnOneClickListener noClickListener = new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int id) {
                        // Declining only closes the dialog; nothing else changes.
                        dialog.dismiss();
                    }
                };

                DialogUtils.showConfirmDialog(
                    activity,
                    activity.getString(R.string.confirm_get_breakpoint_direction),
                    yesClickListener,
                    noClickListener,
                    activity.getString(R.string.yes),
                    activity.getString(R.string.no)
                );

            }


        }
    }
}
