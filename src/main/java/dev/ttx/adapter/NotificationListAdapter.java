/*
 * Shows notifications in a RecyclerView. onCreateViewHolder inflates a row and caches its views in
 * NotificationListViewHolder. onBindViewHolder fills in the title, the body and an icon chosen by
 * type, and highlights items that are not yet opened. Each bind attaches an OnCardSelectedListener
 * that passes the row position back to the OnItemClickListener given at construction. The list is
 * held by reference and read on every count and bind, so a list swapped in through the setter only
 * shows once the caller notifies the adapter.
 */
package dev.ttx.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.common.listeners.OnItemClickListener;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.data.NotificationData;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationListViewHolder> {

    private LayoutInflater inflater;
    private Activity activity;
    private UserManager userManager;
    private List<NotificationData> notificationDataList = new ArrayList<>();
    private OnItemClickListener onClickListener;

    /**
     * The list is stored as given with no null check, so getItemCount and getItem need the caller
     * to pass a non-null list.
     */
    public NotificationListAdapter(Activity activity, List<NotificationData> notificationDataList, OnItemClickListener onClickListener) {
        this.activity = activity;
        this.notificationDataList = notificationDataList;
        this.onClickListener = onClickListener;
        userManager = UserManager.getInstance();
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

    }

    @Override
    public NotificationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notification, parent, false);
        NotificationListViewHolder vh = new NotificationListViewHolder(v);
        return vh;
    }

    /**
     * The lint suppression covers View.setBackground, which needs a higher API level than the
     * oldest one the lint check allows for.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(NotificationListViewHolder holder, int position) {
        NotificationData notificationData = getItem(position);

        // Each bind creates a new listener that captures this bind's position, so a recycled
        // holder never reports the row it showed before.
        holder.card.setOnClickListener(new OnCardSelectedListener(position));

        // An isOpened value of 0 marks an unopened item. The else branch puts back the layout's
        // own background, because a recycled holder may still carry the highlight from an earlier
        // unopened row.
        if (notificationData.getIsOpened() == 0) {
            holder.container.setBackground(activity.getResources().getDrawable(R.drawable.background_theme_light_line_bottom_theme));
        } else {
            holder.container.setBackground(holder.defaultBackground);
        }

        holder.notificationTitle.setText(notificationData.getTitle());

        holder.notificationBody.setText(notificationData.getDetail());

        // Types 1, 2 and 3 pick the car, document and graph icons. Any other value, including 0 or
        // a negative number, falls back to the info icon.
        switch (notificationData.getType()) {
            case 1:
                holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_car_dark_gray));
                break;
            case 2:
                holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_document_dark_gray));
                break;
            case 3:
                holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_stick_graph_dark_gray));
                break;
            default:
                holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_info_outline_dark_gray));
                break;
        }
    }

    public List<NotificationData> getNotificationDataList() {
        return notificationDataList;
    }

    /**
     * Only replaces the backing list and notifies nothing, so the caller must call
     * notifyDataSetChanged for the rows to refresh.
     */
    public void setNotificationDataList(List<NotificationData> notificationDataList) {
        this.notificationDataList = notificationDataList;
    }

    /**
     * There is no bounds check, so a position outside the list throws from List.get.
     */
    public NotificationData getItem(int position) {
        return this.notificationDataList.get(position);
    }

    /**
     * The position is fixed when onBindViewHolder builds the listener. It is passed to the
     * adapter's OnItemClickListener when onOneClick runs.
     */
    class OnCardSelectedListener extends OnOneClickListener {
        int pos;

        public OnCardSelectedListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onOneClick(View v) {
            onClickListener.onClick(pos);
        }
    }

    @Override
    public int getItemCount() {
        return this.notificationDataList.size();
    }

    class NotificationListViewHolder extends RecyclerView.ViewHolder {
        View card;
        TextView notificationTitle, notificationBody;
        ImageView notificationIcon;
        LinearLayout container;
        /**
         * Captured once from the inflated layout, so that the unopened highlight can be undone
         * when the holder is bound again.
         */
        Drawable defaultBackground;

        public NotificationListViewHolder(View itemView) {
            super(itemView);
            card = itemView;
            notificationIcon = card.findViewById(R.id.notificationIcon);
            notificationTitle = card.findViewById(R.id.notificationTitle);
            notificationBody = card.findViewById(R.id.notificationBody);
            container = card.findViewById(R.id.container);
            defaultBackground = container.getBackground();
        }
    }

}
