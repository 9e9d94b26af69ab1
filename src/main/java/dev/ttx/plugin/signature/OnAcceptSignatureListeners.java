package dev.ttx.plugin.signature;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Receives the drawn signature when the user accepts it in SignatureDialog.
 */
public interface OnAcceptSignatureListeners {

    /**
     * @param signature   the drawing on a white background, the size of the pad
     * @param name        the signer's name, or null when the name field is disabled
     * @param extraBundle the dialog's constructor bundle plus whatever putExtraBundle added
     */
    void onAccept(Bitmap signature, String name, Bundle extraBundle);
}
