package dev.ttx.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.ttx.PacJobDetailActivity;
import dev.ttx.R;
import dev.ttx.adapter.NotificationListAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.common.listeners.OnItemClickListener;
import dev.ttx.data.NotificationData;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.receiver.NotificationReceiver;
import dev.ttx.service.firebase.AppFireBaseMessagingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The notification list: the current user's stored push notifications, newest first. It reloads
 * itself whenever a NOTIFICATION_RECEIVER broadcast arrives while it exists, and a tapped
 * notification opens the screen it points to.
 */
public class AlertFragment extends Fragment {

    private RecyclerView notificationListView;
    private NotificationListAdapter notificationListAdapter;
    private List<NotificationData> notificationDataList = new ArrayList<>();
    private NotificationReceiver notificationReceiver;

    public AlertFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        notificationListView = (RecyclerView) view.findViewById(R.id.notification_list);
        // The adapter keeps this same list instance, so reloading it in place is enough.
        notificationListAdapter = new NotificationListAdapter(getActivity(), notificationDataList, onNotificationClick);
        notificationListView.setAdapter(notificationListAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        notificationListView.setLayoutManager(llm);

        registerNotificationReceiver();
        getNotificationList(0, true);
    }

    /**
     * The receiver only hears the app's own broadcast, so it is registered as not exported where
     * Android 13+ asks for the flag.
     */
    private void registerNotificationReceiver() {
        if (notificationReceiver == null && getActivity() != null) {
            notificationReceiver = new NotificationReceiver(this);
            IntentFilter intentFilter = new IntentFilter(NotificationReceiver.ACTION_NAME);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(notificationReceiver, intentFilter);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (notificationReceiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(notificationReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            notificationReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Reads the stored notifications from offset page. With clear, the rows shown so far are
     * replaced; otherwise the read rows are appended.
     */
    public void getNotificationList(int page, boolean clear) {
        if (notificationListAdapter == null) {
            return;
        }
        List<NotificationData> list = DbQueriesManager.getInstance().getAllNotificationData(page);
        if (clear) {
            notificationDataList.clear();
        }
        if (list != null) {
            notificationDataList.addAll(list);
        }
        notificationListAdapter.notifyDataSetChanged();
    }

    private OnItemClickListener onNotificationClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            if (position < 0 || position >= notificationDataList.size()) {
                return;
            }
            NotificationData notificationData = notificationDataList.get(position);

            if (notificationData.getIsOpened() == NotificationData.NOT_OPEN) {
                try {
                    DbQueriesManager.getInstance().updateNotificationOpened(notificationData.getId(), true);
                    notificationData.setIsOpened(NotificationData.OPENED);
                    notificationListAdapter.notifyItemChanged(position);
                    DataUtils.updateBadgeCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            openNotification(notificationData);
        }
    };

    /**
     * Opens the job detail the same way the push notification does: every stored data pair goes
     * into the extras. Other click actions have no screen.
     */
    private void openNotification(NotificationData notificationData) {
        if (getActivity() == null
                || !AppFireBaseMessagingService.CLICK_ACTION_PACJOB_DETAIL.equals(notificationData.getClickAction())) {
            return;
        }

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(notificationData.getPairedData())) {
            try {
                Map<String, String> data = new Gson().fromJson(notificationData.getPairedData(),
                        new TypeToken<Map<String, String>>() {}.getType());
                if (data != null) {
                    for (Map.Entry<String, String> pair : data.entrySet()) {
                        bundle.putString(pair.getKey(), pair.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(bundle.getString(NotificationData.PAIR_KEY_PACJOB_ID))) {
            return;
        }
        // The detail screen loads the job by PACJOB_ID only when FROM_NOTIFICATION is "Y", and
        // marks the stored row opened by google.message_id.
        bundle.putString("FROM_NOTIFICATION", "Y");
        if (!TextUtils.isEmpty(notificationData.getMessageId())) {
            bundle.putString("google.message_id", notificationData.getMessageId());
        }

        Intent intent = new Intent(getActivity(), PacJobDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
