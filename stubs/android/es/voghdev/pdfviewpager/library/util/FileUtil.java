// Stand-in replacement for es.voghdev.pdfviewpager.library.util.FileUtil: only the members this app calls.
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {
    /** 取 URL 最后一段作文件名 */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
