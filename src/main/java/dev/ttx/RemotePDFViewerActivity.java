/*
 * Downloads a PDF from a URL given in the intent extras and pages through it with a
 * RemotePDFViewPager, with this activity as the download listener. onCreate reads the URL and
 * title, sets up the toolbar and layout, and calls loadPDF. loadPDF shows a progress dialog and
 * starts the download, and onSuccess or onFailure dismisses the dialog. A missing or empty URL
 * brings up an alert whose button closes the activity. The page adapter is closed before it is
 * replaced and when the activity is destroyed.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

public class RemotePDFViewerActivity extends AppCompatActivity implements DownloadFile.Listener {

    /**
     * Extra keys callers use to pass the PDF address and the toolbar title.
     */
    public static final String BUNDLE_KEY_URL = "RemotePDFViewerActivity.BUNDLE_KEY_URL";
    public static final String BUNDLE_KEY_TITLE = "RemotePDFViewerActivity.BUNDLE_KEY_TITLE";

    private String url, title;
    private LinearLayout pdfViewPagerLayout;
    private PDFPagerAdapter adapter;

    private RemotePDFViewPager remotePDFViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            url = bundle.getString(BUNDLE_KEY_URL, null);
            title = bundle.getString(BUNDLE_KEY_TITLE, null);
            if(TextUtils.isEmpty(url)){
                showErrorEmpty();
            }
        }else{
            showErrorEmpty();
        }

        initToolbar();
        initInstance();
        loadPDF();

    }

    /**
     * Also used by the refresh button. Each call creates a new RemotePDFViewPager with this
     * activity as listener, which starts a fresh download.
     */
    private void loadPDF(){

        if(!TextUtils.isEmpty(url)){
            DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);
            remotePDFViewPager = new RemotePDFViewPager(this, url, this);
        }else{
            showErrorEmpty();
        }

    }

    private void showErrorEmpty(){
        DialogUtils.showAlertDialog(this, null, getString(R.string.error_url_not_found),
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    private void initToolbar(){
        ImageButton btnBack, btnRefresh;
        TextView toolbarTitle;
        btnBack = findViewById(R.id.btnToolbarBack);
        btnRefresh = findViewById(R.id.btnToolbarRefresh);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        // A missing title leaves the toolbar text empty.
        toolbarTitle.setText(title);
        btnRefresh.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                loadPDF();
            }
        });
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                finish();
            }
        });

    }


    private void initInstance(){
        pdfViewPagerLayout = findViewById(R.id.pdfViewPagerLayout);


    }


    @Override
    public void onSuccess(String url, String destinationPath) {
        DialogUtils.dismissProgressDialog();
        if(adapter != null){
            adapter.close();
        }
        // The adapter opens the downloaded file by the name FileUtil extracts from the URL. The
        // previous adapter was closed just above.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);

        // Clears the earlier pager so that, after a refresh, only the newest one is in the layout.
        pdfViewPagerLayout.removeAllViewsInLayout();
        pdfViewPagerLayout.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFailure(Exception e) {
        // The error is logged and shown, but the activity stays open so the user can retry with
        // refresh.
        e.printStackTrace();
        Crashlytics.logException(e);
        DialogUtils.dismissProgressDialog();
        DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
    }

    /**
     * Download progress is not reported; only the progress dialog signals that loading is under
     * way.
     */
    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter != null){
            adapter.close();
        }
    }



}
