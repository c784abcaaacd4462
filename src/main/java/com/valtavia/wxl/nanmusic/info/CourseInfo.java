package com.valtavia.wxl.nanmusic.info;

import java.util.ArrayList;

/**
 * COURSE_LIST_URL: a page of courses and the user's VIP state (key userInfo).
 */
public class CourseInfo {

    private UserInfoBean userInfo;
    private ArrayList<CourseBean> course;

    public UserInfoBean getUserInfo() { return userInfo; }
    public ArrayList<CourseBean> getCourse() { return course; }

    public static class UserInfoBean {
        private int is_vip;

        public int getIs_vip() { return is_vip; }
    }

    /** admin_id is set locally to userInfo.is_vip and read by the adapter as "is VIP". */
    public static class CourseBean {
        private int id;
        private int admin_id;
        private int star;
        private String price;
        private String vip_price;
        private String mark_number;
        private String title;
        private String x_icon_path;

        public int getId() { return id; }
        public int getAdmin_id() { return admin_id; }
        public void setAdmin_id(int admin_id) { this.admin_id = admin_id; }
        public int getStar() { return star; }
        public String getPrice() { return price; }
        public String getVip_price() { return vip_price; }
        public String getMark_number() { return mark_number; }
        public String getTitle() { return title; }
        public String getX_icon_path() { return x_icon_path; }
    }
}
