/*
 * Holds the name of the app's custom bridge permission as a constant.
 */
package com.valtavia.wxl.nanmusic;

public final class Manifest {
    public static final class permission {
        public static final String bridge = "com.valtavia.wxl.nanmusic.andpermission.bridge";
    }
}
