// Stand-in for the unserved library es.voghdev.pdfviewpager: pager adapter with one rendered image per PDF page.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows each page of a local PDF as an image, rendered with {@link PdfRenderer}. Where the
 * renderer is not available the pages are counted from the file's page objects and each is shown
 * as a blank sheet labelled with its number. A relative path is taken from the cache directory,
 * where {@link es.voghdev.pdfviewpager.library.RemotePDFViewPager} saves its downloads.
 */
public class PDFPagerAdapter extends PagerAdapter {

    private static final String TAG = "PDFPagerAdapter";
    /** Page objects of a PDF ("/Type /Pages" is the page tree, not a page). */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    /** Rendered pixels per PDF point. */
    private static final int RENDER_SCALE = 2;
    /** Size of a stand-in sheet: A4 in points. */
    private static final int SHEET_WIDTH = 595;
    private static final int SHEET_HEIGHT = 842;

    private final Context context;
    private final File pdfFile;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer renderer;
    private int pageCount;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        File file = new File(pdfPath);
        pdfFile = file.isAbsolute() ? file : new File(context.getCacheDir(), pdfPath);
        openRenderer();
        // Unlike the library's adapter, which shows no pages when PdfRenderer cannot open the
        // file, this stub counts the file's page objects and shows a labelled blank sheet for each
        // of them.
        if (renderer == null) {
            pageCount = countPageObjects(pdfFile);
        }
    }

    private void openRenderer() {
        try {
            fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fileDescriptor);
            pageCount = renderer.getPageCount();
            if (pageCount <= 0) {
                throw new IOException("The renderer found no pages in " + pdfFile);
            }
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "PdfRenderer cannot show " + pdfFile + ", showing stand-in pages", e);
            close();
        }
    }

    private static int countPageObjects(File file) {
        try (InputStream input = new FileInputStream(file)) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }
            Matcher matcher = PAGE_OBJECT.matcher(new String(content.toByteArray(), StandardCharsets.ISO_8859_1));
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            return count;
        } catch (IOException e) {
            Log.e(TAG, "Cannot read " + file, e);
            return 0;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String label = (position + 1) + " / " + pageCount;
        Bitmap page = renderer != null ? renderPage(position) : null;
        if (page == null) {
            page = drawStandInPage(label);
        }
        // The library's PDFPagerAdapter makes each page zoomable; this stub shows a plain image at
        // a fixed scale with no zoom.
        ImageView pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageView.setImageBitmap(page);
        pageView.setContentDescription(label);
        container.addView(pageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private Bitmap renderPage(int position) {
        try (PdfRenderer.Page page = renderer.openPage(position)) {
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * RENDER_SCALE, page.getHeight() * RENDER_SCALE,
                    Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "Cannot render page " + (position + 1) + " of " + pdfFile, e);
            return null;
        }
    }

    private static Bitmap drawStandInPage(String label) {
        Bitmap bitmap = Bitmap.createBitmap(SHEET_WIDTH, SHEET_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint border = new Paint();
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
        border.setColor(Color.LTGRAY);
        canvas.drawRect(1, 1, SHEET_WIDTH - 1, SHEET_HEIGHT - 1, border);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.DKGRAY);
        text.setTextSize(36);
        text.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, SHEET_WIDTH / 2f, SHEET_HEIGHT / 2f, text);
        return bitmap;
    }

    /** Releases the opened PDF. */
    public void close() {
        if (renderer != null) {
            try {
                renderer.close();
            } catch (Exception e) {
                Log.w(TAG, "Cannot close the renderer", e);
            }
            renderer = null;
        }
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                Log.w(TAG, "Cannot close " + pdfFile, e);
            }
            fileDescriptor = null;
        }
    }
}
