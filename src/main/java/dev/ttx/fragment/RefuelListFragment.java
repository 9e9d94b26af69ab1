/*
 * Lists refuel records for the current user in a RecyclerView, with pull-to-refresh and load-more
 * paging as the user scrolls. getRefuelList builds each request from saved date filters, which
 * default to the current month, and a page number; its response goes to an OnResponseGetRefuel,
 * which appends to refuelList, the list the adapter shows. The first load runs once the layout is
 * posted. Pull-to-refresh and loadAllNewList restart at page 0 and clear the list when the answer
 * arrives, while scrolling asks for the next page. requestCurrentPage and requestGeneration are
 * shared between the request paths and the responses, and the generation lets a stale load-more
 * answer be dropped after a restart.
 */
package dev.ttx.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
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

import dev.ttx.R;
import dev.ttx.adapter.RefuelAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.api.model.customresponse.PacJobRefuelList;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.api.service.ApiService;
import dev.ttx.common.listeners.RecyclerViewScrollListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

public class RefuelListFragment extends Fragment
{
    private RecyclerView refuelListView;
    private LinearLayoutManager llm;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This same list object is handed to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    private List<PacJobRefuel> refuelList = new ArrayList<>();
    private RefuelAdapter refuelAdaper;

    /**
     * requestCurrentPage is the zero-based page of the latest request; it is raised before a
     * load-more and lowered again if that request fails.
     */
    private int requestCurrentPage = 0, requestCount = 0;

    // Changes whenever the list restarts from page 0, so older load-more responses can be told apart.
    private int requestGeneration = 0;

    /**
     * Asks for the next page only while the adapter says more data exists; the page counter is
     * raised before the call, so the request carries the new page number.
     */
    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            if(refuelAdaper.isHasMoreData()) {
                refuelAdaper.showLoading(true);
                try {
                    // An exception from the notify is swallowed so the page request below still
                    // goes out.
                    refuelAdaper.notifyDataSetChanged();
                } catch (Exception e) {}
                RefuelListFragment.this.requestCurrentPage++;
                getRefuelList(requestCurrentPage, false, true);
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Restarts at page 0 but clears the list only when the response arrives, so the old
            // rows stay visible until then.
            RefuelListFragment.this.requestCurrentPage = 0;
            RefuelListFragment.this.onListViewScrollListener.resetScrollData();

            // Turns load-more back on, since an earlier empty or final page may have switched it
            // off.
            refuelAdaper.setHasMoreData(true);

            RefuelListFragment.this.swipeRefreshLayout.setRefreshing(true);
            getRefuelList(requestCurrentPage, true, false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_refuel_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initInstance(view);
    }

    private void initInstance(View view)
    {
        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        this.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryLight)
        );

        this.refuelListView = (RecyclerView) view.findViewById(R.id.refuel_list);
        this.refuelAdaper = new RefuelAdapter((AppCompatActivity) getActivity(), refuelList);
        refuelListView.setAdapter(refuelAdaper);

        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        refuelListView.setLayoutManager(llm);

