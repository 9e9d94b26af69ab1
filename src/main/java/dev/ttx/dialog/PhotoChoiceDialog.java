/*
 * Offers two choices, take a photo or pick one from the gallery, and forwards the tap to the
 * matching listener method. The constructor builds the item list and the dialog at once. Each
 * label's list position maps to a fixed key string, and the click handler turns the tapped
 * position back into that key.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import dev.ttx.R;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoChoiceDialog {
    private List<String> items = new ArrayList<>();
    private Map<Integer, String> itemMapping = new HashMap<>();

    private Activity activity;
    private AlertDialog choiceDialog;

    private Listeners listeners;

    public PhotoChoiceDialog(@NonNull Activity activity, Listeners listeners){
        this.activity = activity;
        this.listeners = listeners;

        items.add(activity.getString(R.string.title_take_photo));
        // size() - 1 is the index just added: 0 for taking a photo and 1 for the gallery, the same
        // positions the adapter reports on click.
        itemMapping.put(items.size() - 1, "TAKE_PHOTO");

        items.add(activity.getString(R.string.title_pick_photo_from_gallery));
        itemMapping.put(items.size() - 1, "PICK_FROM_GALLERY");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.AppAlertDialog);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
        // Field initializers run before the constructor body, so onChoiceSelectListener is already
        // set here even though it is declared further down.
        dialogBuilder.setAdapter(adapter, onChoiceSelectListener);

        choiceDialog = dialogBuilder.create();
    }

    public void show(){
        choiceDialog.show();
    }
    public void dismiss(){
        if(choiceDialog != null) choiceDialog.dismiss();
    }
    public void cancel(){
        if(choiceDialog != null) choiceDialog.cancel();
    }

    private DialogInterface.OnClickListener onChoiceSelectListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int pos) {
            // The dialog closes before the listener runs.
            dialog.dismiss(); // close auto.
            // Only positions 0 and 1 exist and both are mapped, so the lookup finds a key for
            // every tap.
            switch (itemMapping.get(pos)){
                case "TAKE_PHOTO":
                    if(listeners != null) listeners.onSelectTakePhoto();
                    break;

                case "PICK_FROM_GALLERY":
                    if(listeners != null) listeners.onSelectPickGallery();
                    break;
            }
        }
    };

    public interface Listeners{
        void onSelectTakePhoto();
        void onSelectPickGallery();
    }
}
