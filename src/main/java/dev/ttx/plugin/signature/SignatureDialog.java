/*
 * Builds a dialog around a drawing view that is created in code and added to a container in the
 * layout. Clear resets the pad and Cancel closes the dialog. Accept checks that something was
 * drawn and, when required, that a name was typed; it then renders the drawing, closes the dialog
 * and passes the bitmap, the name and a copy of the extras to the listener. The title and name
 * setters work before or after show(), and show() reapplies the title. Extras build up across
 * putExtraBundle calls and stay for every later accept.
 */
package dev.ttx.plugin.signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;

/**
 * Signature pad dialog. The user draws with a finger; Accept hands the drawing as a Bitmap to the
 * listener together with the constructor bundle and any bundle added by putExtraBundle. The same
 * instance can be shown again: every show() starts with an empty pad.
 */
public class SignatureDialog extends Dialog {

    /**
     * Extras key under which a signature saved to a temporary file carries that file's path.
     */
    public static final String SIGNATURE_FILE_PATH = "SignatureDialog.SIGNATURE_FILE_PATH";

    private AppCompatActivity activity;
    private OnAcceptSignatureListeners listener;
    /**
     * A bundle of its own: the constructor copies the caller's entries in, so later changes to the
     * caller's bundle do not reach it.
     */
    private Bundle extras = new Bundle();

    private String signatureTitle;
    /**
     * By default the name field is shown but may be left empty.
     */
    private boolean signatureNameEnabled = true;
    private boolean signatureNameRequired = false;

    private TextView txtSignatureTitle;
    private EditText edtSignatureName;
    private SignaturePadView signaturePadView;

    public SignatureDialog(AppCompatActivity activity, OnAcceptSignatureListeners listener, Bundle extras) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        if (extras != null) {
            this.extras.putAll(extras);
        }

        // Android requires window features to be requested before content is set. initInstance
        // must come after setContentView, since its findViewById calls need the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_signature);
        initInstance();
    }

    private void initInstance() {
        txtSignatureTitle = (TextView) findViewById(R.id.txtSignatureTitle);
        edtSignatureName = (EditText) findViewById(R.id.edtSignatureName);

        FrameLayout signaturePadContainer = (FrameLayout) findViewById(R.id.signaturePadContainer);
        signaturePadView = new SignaturePadView(activity);
        signaturePadContainer.addView(signaturePadView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button btnClear = (Button) findViewById(R.id.btnSignatureClear);
        Button btnCancel = (Button) findViewById(R.id.btnSignatureCancel);
        Button btnAccept = (Button) findViewById(R.id.btnSignatureAccept);

        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                signaturePadView.clear();
            }
        });
        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
        btnAccept.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                accept();
            }
        });
    }

    private void accept() {
        if (signaturePadView.isEmpty()) {
            AppUtils.showToast(activity, activity.getString(R.string.alert_please_sign));
            return;
        }

        String name = null;
        if (signatureNameEnabled) {
            // The name is trimmed. When the field is enabled but not required, an empty entry is
            // passed as "" rather than null.
            name = edtSignatureName.getText().toString().trim();
            if (signatureNameRequired && TextUtils.isEmpty(name)) {
                AppUtils.showToast(activity, activity.getString(R.string.alert_please_input_signature_name));
                return;
            }
        }

        Bitmap signature = signaturePadView.getSignatureBitmap();
        dismiss();
        if (listener != null) {
            // The listener gets a copy, so changes it makes do not alter the extras kept for later
            // accepts.
            listener.onAccept(signature, name, new Bundle(extras));
        }
    }

    /**
     * Adds the given entries to the bundle handed to the listener; a key already there is replaced.
     */
    public void putExtraBundle(Bundle extraBundle) {
        if (extraBundle != null) {
            extras.putAll(extraBundle);
        }
    }

    public void setSignatureTitle(String signatureTitle) {
        this.signatureTitle = signatureTitle;
        // Applied at once, so a title change also shows while the dialog is open.
        applyTitle();
    }

    public void setSignatureNameEnabled(boolean signatureNameEnabled) {
        this.signatureNameEnabled = signatureNameEnabled;
        // GONE frees the field's space. When disabled, accept passes a null name and the required
        // flag is ignored.
        edtSignatureName.setVisibility(signatureNameEnabled ? View.VISIBLE : View.GONE);
    }

    public void setSignatureNameRequired(boolean signatureNameRequired) {
        this.signatureNameRequired = signatureNameRequired;
    }

    private void applyTitle() {
        // A null or empty title hides the view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(signatureTitle)) {
            txtSignatureTitle.setText(null);
            txtSignatureTitle.setVisibility(View.GONE);
        } else {
            txtSignatureTitle.setText(signatureTitle);
            txtSignatureTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Resets the drawing and the name field each time the dialog opens.
        signaturePadView.clear();
        edtSignatureName.setText(null);
        applyTitle();
        super.show();
        // The pad needs the full screen width to be usable.
        if (getWindow() != null) {
            // Forces full width while the height still wraps the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Drawing surface: each touch gesture adds a stroke to one Path.
     */
    private static class SignaturePadView extends View {

        /**
         * One Path holds every stroke; only clear() empties it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint();
        /**
         * Becomes false on the first touch-down and true again only in clear().
         */
        private boolean empty = true;
        private float lastX;
        private float lastY;

        SignaturePadView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Three density-independent pixels converted to pixels; at density 2.0 the stroke is 6
            // px wide.
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            // White, so the screen matches the bitmap that getSignatureBitmap exports.
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps the dialog's scroll parents from taking the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // moveTo starts a new stroke without joining it to the previous one.
                    path.moveTo(x, y);
                    // A tap without movement still leaves a dot.
                    path.lineTo(x + 0.1f, y + 0.1f);
                    lastX = x;
                    lastY = y;
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Uses the previous point as the control and the midpoint as the end, which
                    // smooths the line. From (0,0) to (10,4), the curve ends at (5,2).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // Ends the stroke at the point where the finger lifts.
                    path.lineTo(x, y);
                    break;
                default:
                    // Other actions, such as a cancel, are ignored: the method returns false and
                    // does not redraw.
                    return false;
            }
            invalidate();
            // Returning true for the down event is what makes the view receive the later move and
            // up events.
            return true;
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        /**
         * Renders the strokes on white, at the pad's current size.
         */
        Bitmap getSignatureBitmap() {
            // At least 1 px each way, because Bitmap.createBitmap throws on a zero size when the
            // pad was never laid out.
            int width = Math.max(getWidth(), 1);
            int height = Math.max(getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // An ARGB_8888 bitmap starts transparent, so it is filled white before the strokes are
            // drawn.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
