/*
 * Fetches line hauls page by page from ApiRequester and shows them through LineHaulAdapter, which
 * shares lineHaulList with this fragment. The initial load, pull-to-refresh and
 * loadAllNewLineHaulList restart at page 0, while scrolling near the end asks for the next page.
 * Each request gets an OnResponseLineHaul that records requestGeneration, so a load-more reply
 * from before a restart is dropped. A signature file from an activity result is decoded, scaled
 * and uploaded with UploadLineHaulSignatureAsyncTask, and the returned line haul replaces its row.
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

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;

import dev.ttx.R;
import dev.ttx.adapter.LineHaulAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.response.BaseResponse;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.async.UploadLineHaulSignatureAsyncTask;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.plugin.signature.SignatureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Paged list of line hauls filtered by the FILTER_LINE_HAUL_* preferences that
 * FilterLineHaulDialog writes. It supports pull-to-refresh and loading more on scroll.
 */
public class LineHaulListFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView lineHaulListView;
    private LineHaulAdapter lineHaulAdapter;
    private LinearLayoutManager llm;

    private List<PacJobLineHaul> lineHaulList = new ArrayList<>();

    /**
     * Page of the latest request: raised before each load-more call, set back to 0 on every
     * restart, and lowered again when a load-more of the current generation fails.
     */
    private int requestCurrentPage = 0;

    // Changes whenever the list restarts from page 0, so older load-more responses can be told apart.
    private int requestGeneration = 0;

    /**
     * A page of line hauls read from the whole response body, like PacJobList for jobs.
     */
    static class LineHaulListResponse extends BaseResponse {
        @SerializedName("data")
        List<PacJobLineHaul> data;

        /**
         * Starts true, so a body without has_more_data leaves load-more on, since Gson builds this
         * class through its no-argument constructor and keeps the initialiser.
         */
        @SerializedName("has_more_data")
        boolean hasMoreData = true;

        List<PacJobLineHaul> getData() {
            return data;
        }

        boolean isHasMoreData() {
            return hasMoreData;
        }
    }

    public LineHaulListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_line_haul_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initInstance(view);
    }

    private void initInstance(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryLight)
        );

        lineHaulListView = (RecyclerView) view.findViewById(R.id.line_haul_list);
        // The adapter holds this same list instance, so rows added here appear after
        // notifyDataSetChanged.
        lineHaulAdapter = new LineHaulAdapter((AppCompatActivity) getActivity(), lineHaulList);
        lineHaulListView.setAdapter(lineHaulAdapter);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        lineHaulListView.setLayoutManager(llm);

        // Posted so the refresh spinner shows once the layout is attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // This first load empties the list itself and so asks with clearList false.
                // Because isFromLoadMore is false, it still raises requestGeneration.
                lineHaulList.clear();
                requestCurrentPage = 0;

                swipeRefreshLayout.setRefreshing(true);
                getLineHaulList(requestCurrentPage, false, false);
            }
        });

        lineHaulListView.addOnScrollListener(onListViewScrollListener);
    }

    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            // No request is made once the adapter holds hasMoreData false. The counter is raised
            // before the call so the request asks for the next page, and onRequestFailed lowers it
            // again on failure.
            if (lineHaulAdapter.isHasMoreData()) {
                lineHaulAdapter.showLoading(true);
                try {
                    lineHaulAdapter.notifyDataSetChanged();
                } catch (Exception e) {}
                getLineHaulList(++requestCurrentPage, false, true);
            }
        }
    };

    /**
     * Reloads from page 0, as a pull-to-refresh does. Used after a create and after the filter
     * changes.
     */
    public void loadAllNewLineHaulList() {
        // Before the view exists there is nothing to reload; the first load runs once it does.
        if (lineHaulAdapter == null) {
            return;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Resetting the scroll listener and hasMoreData lets load-more fire again after a list
        // that had ended. clearList true keeps the old rows on screen until the new first page
        // arrives.
        requestCurrentPage = 0;
        onListViewScrollListener.resetScrollData();
        lineHaulAdapter.setHasMoreData(true);
        getLineHaulList(requestCurrentPage, true, false);
    }

    private void getLineHaulList(int nowPage, boolean clearList, boolean isFromLoadMore) {

        // The filters are read on every request, so a change saved by the filter dialog applies to
        // the next load, including a load-more page.
        String filterDocNo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_DOC_NO");
        String filterStatus = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_STATUS");
        String filterCreatedDateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_FROM");
        String filterCreatedDateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_TO");
        // -1 means no hub is stored, for the filter and for the user alike.
        int filterHub = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.FILTER_LINE_HAUL_HUB");
        int userHubId = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.USER_HUB_ID");

        // Missing date filters default to the bounds of the current month, as the filter dialog
        // shows them.
        Calendar calendar = Calendar.getInstance();
        // Both defaults use one Calendar set to today, so a missing bound falls in the current
        // month: in a 30-day month the from date is day 01 and the to date is day 30 of that
        // month. Setting the minimum first does not change the month's actual maximum.
        if (TextUtils.isEmpty(filterCreatedDateFrom)) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            filterCreatedDateFrom = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }
        if (TextUtils.isEmpty(filterCreatedDateTo)) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            filterCreatedDateTo = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        // Empty strings and ids of zero or less are passed as null, so each unset filter is sent
        // as null.
        Call<ObjectResponse> call = ApiRequester.getService().getLineHaulList(
                !TextUtils.isEmpty(filterDocNo) ? filterDocNo : null,
                filterHub > 0 ? filterHub : null,
                !TextUtils.isEmpty(filterStatus) ? filterStatus : null,
                !TextUtils.isEmpty(filterCreatedDateFrom) ? filterCreatedDateFrom : null,
                !TextUtils.isEmpty(filterCreatedDateTo) ? filterCreatedDateTo : null,
                userHubId > 0 ? userHubId : null,
                nowPage);

        // Each request gets its own listener, so a late response applies the flags of the
        // request that made it.
        if (!isFromLoadMore) {
            // Only restarts raise the generation. A load-more keeps it, so its own reply still
            // matches when it arrives.
            requestGeneration++;
        }
        CustomRetrofitCallback customCB = new CustomRetrofitCallback(call, LineHaulListResponse.class, new OnResponseLineHaul(clearList, isFromLoadMore));
        customCB.request();
    }

    private class OnResponseLineHaul implements ResponseAsyncListener<LineHaulListResponse> {

        private boolean clearList;
        private boolean isFromLoadMore;
        /**
         * Read when the listener is built, after the raise at 913, so a restart's listener holds
         * the new value.
         */
        private final int generation = requestGeneration;

        public OnResponseLineHaul(boolean clearList, boolean isFromLoadMore) {
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(LineHaulListResponse respList) {
            // The response can arrive after the fragment is detached.
            if (isAdded()) {

                // A load-more page requested before the list restarted from page 0 is dropped.
                if (isFromLoadMore && generation != requestGeneration) {
                    lineHaulAdapter.showLoading(false);
                    lineHaulAdapter.notifyDataSetChanged();
                    return;
                }

                // Old rows are dropped only when the new first page arrives.
                if (clearList) {
                    // Clearing happens only here, on the restart's reply, so the list is never
                    // shown empty while the new page is in flight.
                    lineHaulList.clear();
                    lineHaulAdapter.notifyDataSetChanged();
                }

                if (respList != null) {
                    // The server's flag is taken first, then overridden to false for a null body
                    // or an empty page. Either of those ends load-more until the next restart.
                    lineHaulAdapter.setHasMoreData(respList.isHasMoreData());

                    // An empty page also ends load-more, whatever the server says.
                    if (respList.getData() != null && respList.getData().size() > 0) {
                        lineHaulList.addAll(respList.getData());
                    } else {
                        lineHaulAdapter.setHasMoreData(false);
                    }
                } else {
                    lineHaulAdapter.setHasMoreData(false);
                }

                if (isFromLoadMore) {
                    lineHaulAdapter.showLoading(false);
                }

                lineHaulAdapter.notifyDataSetChanged();

                // Stops the spinner of a refresh or initial load. A load-more never turns it on,
                // so this is then a no-op.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        public void OnError(String message) {
            onRequestFailed(message);
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            onRequestFailed(message);
        }

        /**
         * Only a load-more of the current generation lowers the page counter. After a restart has
         * set it to 0, a stale failure would otherwise leave it at -1.
         */
        private void onRequestFailed(String message) {
            if (isAdded()) {
                if (isFromLoadMore) {
                    if (generation == requestGeneration) {
                        requestCurrentPage--;
                    }
                    lineHaulAdapter.showLoading(false);
                    lineHaulAdapter.notifyDataSetChanged();
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // The alert is shown for every failed request, first page and load-more alike,
                // once the fragment is still added.
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
            }
        }
    }

    /**
     * Does the same work as loadAllNewLineHaulList. It can skip that method's null checks because
     * it is attached only after the views exist.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestCurrentPage = 0;
            onListViewScrollListener.resetScrollData();
            lineHaulAdapter.setHasMoreData(true);

            swipeRefreshLayout.setRefreshing(true);
            getLineHaulList(requestCurrentPage, true, false);
        }
    };

    /**
     * Replaces the row with the same id. Ignored for an empty line haul, or before the view has
     * created the adapter.
     */
    public void updateLineHaul(PacJobLineHaul pacJobLineHaul) {
        if (BeanUtils.isNotEmpty(pacJobLineHaul) && BeanUtils.isNotNull(lineHaulAdapter)) {
            lineHaulAdapter.updateLineHaul(pacJobLineHaul);
        }
    }

    /**
     * Does nothing until the view has been created.
     */
    public void scrollToTop() {
        if (lineHaulListView != null) {
            lineHaulListView.smoothScrollToPosition(0);
        }
    }

    private UploadLineHaulSignatureAsyncTask.Listener onUploadLineHaulSignatureListener = new UploadLineHaulSignatureAsyncTask.Listener() {
        @Override
        public void onUploaded(PacJobLineHaul updatedLineHaul) {
            // An empty result from the upload task leaves the row unchanged and asks the user to
            // try again.
            if (BeanUtils.isNotEmpty(updatedLineHaul)) {
                updateLineHaul(updatedLineHaul);
            } else {
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), getString(R.string.alert_please_try_again));
            }
        }
    };

    /**
     * Handles a signature returned as a temporary file (request code 153). Does nothing unless the
     * bundle carries a LINE_HAUL and the file path; the file is deleted once decoded.
     */
    public void processSignatureDataFromActivityResult(Activity activity, Bundle bundle) {
        if (bundle != null && !bundle.isEmpty() && bundle.getParcelable("LINE_HAUL") != null) {

            // The line haul is unwrapped before the file is read, so the upload targets the row
            // that started the signature.
            PacJobLineHaul lineHaul = (PacJobLineHaul) Parcels.unwrap(bundle.getParcelable("LINE_HAUL"));

            try {
                String signature_temp_file_path = bundle.getString(SignatureDialog.SIGNATURE_FILE_PATH);

                if (!TextUtils.isEmpty(signature_temp_file_path)) {

                    File signatureTmpFile = FilesUtils.getFile(signature_temp_file_path);

                    Bitmap signature = ImageUtils.getBitmapFromFilePath(activity, signatureTmpFile);
                    // Example: a 600×300 signature on a density-2 screen becomes 180 px high and
                    // round(180 × 600 / 300) = 360 px wide. A null bitmap from a failed decode
                    // stays null.
                    signature = ImageUtils.scaleDownBitmap(activity, signature, 90);
                    // The temporary file is deleted whether or not decoding worked; the scaled
                    // bitmap already holds the image in memory.
                    signatureTmpFile.delete();

                    if (signature != null) {
                        UploadLineHaulSignatureAsyncTask task = new UploadLineHaulSignatureAsyncTask(activity, lineHaul, signature, onUploadLineHaulSignatureListener);
                        // Runs on THREAD_POOL_EXECUTOR rather than the default serial executor, so
                        // the upload does not queue behind other AsyncTasks.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading or starting the upload is printed, reported to
                // Crashlytics and shown to the user with its message.
                e.printStackTrace();
                Crashlytics.logException(e);
                DialogUtils.showAlertDialog(activity, getString(R.string.title_error), e.getMessage());
            }
        }
    }
}
