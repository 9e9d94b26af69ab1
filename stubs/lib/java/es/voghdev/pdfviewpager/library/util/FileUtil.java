// Stand-in for the unserved library es.voghdev.pdfviewpager: file name helper for downloaded PDFs.
package es.voghdev.pdfviewpager.library.util;

/**
 * File helpers of the PDF pager.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The last path segment of the URL, without query or fragment, e.g. "doc.pdf" for
     * "https://host/files/doc.pdf?x=1".
     */
    public static String extractFileNameFromURL(String url) {
        String path = url;
        int end = path.length();
        int queryStart = path.indexOf('?');
        if (queryStart >= 0) {
            end = queryStart;
        }
        int fragmentStart = path.indexOf('#');
        if (fragmentStart >= 0 && fragmentStart < end) {
            end = fragmentStart;
        }
        path = path.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
