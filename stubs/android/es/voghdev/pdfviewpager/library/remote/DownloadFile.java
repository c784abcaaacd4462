// Stand-in replacement for es.voghdev.pdfviewpager.library.remote.DownloadFile: only the members this app calls.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {
    /** 下载结果，都在主线程回调 */
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
