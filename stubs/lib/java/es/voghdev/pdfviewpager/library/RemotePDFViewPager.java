// Stand-in for the unserved library es.voghdev.pdfviewpager: a ViewPager that first downloads the PDF it will show.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;

/**
 * A {@link ViewPager} for the pages of a remote PDF. Creating it starts the download of the URL
 * into the cache directory, under the file name taken from the URL
 * ({@link FileUtil#extractFileNameFromURL(String)}); the listener hears about it on the main
 * thread and then sets a {@link es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter} for that
 * file name.
 */
public class RemotePDFViewPager extends ViewPager {

    public RemotePDFViewPager(Context context, String pdfUrl, DownloadFile.Listener listener) {
        super(context);
        File destination = new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(pdfUrl));
        new DownloadFileUrlConnectionImpl(listener).download(pdfUrl, destination.getAbsolutePath());
    }
}
