/*
 * Binds a list of PacJob records into RecyclerView rows through a footer-loading base adapter.
 * Each field falls back to "-" when it is empty, and sections are shown or hidden by job status,
 * single or multi destination, job mode and the current user's role. Row buttons are handed to a
 * new PacJobButtonManager on each bind, while inner click listeners open phone calls, map
 * locations, directions and zone menus. A vehicle last address missing from a job is looked up by
 * IMEI after binding, cached in a map shared by all rows, stored on the job, and the list is
 * redrawn. Each change callback class defined here ends in updatePacJob, which copies new values
 * onto the matching job in place.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobDirectionList;
import dev.ttx.api.model.PacJobRejectRemark;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.VehicleLastAddress;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.listeners.OnPacJobDataChangedListener;
import dev.ttx.manager.PacJobButtonManager;
import dev.ttx.manager.PacJobZoneMenuManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class PacJobListAdapter extends FooterLoaderAdapter<PacJob> {

	/**
	 * Backing list read by getItem and updatePacJob. When the constructor gets a non-null list,
	 * that same list object is kept, so the caller and the adapter see the same job instances.
	 */
	private List<PacJob> PacJobList = new ArrayList<>();
	private int flag;
	private AppCompatActivity activity;
	private LayoutInflater inflater;
	/**
	 * Handed to each row's button manager at bind time; replacing it through the setter reaches
	 * only managers created by later binds.
	 */
	private List<PacJobRejectRemark> pacJobRejectRemarkList = new ArrayList<>();
	/**
	 * Vehicle last addresses keyed by object IMEI, filled by LoadLastAddressAsync and emptied by
	 * clearLastAddressMap, so rebinding a row reuses an earlier lookup instead of requesting it
	 * again.
	 */
	private Map<String, VehicleLastAddress> vehicleLastAddressMap = new HashMap<>();
	private UserManager userManager;

	/**
	 * A null list leaves the empty default list in place, so the backing list is not null after
	 * construction.
	 */
	public PacJobListAdapter(AppCompatActivity activity, List<PacJob> pacJobList) {
		super(activity);
		if (pacJobList != null) {
			PacJobList = pacJobList;
		}
		this.activity = activity;
		userManager = UserManager.getInstance();

		if (inflater == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		setItems(PacJobList);
	}

	/**
	 * The position itself serves as the id.
	 */
	@Override
	public long getItemById(int i) {
		return i;
	}

	@Override
	public PacJobListViewHolder createItemViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pac_job, parent, false);
		return new PacJobListViewHolder(v);
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		if (viewHolder instanceof PacJobListViewHolder) {

			PacJobListViewHolder holder = (PacJobListViewHolder) viewHolder;

			PacJob job = getItem(i);

			// Status is worked out once and reused by the last-address, distance and breakpoint
			// sections below.
			PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(job);

			String charDash = "-";

			holder.pacjobTransportOrderNo.setText(BeanUtils.isNotEmpty(job.getTransportOrderNo()) ? job.getTransportOrderNo() : charDash);
			holder.pacjobOrderNo.setText(BeanUtils.isNotEmpty(job.getOrderNo()) ? job.getOrderNo() : charDash);
			holder.pacjobShipmentNo.setText(BeanUtils.isNotEmpty(job.getShipmentNo()) ? job.getShipmentNo() : charDash);
			holder.pacjobWorkTypeName.setText(BeanUtils.isNotEmpty(job.getWorkTypeName()) ? job.getWorkTypeName() : charDash);
			holder.pacjobVendorInv.setText(BeanUtils.isNotEmpty(job.getVendorInv()) ? job.getVendorInv() : charDash);
			holder.pacjobVendorSite.setText(BeanUtils.isNotEmpty(job.getVendorSite()) ? job.getVendorSite() : charDash);

			holder.pacjobRemark.setText(BeanUtils.isNotEmpty(job.getRemark()) ? job.getRemark() : charDash);

			DataUtils.setPacJobStatusTextViewStyle(activity, holder.pacjobStatus, job);

			String shippingLocation = null;
			String shippingLocationName = null;
			// Multi-destination jobs swap the single shipping block for a nested list of locations
			// and use a different marker icon.
			if (job.isMultiDest()) {
				holder.pacjobIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_markers_2_dark_gray));

				holder.locationContainerForOneDest.setVisibility(View.GONE);
				holder.locationContainerForMultiDest.setVisibility(View.VISIBLE);

				// A new nested adapter is built on every bind; location changes made there come
				// back through OnPacJobDataChanged into updatePacJob.
				LocationAdapter locationAdapter = new LocationAdapter(activity, job);
				locationAdapter.setOnPacJobDataChangedListener(new OnPacJobDataChanged());

				holder.pacJobLocationList.setAdapter(locationAdapter);

				PacJobZone receiveZone = DataUtils.findNextUnSignaturedZone(job.getPacjobZone(), 0);

				if (BeanUtils.isNotEmpty(receiveZone)) {
					receiveZone.getZonePoint();
					receiveZone.getZoneName();
				}

				// The next unsigned zone of type 1 supplies the point and name for the distance
				// line further down; when none is found, both stay null.
				PacJobZone shipZone = DataUtils.findNextUnSignaturedZone(job.getPacjobZone(), 1);

				if (BeanUtils.isNotEmpty(shipZone)) {
					shippingLocation = shipZone.getZonePoint();
					shippingLocationName = shipZone.getZoneName();
				}
			} else {
				holder.pacjobIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_marker_dark_gray));

				holder.locationContainerForOneDest.setVisibility(View.VISIBLE);
				holder.locationContainerForMultiDest.setVisibility(View.GONE);

				// Reset before the loop so a recycled row shows "-" and has no menu listener when
				// this job has no type-1 zone.
				holder.pacjobLocationShipping.setText(charDash);
				holder.pacjobTimeShipping.setText(charDash);
				holder.btnMenuPacJobLocationShipping.setOnClickListener(null);
				holder.pacjobLocationShippingDriverRemark.setText(null);
				holder.locationShippingDriverRemarkContainer.setVisibility(View.GONE);

				if (BeanUtils.isNotEmpty(job.getPacjobZone())) {
					for (PacJobZone pacJobZone : job.getPacjobZone()) {

						if (BeanUtils.isNotEmpty(pacJobZone)) {

							// only the shipping zone (type 1) is shown for a single destination
							if (pacJobZone.getZoneType() == 1) {
								holder.pacjobLocationShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : charDash);
								holder.pacjobTimeShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDate()) ? DateUtils.formatDate(pacJobZone.getZoneDate(), "dd/MM/yyyy HH:mm") : charDash);
								shippingLocation = pacJobZone.getZonePoint();

								// The menu opens for this exact zone, and edits made from it
								// return through OnPacJobDataChanged.
								holder.btnMenuPacJobLocationShipping.setOnClickListener(new OnClickPacJobZoneMenu(job, pacJobZone, new OnPacJobDataChanged()));

								if (!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())) {
									holder.pacjobLocationShippingDriverRemark.setText(pacJobZone.getZoneDriverRemark());
									holder.locationShippingDriverRemarkContainer.setVisibility(View.VISIBLE);
								} else {
									holder.pacjobLocationShippingDriverRemark.setText(null);
									holder.locationShippingDriverRemarkContainer.setVisibility(View.GONE);
								}
							}
						}

						// Read back from the view after every zone, so when the loop ends this
						// holds the last type-1 zone's displayed name, or "-" when the job has
						// none.
						shippingLocationName = (holder.pacjobLocationShipping.getText().toString());
					}
				}

				// Hub users get no zone menu button on single-destination rows.
				if (UserManager.getInstance().isHubUser()) {
					holder.btnMenuPacJobLocationShipping.setVisibility(View.GONE);
				}
			}

			// Non-drivers see vehicle, driver, last address and distance; for drivers the whole
			// shipping info container is hidden.
			if (!userManager.isDriver()) {
				holder.pacjobVehicle.setText(BeanUtils.isNotEmpty(job.getObjectName()) ? job.getObjectName() : charDash);
				holder.pacjobDriver.setText(BeanUtils.isNotEmpty(job.getObjectDriverName()) ? job.getObjectDriverName() : charDash);

				holder.shippingInfoContainer.setVisibility(View.VISIBLE);

				// The stored address is shown directly only for jobs that are not closed, finished
				// or cancelled and already carry a last address. Its navigate button opens the map
				// at that address's lat/lng.
				if (BeanUtils.isNotEmpty(job.getVehicleLastAddress())
						&& pacJobStatusCode != PacJobStatusCode.CLOSED
						&& pacJobStatusCode != PacJobStatusCode.FINISHED
						&& pacJobStatusCode != PacJobStatusCode.CANCELLED) {

					if (!TextUtils.isEmpty(job.getVehicleLastAddress().getAddress())
							&& !TextUtils.isEmpty(job.getVehicleLastAddress().getLatLng())) {
						holder.pacjobVehicleLastAddress.setText(job.getVehicleLastAddress().getAddress());
						holder.btnPacJobGoToVehicleLastAddress.setOnClickListener(new OnClickGotoVehicleLocation(job.getVehicleLastAddress().getLatLng()));
						holder.btnPacJobGoToVehicleLastAddress.setVisibility(View.VISIBLE);
						holder.vehicleLastAddressContainer.setVisibility(View.VISIBLE);
					} else {
						// The address or lat/lng is empty, so "-" is shown for now and a lookup is
						// posted to run on the UI thread after this pass; the lookup may fill the
						// job's address and redraw the list.
						holder.vehicleLastAddressContainer.setVisibility(View.VISIBLE);
						holder.pacjobVehicleLastAddress.setText(charDash);
						holder.btnPacJobGoToVehicleLastAddress.setOnClickListener(null);
						holder.btnPacJobGoToVehicleLastAddress.setVisibility(View.GONE);

						if (pacJobStatusCode != PacJobStatusCode.CLOSED
								&& pacJobStatusCode != PacJobStatusCode.FINISHED
								&& pacJobStatusCode != PacJobStatusCode.CANCELLED) {
							// The runnable keeps position i and reads whatever job sits at that
							// index when it runs.
							holder.pacjobVehicleLastAddress.post(new LoadLastAddressAsync(activity, i));
						} else {
							holder.vehicleLastAddressContainer.setVisibility(View.GONE);
						}
					}
				} else {
					// Reached when the job has no last address or is closed, finished or
					// cancelled. Closed-type jobs lose the container entirely; open jobs show "-"
					// and post a lookup.
					holder.vehicleLastAddressContainer.setVisibility(View.VISIBLE);
					holder.pacjobVehicleLastAddress.setText(charDash);
					holder.btnPacJobGoToVehicleLastAddress.setOnClickListener(null);
					holder.btnPacJobGoToVehicleLastAddress.setVisibility(View.GONE);

					if (pacJobStatusCode != PacJobStatusCode.CLOSED
							&& pacJobStatusCode != PacJobStatusCode.FINISHED
							&& pacJobStatusCode != PacJobStatusCode.CANCELLED) {
						holder.pacjobVehicleLastAddress.post(new LoadLastAddressAsync(activity, i));
					} else {
						holder.vehicleLastAddressContainer.setVisibility(View.GONE);
					}
				}

				// The remaining-distance line appears only while the job waits for receiving or
				// shipping.
				if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE
						|| pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {

					holder.driverDistanceRemainContainer.setVisibility(View.VISIBLE);
					String distance = "";
					String destination = "";

					// Only WAIT_SHIPPING measures from the vehicle's last position to the shipping
					// point. For WAIT_RECEIVE, distance and destination stay empty, so the text
					// holds only the "to" title and, when present, the last-update part.
					if (pacJobStatusCode != PacJobStatusCode.WAIT_RECEIVE) {
						distance = DataUtils.calculateDistanceBetweenPoint(activity, job.getObjectLastPosition(), shippingLocation);
						destination = activity.getString(R.string.location_shipping) + " " + shippingLocationName;
					}

					// When DataUtils returns its cannot-find-address string, that message is shown
					// alone and the navigate button is hidden.
					if (distance.equals(activity.getString(R.string.error_cannot_find_address))) {
						holder.pacjobDriverDistanceRemain.setText(distance);
						holder.btnPacJobGoToVehicleLocation.setOnClickListener(null);
						holder.btnPacJobGoToVehicleLocation.setVisibility(View.GONE);
					} else {
						// Text is built as distance, space, "to" title, space, shipping title,
						// space and zone name, then a new line with "(", the last-update title, a
						// space, the time as dd/MM/yyyy HH:mm:ss and ") ".
						StringBuilder content = new StringBuilder();
						content.append(distance);
						content.append(" ");
						content.append(activity.getString(R.string.title_to));
						content.append(" ");
						content.append(destination);

						// A failure while formatting the last time is printed and skipped, leaving
						// the distance part intact.
						try {
							if (BeanUtils.isNotNull(job.getObjectLastTime())) {
								String lastUpdateTitle = activity.getString(R.string.title_last_update);
								String lastUpdate = DateUtils.formatDate(job.getObjectLastTime(), "dd/MM/yyyy HH:mm:ss");
								content.append("\n");
								content.append("(");
								content.append(lastUpdateTitle);
								content.append(" ");
								content.append(lastUpdate);
								content.append(") ");
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						holder.pacjobDriverDistanceRemain.setText(content.toString());
						// The navigate button opens the map at the vehicle's last position, not at
						// the destination.
						holder.btnPacJobGoToVehicleLocation.setOnClickListener(new OnClickGotoVehicleLocation(job.getObjectLastPosition()));
						holder.btnPacJobGoToVehicleLocation.setVisibility(View.VISIBLE);

					}
				} else {
					holder.driverDistanceRemainContainer.setVisibility(View.GONE);
				}
			} else {
				holder.shippingInfoContainer.setVisibility(View.GONE);
			}

			// Job mode 3 hides the customer block and clears its fields and the phone click, so a
			// recycled row cannot dial an earlier job's number.
			if (job.getJobMode() == 3) {
				holder.pacjobCustomer.setText(charDash);
				holder.pacjobContract.setText(charDash);
				holder.pacjobCustomerAddress.setText(charDash);
				holder.pacjobTel.setText(charDash);
				holder.pacjobTel.setOnClickListener(null);

				holder.customerDataContainer.setVisibility(View.GONE);
			} else {
				holder.customerDataContainer.setVisibility(View.VISIBLE);

				// Receiver precedence: the contact name first; otherwise the customer's first and
				// last names joined by one space, or either name alone when the other is empty;
				// otherwise "-". A customer whose names are both empty gives "", which the check
				// below turns into "-".
				String receiver = "";
				if (BeanUtils.isNotEmpty(job.getContactName())) {
					receiver = job.getContactName();
				} else if (BeanUtils.isNotEmpty(job.getPacjobCustomer())) {
					PacJobCustomer customer = job.getPacjobCustomer();

					StringBuilder strBuilder = new StringBuilder();

					if (BeanUtils.isNotEmpty(customer.getCustomerFirstName())) {
						strBuilder.append(customer.getCustomerFirstName());
					}

					if (BeanUtils.isNotEmpty(customer.getCustomerLastName())) {
						if (strBuilder.length() > 0) {
							strBuilder.append(" ");
						}

						strBuilder.append(customer.getCustomerLastName());
					}

					receiver = strBuilder.toString();
				} else {
					receiver = charDash;
				}

				if (BeanUtils.isNotEmpty(receiver)) {
					holder.pacjobCustomer.setText(receiver);
				} else {
					holder.pacjobCustomer.setText(charDash);
				}

				// This field shows the contact name alone, with no customer-name fallback.
				holder.pacjobContract.setText(BeanUtils.isNotEmpty(job.getContactName()) ? job.getContactName() : charDash);
				holder.pacjobCustomerAddress.setText(BeanUtils.isNotEmpty(job.getCustomerSendDocs()) ? job.getCustomerSendDocs() : charDash);

				// The number is underlined to mark it as tappable. Tapping opens a confirmation
				// dialog before a tel: URI is started.
				if (!TextUtils.isEmpty(job.getContactTel())) {
					String tel = "";
					if (!TextUtils.isEmpty(job.getContactTel())) {
						tel = job.getContactTel();
					}

					SpannableString contentTel = new SpannableString(tel);
					contentTel.setSpan(new UnderlineSpan(), 0, contentTel.length(), 0);
					holder.pacjobTel.setText(contentTel);
					holder.pacjobTel.setOnClickListener(new OnClickTel(job));
				} else {
					holder.pacjobTel.setText(charDash);
					holder.pacjobTel.setOnClickListener(null);
				}
			}

			// A new manager is created per bind for the row's action, check-in and detail buttons.
			// Its signature, check-in and data-change callbacks all end in updatePacJob.
			PacJobButtonManager pacJobButtonManager = new PacJobButtonManager(activity, job);

			pacJobButtonManager.setBtnAction(holder.btnPacjobActivity);
			pacJobButtonManager.setBtnCheckIn(holder.btnPacJobCheckIn);
			pacJobButtonManager.setBtnDetail(holder.btnPacJobDetail);
			pacJobButtonManager.setOnUpdloadSignatureSuccess(new OnUploadSignatureSuccessAdapter());
			pacJobButtonManager.setOnCheckedInSuccess(new OnCheckedInSuccess());
			pacJobButtonManager.setOnPacJobDataChangedListener(new OnPacJobDataChange());

			pacJobButtonManager.setPacJobRejectRemarkList(pacJobRejectRemarkList);

			// The container is null when the inflated layout lacks that id; the breakpoint section
			// is then skipped entirely.
			if (holder.breakPointContainer != null) {
				if (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
					// Only WAIT_SHIPPING jobs with a first direction entry qualify. The nearest
					// breakpoint not yet checked in is taken from that entry's list, handed to the
					// manager for check-in and shown, using its address or, if that is empty, its
					// lat/lng.
					if (BeanUtils.isNotEmpty(job.getPacjobDirection()) && BeanUtils.isNotEmpty(job.getPacjobDirection().get(0))) {

						PacJobDirectionList nearestBreakPoint = DataUtils.findNearestUnCheckInBreakPoint(job.getPacjobDirection().get(0).getDirectionList());
						if (BeanUtils.isNotNull(nearestBreakPoint)) {

							pacJobButtonManager.setBreakpointToCheckIn(nearestBreakPoint);

							SpannableString nearestBreakPointContent = new SpannableString(!TextUtils.isEmpty(nearestBreakPoint.getDirectionAddress()) ? nearestBreakPoint.getDirectionAddress() : nearestBreakPoint.getDirectionLatLng());
							nearestBreakPointContent.setSpan(new UnderlineSpan(), 0, nearestBreakPointContent.length(), 0);
							holder.pacjobNextBreakPoint.setText(nearestBreakPointContent);
							holder.pacjobNextBreakPoint.setOnClickListener(new OnClickNextBreakPointListener(nearestBreakPoint));
							holder.breakPointContainer.setVisibility(View.VISIBLE);
						} else {
							holder.breakPointContainer.setVisibility(View.GONE);
						}
					} else {
						holder.breakPointContainer.setVisibility(View.GONE);
					}
				} else {
					holder.breakPointContainer.setVisibility(View.GONE);
				}
			}

			// Called after every setter, including the breakpoint that only the WAIT_SHIPPING
			// branch sets.
			pacJobButtonManager.manipulate();
		}
	}

	/**
	 * Reads the backing list directly, so a stale or out-of-range position throws
	 * IndexOutOfBoundsException.
	 */
	public PacJob getItem(int location) {
		return PacJobList.get(location);
	}

	public List<PacJobRejectRemark> getPacJobRejectRemarkList() {
		return pacJobRejectRemarkList;
	}

	public void setPacJobRejectRemarkList(List<PacJobRejectRemark> pacJobRejectRemarkList) {
		this.pacJobRejectRemarkList = pacJobRejectRemarkList;
	}

	/**
	 * After clearing, the next bind of a job without a complete address requests it from the
	 * server again.
	 */
	public void clearLastAddressMap() {
		if (vehicleLastAddressMap != null) {
			vehicleLastAddressMap.clear();
		}
	}

	/**
	 * Looks up every row view once per holder. As an inner class it uses the adapter's activity
	 * for theme tinting and for the nested list's layout manager.
	 */
	class PacJobListViewHolder extends RecyclerView.ViewHolder {

		View parentView;
		TextView pacjobTransportOrderNo;
		TextView pacjobOrderNo;
		TextView pacjobShipmentNo;
		TextView pacjobVendorInv;
		TextView pacjobVendorSite;
		TextView pacjobRemark;
		TextView pacjobWorkTypeName;
		TextView pacjobStatus;
		TextView pacjobLocationShipping;
		TextView pacjobLocationShippingDriverRemark;
		TextView pacjobTimeShipping;
		TextView pacjobCustomer;
		TextView pacjobCustomerAddress;
		TextView pacjobContract;
		TextView pacjobTel;
		TextView pacjobNextBreakPoint;
		TextView pacjobVehicle;
		TextView pacjobDriver;
		TextView pacjobVehicleLastAddress;
		TextView pacjobDriverDistanceRemain;
		TextView pacjobAsterisk;
		Button btnPacjobActivity;
		Button btnPacJobDetail;
		Button btnPacJobCheckIn;
		ImageButton btnPacJobGoToVehicleLocation;
		ImageButton btnPacJobGoToVehicleLastAddress;
		LinearLayout vehicleLastAddressContainer;
		LinearLayout breakPointContainer;
		LinearLayout shippingInfoContainer;
		LinearLayout driverDistanceRemainContainer;
		LinearLayout locationContainerForOneDest;
		LinearLayout locationContainerForMultiDest;
		LinearLayout locationShippingDriverRemarkContainer;
		LinearLayout pacjobAsteriskContainer;
		LinearLayout customerDataContainer;
		RecyclerView pacJobLocationList;
		ImageView pacjobIcon;
		ImageButton btnMenuPacJobLocationShipping;

		public PacJobListViewHolder(View views) {
			super(views);

			parentView = views;
			pacjobTransportOrderNo = (TextView) views.findViewById(R.id.pacjobTransportOrderNo);
			pacjobOrderNo = (TextView) views.findViewById(R.id.pacjobOrderNo);
			pacjobShipmentNo = (TextView) views.findViewById(R.id.pacjobShipmentNo);
			pacjobVendorInv = (TextView) views.findViewById(R.id.pacjobVendorInv);
			pacjobVendorSite = (TextView) views.findViewById(R.id.pacjobVendorSite);
			pacjobRemark = (TextView) views.findViewById(R.id.pacjobRemark);
			pacjobWorkTypeName = (TextView) views.findViewById(R.id.pacjobWorkTypeName);
			pacjobStatus = (TextView) views.findViewById(R.id.titlePacJobStatus);
			pacjobLocationShipping = (TextView) views.findViewById(R.id.pacjobLocationShipping);
			pacjobLocationShippingDriverRemark = (TextView) views.findViewById(R.id.pacjobLocationShippingDriverRemark);
			pacjobTimeShipping = (TextView) views.findViewById(R.id.pacjobTimeShipping);
			pacjobCustomer = (TextView) views.findViewById(R.id.pacjobCustomer);
			pacjobCustomerAddress = (TextView) views.findViewById(R.id.pacjobCustomerAddress);
			pacjobContract = (TextView) views.findViewById(R.id.pacjobContract);
			pacjobTel = (TextView) views.findViewById(R.id.pacjobTel);
			pacjobNextBreakPoint = (TextView) views.findViewById(R.id.pacjobNextBreakPoint);
			pacjobVehicle = (TextView) views.findViewById(R.id.pacjobVehicle);
			pacjobDriver = (TextView) views.findViewById(R.id.pacjobDriver);
			pacjobVehicleLastAddress = (TextView) views.findViewById(R.id.pacjobVehicleLastAddress);
			pacjobDriverDistanceRemain = (TextView) views.findViewById(R.id.pacjobDriverDistanceRemain);
			pacjobAsterisk = (TextView) views.findViewById(R.id.pacjobAsterisk);
			btnPacjobActivity = (Button) views.findViewById(R.id.btnPacjobActivity);
			btnPacJobDetail = (Button) views.findViewById(R.id.btnPacJobDetail);
			btnPacJobCheckIn = (Button) views.findViewById(R.id.btnPacJobCheckIn);
			btnPacJobGoToVehicleLocation = (ImageButton) views.findViewById(R.id.btnPacJobGoToVehicleLocation);
			btnPacJobGoToVehicleLastAddress = (ImageButton) views.findViewById(R.id.btnPacJobGoToVehicleLastAddress);
			vehicleLastAddressContainer = (LinearLayout) views.findViewById(R.id.vehicleLastAddressContainer);
			breakPointContainer = (LinearLayout) views.findViewById(R.id.breakpointContainer);
			shippingInfoContainer = (LinearLayout) views.findViewById(R.id.shippingInfoContainer);
			driverDistanceRemainContainer = (LinearLayout) views.findViewById(R.id.driverDistanceRemainContainer);
			locationContainerForOneDest = (LinearLayout) views.findViewById(R.id.locationContainerForOneDest);
			locationContainerForMultiDest = (LinearLayout) views.findViewById(R.id.locationContainerForMultiDest);
			locationShippingDriverRemarkContainer = (LinearLayout) views.findViewById(R.id.locationShippingDriverRemarkContainer);
			pacjobAsteriskContainer = (LinearLayout) views.findViewById(R.id.pacjobAsteriskContainer);
			customerDataContainer = (LinearLayout) views.findViewById(R.id.customerDataContainer);
			pacJobLocationList = (RecyclerView) views.findViewById(R.id.pacJobLocationList);
			pacjobIcon = (ImageView) views.findViewById(R.id.pacjobIcon);
			btnMenuPacJobLocationShipping = (ImageButton) views.findViewById(R.id.btnMenuPacJobLocationShipping);

			// Tints are applied once when the holder is created, not on each bind.
			pacjobIcon.setColorFilter(activity.getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
			DataUtils.applyDrawableToThemeColorPrimary(activity, btnMenuPacJobLocationShipping.getDrawable());
			DataUtils.applyDrawableToThemeColorPrimary(activity, btnPacJobGoToVehicleLocation.getDrawable());

			// The nested location list gets its vertical layout manager once here; only its
			// adapter changes on each bind.
			LinearLayoutManager llm = new LinearLayoutManager(activity);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			pacJobLocationList.setLayoutManager(llm);
		}
	}

	/**
	 * When the next breakpoint is tapped, asks for confirmation and then launches map directions
	 * from the tracker's location to the breakpoint's lat/lng. Without a tracker the tap does
	 * nothing.
	 */
	class OnClickNextBreakPointListener extends OnOneClickListener {
		private PacJobDirectionList nextBreakPoint;

		public OnClickNextBreakPointListener(PacJobDirectionList nextBreakPoint) {

			this.nextBreakPoint = nextBreakPoint;
		}

		@Override
		public void onOneClick(View v) {
			LocationTracker locationTracker = BaseActivity.getLocationTracker();

			if (BeanUtils.isNotNull(locationTracker) && BeanUtils.isNotNull(nextBreakPoint)) {

				// Both ends are read at tap time, before the dialog, so the route starts where the
				// device was when tapped.
				final String lastLocation = locationTracker.getLocation();

				final String dest = nextBreakPoint.getDirectionLatLng();

				DialogUtils.showConfirmDialog(activity, activity.getString(R.string.confirm_get_breakpoint_direction), new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {
						GoogleMapManager.launchGoogleMapAppWithDirection(activity, lastLocation, dest);
					}
				}, new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, activity.getString(R.string.yes),
						activity.getString(R.string.no));
			}
		}
	}

	class OnClickTel extends OnOneClickListener {

		PacJob pacJob;

		public OnClickTel(PacJob pacJob) {
			this.pacJob = pacJob;
		}

		@Override
		public void onOneClick(View v) {

			if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getContactTel())) {

				// The confirmation message is formatted with the number. Confirming starts an
				// ACTION_VIEW intent on a tel: URI built from that number; cancelling only
				// dismisses.
				String message = String.format(activity.getString(R.string.confirm_phone_call), pacJob.getContactTel());
				DialogUtils.showConfirmDialog(activity, message, new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + pacJob.getContactTel()));
						activity.startActivity(intent);
					}
				}, new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, activity.getString(R.string.confirm), activity.getString(R.string.cancel));

			}
		}
	}

	/**
	 * Runnable posted from binding that fills a job's last address. It checks the cache under the
	 * IMEI of the job now at the saved position; a hit is copied onto the job, a miss goes to the
	 * server. Exceptions from either path are printed, logged to Crashlytics and swallowed.
	 */
	class LoadLastAddressAsync implements Runnable {

		private Activity activity;
		private int position;

		public LoadLastAddressAsync(Activity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		public void run() {

			try {
				if (BeanUtils.isNotEmpty(vehicleLastAddressMap.get(getItem(position).getObjectIMEI()))) {
					// The row is rebound only when both the address and the lat/lng are
					// non-empty; otherwise the row keeps "-".
					VehicleLastAddress cached = vehicleLastAddressMap.get(getItem(position).getObjectIMEI());
					getItem(position).setVehicleLastAddress(cached);
					if (!TextUtils.isEmpty(cached.getAddress()) && !TextUtils.isEmpty(cached.getLatLng())) {
						// Binding posts a new lookup whenever the address is incomplete. Redrawing
						// here on an incomplete cached entry would post again, hit the cache again
						// and keep looping.
						notifyDataSetChanged();
					}
				} else {
					findLastAddress();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Crashlytics.logException(ex);
			}
		}

		/**
		 * Jobs without an IMEI are skipped. The job is captured before the asynchronous request,
		 * so the result lands on the job it was requested for even if the list changes meanwhile.
		 */
		private void findLastAddress() throws Exception {
			final PacJob job = getItem(position);

			if (BeanUtils.isNotEmpty(job) && !TextUtils.isEmpty(job.getObjectIMEI())) {

				Call<ObjectResponse> call = ApiRequester.getService().getLastAddressByIMEI(job.getObjectIMEI());

				ApiRequester.Request(call, VehicleLastAddress.class, new ResponseAsyncListener<VehicleLastAddress>() {

					@Override
					public void OnSuccess(VehicleLastAddress res) {
						try {
							// The result is cached under the IMEI of the job the request was made
							// for and stored on that job.
							if (res != null) {
								vehicleLastAddressMap.put(job.getObjectIMEI(), res);
								job.setVehicleLastAddress(res);
								// The redraw rebinds rows. This job now carries the address, so it
								// is shown when both fields are present; if not, the next lookup
								// hits the cache and does not redraw again.
								notifyDataSetChanged();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Crashlytics.logException(ex);
						}
					}

					// Failure and error add no cache entry, so the row keeps "-" and its next bind
					// posts another request.
					@Override
					public void OnFailure(String err, Throwable t) {

					}

					@Override
					public void OnError(String err) {

					}
				});
			}
		}
	}

	/**
	 * Opens the map at the lat/lng string given at bind time.
	 */
	class OnClickGotoVehicleLocation extends OnOneClickListener {

		String location;

		public OnClickGotoVehicleLocation(String location) {
			this.location = location;
		}

		@Override
		public void onOneClick(View v) {
			GoogleMapManager.launchGoogleMapAppWithLocation(activity, location);
		}
	}

	/**
	 * A zone menu manager is created per tap for the job and zone captured when the row was bound,
	 * and it reports changes to the given listener.
	 */
	class OnClickPacJobZoneMenu extends OnOneClickListener {

		private PacJob pacJob;
		private PacJobZone pacJobZone;
		private OnPacJobDataChangedListener onPacJobDataChangedListener;

		public OnClickPacJobZoneMenu(PacJob pacJob, PacJobZone pacJobZone, OnPacJobDataChangedListener listener) {
			this.pacJob = pacJob;
			this.pacJobZone = pacJobZone;
			this.onPacJobDataChangedListener = listener;
		}

		@Override
		public void onOneClick(View v) {

			PacJobZoneMenuManager menuManager = new PacJobZoneMenuManager(activity, pacJob, pacJobZone);
			menuManager.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
			menuManager.showMenuList();
		}
	}

	/**
	 * Merges the job returned after a signature upload into the list.
	 */
	class OnUploadSignatureSuccessAdapter implements PacJobButtonManager.OnUploadSignatureSuccess {

		@Override
		public void uploadSuccess(PacJob newPacJob, PacJobZone pacJobZone) {
			updatePacJob(newPacJob);
		}
	}

	/**
	 * Merges the job returned after a check-in into the list.
	 */
	class OnCheckedInSuccess implements PacJobButtonManager.OnCheckedInSuccess {

		@Override
		public void checkedIn(PacJob newPacJob) {
			updatePacJob(newPacJob);
		}
	}

	/**
	 * Passes every change from the button manager straight to updatePacJob without an emptiness
	 * check.
	 */
	class OnPacJobDataChange implements OnPacJobDataChangedListener {

		@Override
		public void onPacJobChanged(PacJob newPacJob) {
			updatePacJob(newPacJob);
		}
	}

	/**
	 * Used by the zone menu and nested location list; empty results are dropped before
	 * updatePacJob.
	 */
	class OnPacJobDataChanged implements OnPacJobDataChangedListener {

		@Override
		public void onPacJobChanged(PacJob newPacJob) {
			if (BeanUtils.isNotEmpty(newPacJob)) {
				updatePacJob(newPacJob);
			}
		}
	}

	/**
	 * Finds the first listed job whose pac id matches and copies onto it in place: signature
	 * dates, directions, attachments, zones, status, checkout data, options, oil tickets,
	 * products, object id and reject remark values. The whole list is then redrawn. Fields such as
	 * order numbers keep their old values. No match changes nothing, and newPacJob must be
	 * non-null whenever the list has items.
	 */
	public void updatePacJob(PacJob newPacJob) {
		if (BeanUtils.isNotEmpty(PacJobList)&&PacJobList.size()>0) {
			for (int i = 0; i < PacJobList.size(); i++) {
				if (PacJobList.get(i).getPacId() == newPacJob.getPacId()) {
					PacJob pacJob = PacJobList.get(i);
					pacJob.setSignatureDriverDate(newPacJob.getSignatureDriverDate());
					pacJob.setSignatureSenderDate(newPacJob.getSignatureSenderDate());
					pacJob.setSignatureReceiverDate(newPacJob.getSignatureReceiverDate());
					pacJob.setPacjobDirection(newPacJob.getPacjobDirection());
					pacJob.setPacjobAttach(newPacJob.getPacjobAttach());
					pacJob.setPacjobZone(newPacJob.getPacjobZone());
					pacJob.setStatus(newPacJob.getStatus());
					pacJob.setCheckoutLog(newPacJob.getCheckoutLog());
					pacJob.setMileageCheckOut(newPacJob.getMileageCheckOut());
					pacJob.setPacjobOptionValueList(newPacJob.getPacjobOptionValueList());
					pacJob.setPacjobOilTicketList(newPacJob.getPacjobOilTicketList());
					pacJob.setPacjobProductList(newPacJob.getPacjobProductList());
					pacJob.setObjectId(newPacJob.getObjectId());
					pacJob.setPacJobRejectRemarkValueList(newPacJob.getPacJobRejectRemarkValueList());
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