        // Posted so it runs after layout; this first load clears the list at once and passes
        // clearList false, unlike a refresh.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refuelList.clear();
                requestCurrentPage = 0;
                swipeRefreshLayout.setRefreshing(true);
                getRefuelList(requestCurrentPage, false, false);
            }
        });

        refuelListView.addOnScrollListener(this.onListViewScrollListener);
    }

    public void scrollToTop()
    {
        if(this.refuelListView != null) {
            this.refuelListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Same reset as pull-to-refresh, for use from outside the fragment.
     */
    public void loadAllNewList()
    {
        if(this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(true);
        }
        this.requestCurrentPage = 0;

        this.onListViewScrollListener.resetScrollData();

        refuelAdaper.setHasMoreData(true);

        getRefuelList(requestCurrentPage, true, false);
    }

    private void getRefuelList(int nowPage, final boolean clearList, final boolean isFromLoadMore)
    {
        String filteredCreatedFrom = SharedPreferenceUtils
                .getInstance()
                .getStringPreferences("dev.ttx.FILTER_REFUEL_CREATED_DATE_FROM");

        String filteredCreatedTo = SharedPreferenceUtils
                .getInstance()
                .getStringPreferences("dev.ttx.FILTER_REFUEL_CREATED_DATE_TO");

        Calendar calendar = Calendar.getInstance();
        // Without saved filters the calendar goes to day 1 of the current month for the start and
        // the last day of that month for the end; the one calendar is reused, so a missing end
        // always means the end of the current month.
        if(TextUtils.isEmpty(filteredCreatedFrom)) {
            calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
            filteredCreatedFrom = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }
        if(TextUtils.isEmpty(filteredCreatedTo)) {
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            filteredCreatedTo = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }
        Integer objectId = UserManager.getInstance().getObjectId();

        ApiService service = ApiRequester.getService();
        Call<ObjectResponse> call = service.getRefuelList(
                objectId,
                TextUtils.isEmpty(filteredCreatedFrom) ? null : filteredCreatedFrom,
                TextUtils.isEmpty(filteredCreatedTo) ? null : filteredCreatedTo,
                nowPage
        );

        // Only fresh loads raise the generation. Example: at generation 2 a load-more for page 3
        // is in flight, the user refreshes and the generation becomes 3, so the page-3 answer
        // still carries 2 and is dropped.
        if (!isFromLoadMore) {
            requestGeneration++;
        }
        CustomRetrofitCallback req = new CustomRetrofitCallback(call, PacJobRefuelList.class, new OnResponseGetRefuel(clearList, isFromLoadMore));
        req.request();
    }

    private class OnResponseGetRefuel implements ResponseAsyncListener<PacJobRefuelList>
    {
        private boolean clearList, isFromLoadMore;
        /**
         * Captured when the listener is built, which is after getRefuelList raised the counter, so
         * a fresh load's listener holds the new value.
         */
        private final int generation = requestGeneration;

        public OnResponseGetRefuel(boolean clearList, boolean isFromLoadMore)
        {
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(PacJobRefuelList respList) {
            // Answers that arrive after the fragment is detached are ignored, since the views and
            // getString need it attached.
            if(isAdded()) {
                // A load-more page requested before the list restarted from page 0 is dropped.
                if(isFromLoadMore && generation != requestGeneration) {
                    refuelAdaper.showLoading(false);
                    refuelAdaper.notifyDataSetChanged();
                    return;
                }

                // Clearing here instead of at request time keeps the old rows on screen while a
                // refresh runs.
                if(clearList) {
                    refuelList.clear();
                    refuelAdaper.notifyDataSetChanged();
                }

                if(respList != null)
                {
                    // The server's flag is taken first, and an empty page below overrides it to
                    // false.
                    if(respList.isHasMoreData()) refuelAdaper.setHasMoreData(true);
                    else refuelAdaper.setHasMoreData(false);

                    // if the response has data, update the final data
                    if(respList.getData() != null && respList.getData().size() > 0) {
                        refuelList.addAll(respList.getData());
                    }
                    // else don't add anything and stop loading more
                    else {
                        refuelAdaper.setHasMoreData(false);
                    }
                } else {
                    refuelAdaper.setHasMoreData(false);
                }

                if(isFromLoadMore) refuelAdaper.showLoading(false);

                refuelAdaper.notifyDataSetChanged();

                // Stops the spinner set by the first load, a refresh or loadAllNewList.
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void OnError(String message) {
            if(isAdded()) {
                // On an error a failed load-more page is asked for again on the next scroll, and
                // hasMoreData is unchanged. The loading indicators are cleared before the message.
                if(isFromLoadMore) refuelAdaper.showLoading(false);
                // Rolls the page back so the next scroll retries it; a stale generation is skipped
                // because a newer load has already reset the counter to 0.
                if(isFromLoadMore && generation == requestGeneration) requestCurrentPage--;
                refuelAdaper.notifyDataSetChanged();

                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                DialogUtils.showAlertDialog(getActivity(),
                        RefuelListFragment.this.getString(R.string.title_error), message);
            }
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            if(isAdded()) {
                // Handles failures the same way OnError does: it clears the loading row, rolls
                // back the page of a current load-more, stops the spinner and shows the message.
                if(isFromLoadMore) refuelAdaper.showLoading(false);
                if(isFromLoadMore && generation == requestGeneration) requestCurrentPage--;
                refuelAdaper.notifyDataSetChanged();

                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                DialogUtils.showAlertDialog(getActivity(),
                        RefuelListFragment.this.getString(R.string.title_error), message);
            }
        }
    }

    /**
     * Hands an edited record to the adapter to show in place; nothing happens when BeanUtils
     * reports it empty.
     */
    public void updateRefuel(PacJobRefuel refuel)
    {
        if(BeanUtils.isNotEmpty(refuel)) {
            if (BeanUtils.isNotEmpty(refuel)) {
                refuelAdaper.updateRefuel(refuel);
            }
        }
    }
}
