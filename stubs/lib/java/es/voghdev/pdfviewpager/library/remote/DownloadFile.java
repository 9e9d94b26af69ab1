// Stand-in for the unserved library es.voghdev.pdfviewpager: downloads a file and reports how it went.
package es.voghdev.pdfviewpager.library.remote;

/**
 * Downloads a URL to a local file.
 */
public interface DownloadFile {

    /** Starts downloading url into the file at destinationPath. */
    void download(String url, String destinationPath);

    /** Told, on the main thread, how a download goes. */
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
