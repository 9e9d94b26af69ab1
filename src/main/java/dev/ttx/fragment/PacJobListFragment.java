/*
 * Shows a paged list of PacJob records in a RecyclerView with pull-to-refresh, loading pages from
 * the API with filters stored in shared preferences. A first load, a swipe refresh or
 * loadAllNewPacJob restarts at page 0, and scrolling near the end requests the next page. A shared
 * page counter and a generation counter coordinate these requests, so a load-more reply that
 * arrives after a restart is discarded. Signature results passed in by the host activity are
 * decoded from a temp file and uploaded in the background, and a successful upload updates the
 * matching row through the adapter.
 */
package dev.ttx.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.adapter.PacJobListAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobRejectRemark;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.customresponse.PacJobList;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.async.UploadSignatureAsyncTask;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.manager.PacJobButtonManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;

public class PacJobListFragment extends Fragment {

    private AppCompatActivity activity;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView pacJobListView;
    private PacJobListAdapter pacJobListAdapter;
    private LinearLayoutManager llm;

    /**
     * The adapter receives this same list instance, so adding or clearing here and then calling
     * notifyDataSetChanged is how rows change on screen.
     */
    private List<PacJob> pacJobList = new ArrayList<>();
    /**
     * Shared with the adapter the same way, and also cached as JSON in preferences whenever a
     * non-empty list arrives.
     */
    private List<PacJobRejectRemark> pacJobRejectRemarkList = new ArrayList<>();

    /**
     * Zero-based page index of the latest page request. Load-more increments it before sending,
     * failures roll it back, and restarts set it to 0.
     */
    private int requestCurrentPage = 0;
    private int requestCount = 0;

    // Changes whenever the list restarts from page 0, so older load-more responses can be told apart.
    private int requestGeneration = 0;

    public PacJobListFragment() {
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_pac_job_list, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initInstance(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the refresh layout, the adapter over the shared lists and a vertical layout manager,
     * then schedules the first load and attaches the scroll listener.
     */
    private void initInstance(View view) {

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(
                    getResources().getColor(R.color.colorPrimary ),
                    getResources().getColor(R.color.colorPrimaryDark ),
                    getResources().getColor(R.color.colorPrimaryLight )
        );

        pacJobListView = (RecyclerView) view.findViewById(R.id.pac_job_list);
        pacJobListAdapter = new PacJobListAdapter((AppCompatActivity) getActivity(), pacJobList);
        pacJobListAdapter.setPacJobRejectRemarkList(pacJobRejectRemarkList);
        pacJobListView.setAdapter(pacJobListAdapter);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        pacJobListView.setLayoutManager(llm);

        // Posting defers the first load until the view has been laid out, so setRefreshing(true)
        // shows the spinner. The list is cleared here directly, because this load passes clearList
        // as false.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                    pacJobList.clear();
                    requestCurrentPage = 0;

                    swipeRefreshLayout.setRefreshing(true);
                    loadPacJobRejectRemarkList();
                    getPacJobList(requestCurrentPage, false, false);
            }
        });



