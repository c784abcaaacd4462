/*
 * Holds one reviewed item with a score, a collection flag, a num value, topic data and a nested
 * answer holder that, unlike the one in ReviewInfo, also carries a jump value. All methods are
 * plain accessors: setters replace the stored reference or int and getters return it unchanged, so
 * nothing is validated and unset references read as null.
 */
package com.valtavia.wxl.nanmusic.info;

import java.util.ArrayList;
import java.util.List;

public class ReviewInfo3 {

    private TopicInfo.NumBean num;
    /**
     * Uses the nested AnswerDataBean below, so ReviewInfo.AnswerDataBean instances do not fit here
     * even though most fields match.
     */
    private AnswerDataBean answer_data;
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

    public AnswerDataBean getAnswer_data() {
        return answer_data;
    }

    public void setAnswer_data(AnswerDataBean answer_data) {
        this.answer_data = answer_data;
    }


    /**
     * Reuses AnswerInfo3.MyAnswerBean for my_answer rather than a nested entry class, so its
     * entries are a different type from ReviewInfo.AnswerDataBean.MyAnswerBean.
     */
    public static class AnswerDataBean {

        private int is_true;
        /**
         * Typed from TopicInfo and null until setJump runs; no other field here reads or depends
         * on it.
         */
        private TopicInfo.JumpBean jump;
        private List<AnswerInfo3.MyAnswerBean> my_answer;
        private List<String> true_answer;

        public int getIs_true() {
            return is_true;
        }

        public void setIs_true(int is_true) {
            this.is_true = is_true;
        }

        public List<String> getTrue_answer() {
            return true_answer;
        }

        public void setTrue_answer(List<String> true_answer) {
            this.true_answer = true_answer;
        }

        public List<AnswerInfo3.MyAnswerBean> getMy_answer() {
            return my_answer;
        }

        public void setMy_answer(List<AnswerInfo3.MyAnswerBean> my_answer) {
            // Keeps the passed list reference, so the caller and this holder share one list
            // afterwards.
            this.my_answer = my_answer;
        }

        public TopicInfo.JumpBean getJump() {
            return jump;
        }

        public void setJump(TopicInfo.JumpBean jump) {
            this.jump = jump;
        }

    }

    /**
     * Same shape as the other topic holders, yet its own type, so copying between them means
     * moving each field.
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
