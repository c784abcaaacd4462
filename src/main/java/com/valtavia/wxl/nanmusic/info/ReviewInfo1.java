/*
 * Holds one reviewed item with the same top-level fields as the other review holders, but keeps
 * its answer data as an AnswerInfo1 instead of a nested class. Every method is a plain getter or
 * setter over a stored int or reference, so nothing is derived or checked and unset references
 * read as null.
 */
package com.valtavia.wxl.nanmusic.info;

import java.util.ArrayList;

public class ReviewInfo1 {

    private TopicInfo.NumBean num;
    /**
     * Typed as AnswerInfo1, so an instance of this holder cannot take the answer data of
     * ReviewInfo, ReviewInfo2 or ReviewInfo3, whose answer_data types differ.
     */
    private AnswerInfo1 answer_data;
    private int is_collection;
    private TopicDataBean topic_data;
    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public TopicInfo.NumBean getNum() {
        return num;
    }

    public void setNum(TopicInfo.NumBean num) {
        this.num = num;
    }

    public TopicDataBean getTopic_data() {
        return topic_data;
    }

    public void setTopic_data(TopicDataBean topic_data) {
        this.topic_data = topic_data;
    }

    public AnswerInfo1 getAnswer_data() {
        return answer_data;
    }

    public void setAnswer_data(AnswerInfo1 answer_data) {
        this.answer_data = answer_data;
    }


    /**
     * Field for field the same as ReviewInfo.TopicDataBean, yet a distinct nested type, so one
     * cannot be passed where the other is expected without copying each field.
     */
    public static class TopicDataBean {

        private int is_collection;
        private TopicInfo.TopicInfoBean topic_info;
        private TopicInfo.IsMusicBean is_music;
        private ArrayList<TopicInfo.TopicTitleBean> topic_title;
        private ArrayList<TopicInfo.OptionBean>  option;

        public int getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(int is_collection) {
            this.is_collection = is_collection;
        }

        public TopicInfo.TopicInfoBean getTopic_info() {
            return topic_info;
        }

        public void setTopic_info(TopicInfo.TopicInfoBean topic_info) {
            this.topic_info = topic_info;
        }

        public TopicInfo.IsMusicBean getIs_music() {
            return is_music;
        }

        public void setIs_music(TopicInfo.IsMusicBean is_music) {
            this.is_music = is_music;
        }

        public ArrayList<TopicInfo.TopicTitleBean>  getTopic_title() {
            return topic_title;
        }

        public void setTopic_title(ArrayList<TopicInfo.TopicTitleBean>  topic_title) {
            this.topic_title = topic_title;
        }

        public ArrayList<TopicInfo.OptionBean>  getOption() {
            return option;
        }

        public void setOption(ArrayList<TopicInfo.OptionBean>  option) {
            this.option = option;
        }

    }

}
