package com.valtavia.wxl.nanmusic.info;

import com.google.gson.annotations.SerializedName;

/**
 * USER_INFO_URL: the signed-in user's profile. myclass is null when the user has no class.
 */
public class UserInfo {

    private String username;
    private String head_icon_path;
    /** The upload id of the avatar, sent back on edit. */
    private String head_icon;
    private String sex;
    private String birthday;
    private String address;
    private String mobile;
    private String kf_mobile;
    private String qq_openid;
    private String wx_openid;
    private String wb_openid;
    private int is_vip;
    private int is_checkin;
    private String check_total;
    /** 0 none, 1 approved, 2 pending, 3 refused. */
    private int teacher_status;
    private MyclassBean myclass;

    public String getUsername() { return username; }
    public String getHead_icon_path() { return head_icon_path; }
    public String getHead_icon() { return head_icon; }
    public String getSex() { return sex; }
    public String getBirthday() { return birthday; }
    public String getAddress() { return address; }
    public String getMobile() { return mobile; }
    public String getKf_mobile() { return kf_mobile; }
    public String getQq_openid() { return qq_openid; }
    public String getWx_openid() { return wx_openid; }
    public String getWb_openid() { return wb_openid; }
    public int getIs_vip() { return is_vip; }
    public int getIs_checkin() { return is_checkin; }
    public String getCheck_total() { return check_total; }
    public int getTeacher_status() { return teacher_status; }
    public MyclassBean getMyclass() { return myclass; }

    /** The user's class; also the whole reply of GET_CLASS_URL. statusX: 1 pending, 2 approved. */
    public static class MyclassBean {
        @SerializedName("status")
        private int statusX;
        private String class_number;

        public int getStatusX() { return statusX; }
        public String getClass_number() { return class_number; }
    }
}
