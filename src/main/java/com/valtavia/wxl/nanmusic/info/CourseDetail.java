/*
 * Gson model of the course detail reply. It holds the course info, the user's VIP flag, the study,
 * comment and collection flags, and two lists: catalog chapters with their lessons, and comments.
 * Fields keep Gson defaults when a key is missing, so objects and lists can be null and ints 0.
 * Only isStudy and each chapter's level have setters, so after parsing a screen can change just
 * those two values.
 */
package com.valtavia.wxl.nanmusic.info;

import java.util.ArrayList;
import java.util.List;

/**
 * COURSE_DETAIL_URL: the course, the user's VIP state, its catalog and comments (paged).
 * isComment is 0 when the user has not reviewed the course, otherwise the id of the user's comment.
 */
public class CourseDetail {

    private CourseInfoBean courseInfo;
    private UserinfoBean userinfo;
    /**
     * Can be rewritten after parsing through setIsStudy. The getter then returns the new value,
     * not the one sent by the server.
     */
    private int isStudy;
    private int isComment;
    private int iscollection;
    /**
     * Null when the reply has no courseCatalog key, so check for null before iterating.
     */
    private ArrayList<CourseCatalogBean> courseCatalog;
    private ArrayList<CourseCommentBean> courseComment;

    public CourseInfoBean getCourseInfo() { return courseInfo; }
    public UserinfoBean getUserinfo() { return userinfo; }
    public int getIsStudy() { return isStudy; }
    public void setIsStudy(int isStudy) { this.isStudy = isStudy; }
    public int getIsComment() { return isComment; }
    public int getIscollection() { return iscollection; }
    public ArrayList<CourseCatalogBean> getCourseCatalog() { return courseCatalog; }
    public ArrayList<CourseCommentBean> getCourseComment() { return courseComment; }

    public static class CourseInfoBean {
        private String category_name;
        private String title;
        /**
         * Counts and prices arrive as strings. Formatting them with a DecimalFormat such as
         * getDf() means parsing them to a number first.
         */
        private String num_people;
        private String price;
        private String vip_price;
        private int star;
        private String mark_number;
        private String x_icon_path;
        private String brief;

        public String getCategory_name() { return category_name; }
        public String getTitle() { return title; }
        public String getNum_people() { return num_people; }
        public String getPrice() { return price; }
        public String getVip_price() { return vip_price; }
        public int getStar() { return star; }
        public String getMark_number() { return mark_number; }
        public String getX_icon_path() { return x_icon_path; }
        public String getBrief() { return brief; }
    }

    /**
     * Only is_vip is mapped here, so Gson ignores any other keys in the userinfo object.
     */
    public static class UserinfoBean {
        private int is_vip;

        public int getIs_vip() { return is_vip; }
    }

    /** A chapter; second (its lessons) may be null. level is set locally to isStudy. */
    public static class CourseCatalogBean {
        private String title;
        /**
         * Stays 0 after parsing unless the reply carries a level key, and setLevel changes it
         * later.
         */
        private int level;
        private List<SecondBean> second;

        public String getTitle() { return title; }
        public int getLevel() { return level; }
        public void setLevel(int level) { this.level = level; }
        public List<SecondBean> getSecond() { return second; }

        public static class SecondBean {
            private int id;
            private int course_id;
            private String title;
            private int is_lock;

            public int getId() { return id; }
            public int getCourse_id() { return course_id; }
            public String getTitle() { return title; }
            public int getIs_lock() { return is_lock; }
        }
    }

    public static class CourseCommentBean {
        private String icon_path;
        private String content;
        private String username;
        private String create_time;

        public String getIcon_path() { return icon_path; }
        public String getContent() { return content; }
        public String getUsername() { return username; }
        public String getCreate_time() { return create_time; }
    }
}
