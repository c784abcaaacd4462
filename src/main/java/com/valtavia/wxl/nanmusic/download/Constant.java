/*
 * Deletes a file given by name under the external-storage folder FILE_PATH. Returns true only if
 * the path exists, is a regular file and delete succeeds; a SecurityException thrown by delete is
 * printed and leaves the result false.
 */
package com.valtavia.wxl.nanmusic.download;

import android.os.Environment;

import java.io.File;

public class Constant {


    /**
     * Ends with a slash, so deleteFile appends the bare name straight to it, e.g. "a.mp3" becomes
     * FILE_PATH + "a.mp3".
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nanchang/";
    public static boolean deleteFile(String file) {
        boolean result = false;
        SecurityManager checker = new SecurityManager();

        File myFile = new File(FILE_PATH+file);
        if (myFile.exists()) {
            checker.checkDelete(myFile.toString());
            // A directory at that path is left in place and the method returns false.
            if (myFile.isFile()) {
                try {
                    result = myFile.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