        pacJobListView.addOnScrollListener(onListViewScrollListener);
    }

    /**
     * Scroll listener that pages forward. Because of the pre-increment, after page 0 the first
     * load-more requests page 1, then page 2, and so on.
     */
    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            // Triggered only when new data needs to be appended to the list
            if(pacJobListAdapter.isHasMoreData()) {
                pacJobListAdapter.showLoading(true);
                try {
                    pacJobListAdapter.notifyDataSetChanged();
                } catch(Exception e) {}
                getPacJobList(++requestCurrentPage, false, true);
            }
        }
    };

    private void loadPacJobRejectRemarkList() {
        Call<ListResponse> req = ApiRequester.getService().getRejectRemarkList();
        ApiRequester.RequestList(req, PacJobRejectRemark.class, onResponseGetPacJobRejectRemarkList);
    }

    /**
     * Restarts from page 0 without reloading reject remarks. With clearList true, the old rows
     * stay visible until the new first page arrives and replaces them.
     */
    public void loadAllNewPacJob() {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        requestCurrentPage = 0;
        onListViewScrollListener.resetScrollData();
        pacJobListAdapter.setHasMoreData(true);
        pacJobListAdapter.clearLastAddressMap();
        getPacJobList(requestCurrentPage, true, false);
    }

    /**
     * Builds and sends one page request. clearList empties the list just before appending the
     * reply, and isFromLoadMore marks a paging request rather than a restart.
     */
    private void getPacJobList(int nowPage, boolean clearList, boolean isFromLoadMore) {

        String filterTextValue = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_TEXT");
        String filteredStatus  = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_STATUS");
        String filteredReceiveDateFrom  = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM");
        String filteredReceiveDateTo  = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO");
        String filteredShippingDateFrom  = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_FROM");
        String filteredShippingDateTo  = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_TO");

        // Missing date filters default to the bounds of the current month
        Calendar calendar = Calendar.getInstance();
        // The shared Calendar keeps today's month while only the day changes. For example, on 14
        // March with no stored dates, both "from" values become 01/03/yyyy and both "to" values
        // become 31/03/yyyy.
        if(TextUtils.isEmpty(filteredReceiveDateFrom)) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            filteredReceiveDateFrom = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        if(TextUtils.isEmpty(filteredReceiveDateTo)) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            filteredReceiveDateTo = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        if(TextUtils.isEmpty(filteredShippingDateFrom)) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            filteredShippingDateFrom = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        if(TextUtils.isEmpty(filteredShippingDateTo)) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            filteredShippingDateTo = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        // Any filter that is still empty is sent as null rather than as an empty string.
        Call<ObjectResponse> call = ApiRequester.getService().getPacJobList(
                !TextUtils.isEmpty(filterTextValue) ? filterTextValue : null,
                !TextUtils.isEmpty(filteredStatus) ? filteredStatus  : null,
                !TextUtils.isEmpty(filteredReceiveDateFrom) ? filteredReceiveDateFrom  : null,
                !TextUtils.isEmpty(filteredReceiveDateTo) ? filteredReceiveDateTo  : null,
                !TextUtils.isEmpty(filteredShippingDateFrom) ? filteredShippingDateFrom  : null,
                !TextUtils.isEmpty(filteredShippingDateTo) ? filteredShippingDateTo  : null,
                nowPage);

        // Only restarts bump the generation, and this happens before the listener below is built,
        // because the listener copies requestGeneration when it is constructed. Load-more
        // listeners still in flight from before this point then carry an older number.
        if (!isFromLoadMore) {
            requestGeneration++;
        }
        CustomRetrofitCallback customCB = new CustomRetrofitCallback(call, PacJobList.class, new OnResponsePacJob(clearList, isFromLoadMore));
        customCB.request();
    }

    /**
     * Reject remarks are replaced only by a non-empty reply. An empty or null list keeps the
     * previous entries and the cached JSON.
     */
    private ResponseAsyncListener<List<PacJobRejectRemark>> onResponseGetPacJobRejectRemarkList = new ResponseAsyncListener<List<PacJobRejectRemark>>() {
        @Override
        public void OnSuccess(List<PacJobRejectRemark> respList) {
            if(respList != null && respList.size() > 0) {
                pacJobRejectRemarkList.clear();
                pacJobRejectRemarkList.addAll(respList);

                pacJobListAdapter.setPacJobRejectRemarkList(pacJobRejectRemarkList);

                try {
                    // A serialization or storage error is logged and reported to Crashlytics but
                    // does not undo the in-memory update above.
                    SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.PACJOB_REJECT_REMARK_LIST", JsonUtils.toJson(pacJobRejectRemarkList));
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }

        @Override
        public void OnError(String message) {
            // getString needs the fragment to be attached, so a reply arriving after detach shows
            // nothing.
            if(isAdded()) {
                String errTxt = getString(R.string.title_error)+" : "+message;
                AppUtils.showToast(getActivity(), errTxt, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            if(isAdded()) {
                String errTxt = getString(R.string.title_error)+" : "+message;
                AppUtils.showToast(getActivity(), errTxt, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Per-request callback for a page of jobs. It carries the request's flags and the generation
     * at the time the request was made.
     */
    private class OnResponsePacJob implements ResponseAsyncListener<PacJobList> {

        private boolean clearList;
        private boolean isFromLoadMore;
        /**
         * A field initializer reads the outer requestGeneration once, when the callback object is
         * constructed in getPacJobList.
         */
        private final int generation = requestGeneration;

        public OnResponsePacJob(boolean clearList, boolean isFromLoadMore) {
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(PacJobList respList) {

            // Replies for a detached fragment are ignored entirely, including the spinner and
            // loading footer.
            if(isAdded()) {

                // A load-more page requested before the list restarted from page 0 is dropped.
                if (isFromLoadMore && generation != requestGeneration) {
                    // The footer shown by onLoadMore is hidden even though the stale page is not
                    // appended.
                    pacJobListAdapter.showLoading(false);
                    pacJobListAdapter.notifyDataSetChanged();
                    return;
                }

                // Clearing happens only here, after a successful reply, so a failed refresh leaves
                // the existing rows in place.
                if (clearList) {
                    pacJobList.clear();
                    pacJobListAdapter.notifyDataSetChanged();
                }

                if (respList != null) {
                    // The server's flag is set first, but an empty data list overrides it to false
                    // below. A page with rows and the flag false adds its rows and stops further
                    // paging.
                    if (respList.isHasMoreData()) {
                        pacJobListAdapter.setHasMoreData(true);
                    }
                    else {
                        pacJobListAdapter.setHasMoreData(false);
                    }

                    if (respList.getData() != null && respList.getData().size() > 0) {
                        pacJobList.addAll(respList.getData());
                    }
                    else {
                        pacJobListAdapter.setHasMoreData(false);
                    }
                }
                else {
                    pacJobListAdapter.setHasMoreData(false);
                }

                // Only load-more turned the loading footer on, so only load-more turns it off.
                if (isFromLoadMore) {
                    pacJobListAdapter.showLoading(false);
                }

                pacJobListAdapter.notifyDataSetChanged();

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }

        /**
         * On an error from a load-more, the footer is hidden and the page counter is rolled back,
         * so the next scroll retries the same page. For example, if page 2 fails, the counter goes
         * back to 1 and the next onLoadMore requests page 2 again.
         */
        @Override
        public void OnError(String message) {
            if(isAdded()) {
                if (isFromLoadMore) {
                    pacJobListAdapter.showLoading(false);
                    pacJobListAdapter.notifyDataSetChanged();
                    // The rollback is skipped after a restart because the counter has already been
                    // reset to 0, and decrementing it would give -1, making the next load-more
                    // request page 0 again.
                    if (generation == requestGeneration) {
                        requestCurrentPage--;
                    }
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
            }
        }

        /**
         * Transport-level failures follow the same rollback and spinner handling as OnError.
         */
        @Override
        public void OnFailure(String message, Throwable t) {
            if(isAdded()) {
                if (isFromLoadMore) {
                    pacJobListAdapter.showLoading(false);
                    pacJobListAdapter.notifyDataSetChanged();
                    if (generation == requestGeneration) {
                        requestCurrentPage--;
                    }
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Forwards a changed job to the adapter. Calls with an empty job, or before the view has
     * created the adapter, are ignored.
     */
    public void updatePacJob(PacJob pacJob) {
        if(BeanUtils.isNotEmpty(pacJob)) {
            if(BeanUtils.isNotNull(pacJobListAdapter)) {
                pacJobListAdapter.updatePacJob(pacJob);
            }
        }
    }

    /**
     * A pull-to-refresh resets paging and the adapter's address map, then reloads the reject
     * remarks alongside page 0. The list is emptied when that page's reply arrives.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestCurrentPage = 0;
            onListViewScrollListener.resetScrollData();
            pacJobListAdapter.setHasMoreData(true);

            pacJobListAdapter.clearLastAddressMap();

            swipeRefreshLayout.setRefreshing(true);
            loadPacJobRejectRemarkList();
            getPacJobList(requestCurrentPage, true, false);
        }
    };

    /**
     * The null check covers calls made before onViewCreated has run.
     */
    public void scrollToTop() {
        if(pacJobListView != null) {
            pacJobListView.smoothScrollToPosition(0);
        }
    }


    /**
     * Upload completion callback handed to UploadSignatureAsyncTask. A null job is treated as a
     * failed upload and prompts a retry message.
     */
    private PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess = new PacJobButtonManager.OnUploadSignatureSuccess() {
        @Override
        public void uploadSuccess(PacJob pacJob, PacJobZone pacJobZone) {
			
			if(BeanUtils.isNotNull(pacJob)) {
				updatePacJob(pacJob);
			} else {
				DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), getString(R.string.alert_please_try_again));
			}
        }

    };


    /**
     * Handles a signature result: the bundle must hold a parcelled "PACJOB" and a temp file path.
     * Nothing happens when either is missing.
     */
    public void processSignatureDataFromActivityResult(Activity activity, Bundle bundle) {
        if(bundle != null && !bundle.isEmpty()) {
            if (bundle.getParcelable("PACJOB") != null) {

                PacJob pacJob = (PacJob) Parcels.unwrap(bundle.getParcelable("PACJOB"));
                PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

                try {

                    String signature_temp_file_path = bundle.getString("SignatureDialog.SIGNATURE_FILE_PATH");

                    if(!TextUtils.isEmpty(signature_temp_file_path)) {

                        File signatureTmpFile = FilesUtils.getFile(signature_temp_file_path);

                        Bitmap signature = ImageUtils.getBitmapFromFilePath(activity, signatureTmpFile);
                        signature = ImageUtils.scaleDownBitmap(activity, signature, 90);
                        // The temp file is deleted right after reading, before the bitmap is
                        // checked. If decoding yields null, the signature is gone and no upload
                        // starts.
                        signatureTmpFile.delete();

                        if(signature != null) {

                            // Multi-destination jobs past confirmation sign per zone
                            if(!pacJob.isMultiDest() || (pacJob.isMultiDest() && pacJobStatusCode == PacJobStatusCode.WAIT_CONFIRM)) {
                                UploadSignatureAsyncTask uploadSignatureAsyncTask = new UploadSignatureAsyncTask(activity, pacJob, signature, onUploadSignatureSuccess);
                                // THREAD_POOL_EXECUTOR lets the upload run in parallel with other
                                // AsyncTasks, instead of queueing behind them on the default
                                // serial executor.
                                uploadSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } else {

                                PacJobZone pacJobZone = (PacJobZone) Parcels.unwrap(bundle.getParcelable("PACJOB_ZONE"));
                                // If the zone is missing or empty, no upload starts and no message
                                // is shown.
                                if(BeanUtils.isNotEmpty(pacJobZone)) {
                                    UploadSignatureAsyncTask uploadSignatureAsyncTask = new UploadSignatureAsyncTask(activity, pacJob, pacJobZone, signature, onUploadSignatureSuccess);
                                    uploadSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        }
                    }


                } catch (Exception e) {
                    // Any exception while reading, decoding or starting the upload is reported to
                    // Crashlytics and shown in an alert dialog with its message.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    DialogUtils.showAlertDialog(activity, getString(R.string.title_error), e.getMessage());
                }

            }
        }

    }
}
