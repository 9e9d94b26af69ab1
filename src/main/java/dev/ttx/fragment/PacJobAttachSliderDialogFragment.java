/*
 * Shows a job's photos of one attach type in a full-screen pager with an "n / total" counter, and
 * can delete the photo on screen. onViewCreated reads the arguments, filters the photos by type
 * and maps the tapped index into the filtered list before the pager is set up. The pager adapter
 * reads pacJobAttachList directly, so a delete refreshes the pages by replacing that field and
 * calling notifyDataSetChanged. A delete runs from the delete button through a confirm dialog to
 * deletePhoto, whose returned job both goes to the listener and becomes the new photo list.
 */
package dev.ttx.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobAttach;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobAttachType;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Full-screen slider over a job's photos of one attach type, opened on the tapped photo.
 * Arguments: "PACJOB_ATTACH_LIST" (Parcels-wrapped List of PacJobAttach), "PACJOB_ATTACH_POSITION"
 * (index of the tapped photo in that list), "PACJOB_ATTACH_TYPE_FILTER" (PacJobAttachType value)
 * and "PACJOB_STATUS_CODE" (PacJobStatusCode name). Drivers and shipping users may delete a photo
 * while the job is open; the job returned by the server goes to OnDeletePacJobAttachListener.
 */
public class PacJobAttachSliderDialogFragment extends DialogFragment {

    /**
     * Set through the setter and may stay null; then a delete only refreshes the slider.
     */
    private OnDeletePacJobAttachListener onDeletePacJobAttachListener;

    private ImageButton btnBack, btnPhotoDelete;
    private TextView attachSliderCounter;
    private ViewPager attachSliderPager;
    private AttachPagerAdapter attachPagerAdapter;

    /**
     * Holds only photos of attachTypeFilter; AttachPagerAdapter counts and indexes this field, so
     * every replacement must be followed by notifyDataSetChanged. It stays empty when no arguments
     * are given.
     */
    private List<PacJobAttach> pacJobAttachList = new ArrayList<>();
    /**
     * Kept as NORMAL when the type argument maps to no PacJobAttachType.
     */
    private PacJobAttachType attachTypeFilter = PacJobAttachType.NORMAL;
    /**
     * Built in onViewCreated before the adapter is set, so every page load gets fit-center scaling
     * and the placeholder and error drawables.
     */
    private RequestOptions glideRequestOptions;

    public interface OnDeletePacJobAttachListener {
        void onDeleted(PacJob pacJob);
    }

    /**
     * Sets no arguments; without ones set by the caller, onViewCreated finds no bundle, the slider
     * shows no photos and the delete button is hidden.
     */
    public static PacJobAttachSliderDialogFragment newInstance() {
        return new PacJobAttachSliderDialogFragment();
    }

    public void setOnDeletePacJobAttachListener(OnDeletePacJobAttachListener onDeletePacJobAttachListener) {
        this.onDeletePacJobAttachListener = onDeletePacJobAttachListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the full-screen theme without a title bar applies when the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pac_job_attach_slider, container, false);
        btnBack = (ImageButton) v.findViewById(R.id.btnSliderBack);
        btnPhotoDelete = (ImageButton) v.findViewById(R.id.btnSliderPhotoDelete);
        attachSliderCounter = (TextView) v.findViewById(R.id.attachSliderCounter);
        attachSliderPager = (ViewPager) v.findViewById(R.id.attachSliderPager);

        // The delete listener is attached here and removed again in onViewCreated when deletion is
        // not allowed.
        btnBack.setOnClickListener(onClickBack);
        btnPhotoDelete.setOnClickListener(onClickDelete);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        glideRequestOptions = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        int startPosition = 0;
        boolean canDelete = false;

        Bundle bundle = getArguments();
        if (bundle != null) {
            List<PacJobAttach> allAttachList = Parcels.unwrap(bundle.getParcelable("PACJOB_ATTACH_LIST"));
            int position = bundle.getInt("PACJOB_ATTACH_POSITION", 0);
            // A missing type argument falls back to the NORMAL value.
            PacJobAttachType type = PacJobAttachType.getType(bundle.getInt("PACJOB_ATTACH_TYPE_FILTER", PacJobAttachType.NORMAL.getValue()));
            if (type != null) {
                attachTypeFilter = type;
            }

            // The position points into the unfiltered list, so the tapped photo is looked up
            // again among the photos of its type.
            PacJobAttach tappedAttach = allAttachList != null && position >= 0 && position < allAttachList.size() ? allAttachList.get(position) : null;
            pacJobAttachList = DataUtils.filterPacJobAttachByType(allAttachList, attachTypeFilter);
            for (int i = 0; i < pacJobAttachList.size(); i++) {
                // Photos are matched by attach id; when nothing matches, startPosition stays 0.
                // Example: list [A normal, B signature, C normal], position 2 and the NORMAL
                // filter give the filtered list [A, C] and startPosition 1.
                if (tappedAttach != null && pacJobAttachList.get(i).getAttachId() == tappedAttach.getAttachId()) {
                    startPosition = i;
                    break;
                }
            }

            // A missing or unknown status name leaves deletion off.
            canDelete = isDeleteAllowed(bundle.getString("PACJOB_STATUS_CODE"));
        }

