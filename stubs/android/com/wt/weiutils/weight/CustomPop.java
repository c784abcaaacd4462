// Stand-in replacement for com.wt.weiutils.weight.CustomPop: only the members this app calls (permission request codes).
package com.wt.weiutils.weight;

public class CustomPop {
    public static final int CAMERA_PERMISSION_CODE = 101;
    public static final int PHOTO_PERMISSION_CODE = 102;
}
