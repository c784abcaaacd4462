/*
 * Callback that hands back one int flag and five string values.
 */
package com.valtavia.wxl.nanmusic.base;

public interface OnBackTextListener {
    void get(int has ,String waiget,String lever,String date,String number,String price);
}