        // Both the listener and the button are removed, so a hidden button can never start a
        // delete.
        if (!canDelete) {
            btnPhotoDelete.setOnClickListener(null);
            btnPhotoDelete.setVisibility(View.GONE);
        }

        attachPagerAdapter = new AttachPagerAdapter();
        attachSliderPager.setAdapter(attachPagerAdapter);
        attachSliderPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCounter();
            }
        });
        // Jumps without animation; the counter is also set directly so it is right even when no
        // page change is dispatched, as when the start page is 0.
        attachSliderPager.setCurrentItem(startPosition, false);
        updateCounter();
    }

    /**
     * Same rule as the photo long-press menu of the job detail: drivers and shipping users, while
     * the job is not finished, closed or cancelled.
     */
    private boolean isDeleteAllowed(String statusCodeName) {
        if (TextUtils.isEmpty(statusCodeName)) {
            return false;
        }
        PacJobStatusCode pacJobStatusCode;
        try {
            // valueOf throws IllegalArgumentException for a name that is no constant, which counts
            // as not allowed.
            pacJobStatusCode = PacJobStatusCode.valueOf(statusCodeName);
        } catch (IllegalArgumentException e) {
            return false;
        }
        UserManager userManager = UserManager.getInstance();
        return (userManager.isDriver() || userManager.isShipping())
                && pacJobStatusCode != PacJobStatusCode.FINISHED
                && pacJobStatusCode != PacJobStatusCode.CLOSED
                && pacJobStatusCode != PacJobStatusCode.CANCELLED;
    }

    private void updateCounter() {
        if (pacJobAttachList.isEmpty()) {
            attachSliderCounter.setText(null);
        } else {
            // The pager index is 0-based, so the third of five photos shows "3 / 5"; with no
            // photos the text is cleared.
            attachSliderCounter.setText((attachSliderPager.getCurrentItem() + 1) + " / " + pacJobAttachList.size());
        }
    }

    private OnOneClickListener onClickBack = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            dismiss();
        }
    };

    private OnOneClickListener onClickDelete = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Needs an activity for the confirm dialog and a photo to delete.
            if (getActivity() == null || pacJobAttachList.isEmpty()) {
                return;
            }
            // The photo is taken when the button is tapped, so swiping while the confirm dialog is
            // open does not change which photo is deleted.
            final PacJobAttach pacJobAttach = pacJobAttachList.get(attachSliderPager.getCurrentItem());
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.confirm_delete_photo), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    deletePhoto(pacJobAttach);
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        }
    };

    private void deletePhoto(PacJobAttach pacJobAttach) {
        // Each of the three callbacks dismisses this progress dialog first, whatever happens next.
        DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.deleting), false);
        // The server finds the photo by the job id and the attach id.
        Call<ObjectResponse> req = ApiRequester.getService().deletePacJobPhoto(pacJobAttach.getPacId(), pacJobAttach.getAttachId());
        ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
            @Override
            public void OnSuccess(PacJob pacJob) {
                DialogUtils.dismissProgressDialog();
                // A null job closes the progress dialog but leaves the slider as it was and
                // notifies no one.
                if (pacJob == null) {
                    return;
                }
                // The listener is told before the isAdded check, so the caller gets the updated
                // job even if the slider went away meanwhile.
                if (onDeletePacJobAttachListener != null) {
                    onDeletePacJobAttachListener.onDeleted(pacJob);
                }
                if (!isAdded()) {
                    return;
                }
                // The slider goes on with the job's remaining photos of the same type.
                pacJobAttachList = DataUtils.filterPacJobAttachByType(pacJob.getPacjobAttach(), attachTypeFilter);
                // Deleting the last photo of this type closes the slider.
                if (pacJobAttachList.isEmpty()) {
                    dismiss();
                } else {
                    attachPagerAdapter.notifyDataSetChanged();
                    updateCounter();
                }
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                // Alerts are shown only while attached, since getString and getActivity need the
                // fragment added.
                if (!isAdded()) {
                    return;
                }
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                if (!isAdded()) {
                    return;
                }
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
            }
        });
    }

    /**
     * One ImageView page per photo, loaded with Glide when the page is created.
     */
    private class AttachPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count follows whatever list pacJobAttachList holds at the time, which is why a
            // delete swaps the field and then notifies.
            return pacJobAttachList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide.with the fragment ties the load to the fragment's lifecycle; the URL is built
            // from the attach by DataUtils.
            Glide.with(PacJobAttachSliderDialogFragment.this)
                    .load(DataUtils.generatePacJobAttachURL(pacJobAttachList.get(position)))
                    .apply(glideRequestOptions)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the ImageView that instantiateItem added for this page.
            container.removeView((View) object);
        }

        /**
         * After a delete the pages are rebuilt, since positions shift.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
