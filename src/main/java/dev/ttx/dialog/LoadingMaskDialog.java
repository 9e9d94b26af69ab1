/*
 * Shows a non-cancelable loading overlay with optional text, held as one shared instance. Callers
 * get it from getInstance, show it through one of the overloads and close it with close. The
 * two-argument show adds it to the back stack and records the stack id, which close then pops;
 * otherwise close dismisses the fragment directly. Text passed to show is kept in loadingText
 * until onCreateView applies it.
 */
package dev.ttx.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.ttx.R;

public class LoadingMaskDialog extends DialogFragment
{
    /**
     * Shared by every getInstance caller; getInstance(true) replaces it with a fresh dialog.
     */
    private static LoadingMaskDialog instance;
    private TextView txtLoadingText;
    /**
     * Back-stack id from the last committed show, or -1 when there is nothing to pop.
     */
    private int backStackId = -1;

    private String loadingText;

    public static LoadingMaskDialog getInstance()
    {
        return getInstance(false);
    }

    public static LoadingMaskDialog getInstance(boolean isForceCreate)
    {
        if (instance == null || isForceCreate)
        {
            instance = new LoadingMaskDialog();
        }

        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.setCancelable(false);
        // ColorDrawable(0) is fully transparent, so only the layout and the 0.78 dim are visible.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        this.getDialog().getWindow().setDimAmount(0.78f);

        View dialogView = inflater.inflate(R.layout.dialog_loading_mask, container, false);

        txtLoadingText = dialogView.findViewById(R.id.txtLoadingText);

        if (txtLoadingText != null) {
            if (!TextUtils.isEmpty(loadingText)) {
                txtLoadingText.setText(loadingText);
                // Cleared after use so the text applies to one display only.
                loadingText = null;
            }
        }

        return dialogView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that setTitleText does nothing while no view exists.
        txtLoadingText = null;
    }

    public void setTitleText(String txt)
    {
        if (txtLoadingText != null) {
            txtLoadingText.setText(txt);
        }
    }

    public void show(@NonNull FragmentTransaction fragmentTransaction, String tag, String txt)
    {
        // Goes through DialogFragment.show(FragmentTransaction, String), not the override below,
        // so no back-stack id is recorded and close dismisses instead of popping. The text is
        // stored after the commit; the commit runs later on the main thread, so onCreateView still
        // finds it.
        show(fragmentTransaction, tag);

        if (!TextUtils.isEmpty(txt)) {
            loadingText = txt;
        }
    }

    public void show(@NonNull FragmentManager manager, String tag, String txt)
    {
        // Routed the same way as above, so this show is not added to the back stack either.
        show(manager.beginTransaction(), tag);

        if (!TextUtils.isEmpty(txt)) {
            loadingText = txt;
        }
    }

    public void show(@NonNull AppCompatActivity activity, String tag, String txt)
    {
        show(activity.getSupportFragmentManager().beginTransaction(), tag);

        if (!TextUtils.isEmpty(txt)) {
            loadingText = txt;
        }
    }

    public void close() {
        FragmentManager manager = getFragmentManager();
        // Pops back to and including the entry added by show. If that throws
        // IllegalStateException, execution falls through to dismissing.
        if (backStackId >= 0 && manager != null) {
            try {
                manager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                backStackId = -1;
                return;
            } catch (IllegalStateException e) {
            }
        }
        this.dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try
        {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).addToBackStack(null);
            // commitAllowingStateLoss returns a back-stack id because the transaction was added to
            // the back stack. If the commit throws IllegalStateException, the dialog is not shown
            // and backStackId keeps its previous value.
            backStackId = ft.commitAllowingStateLoss();
        }
        catch (IllegalStateException e){
        }
    }
}
