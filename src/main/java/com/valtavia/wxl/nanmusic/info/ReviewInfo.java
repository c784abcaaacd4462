/*
 * Holds one reviewed item as a tree of plain mutable holders: the top level keeps a score, a
 * collection flag, a num value, the topic data and the answer data, and the two nested classes
 * group the topic's parts and the answers. No method derives or checks anything; getters return
 * what was last set, unset references read as null and unset ints as 0.
 */
package com.valtavia.wxl.nanmusic.info;

import java.util.ArrayList;
import java.util.List;

public class ReviewInfo {

    /**
     * Typed with a nested class of TopicInfo, so this holder shares that type with the other
     * review holders instead of defining its own.
     */
    private TopicInfo.NumBean num;
    private AnswerDataBean answer_data;
    /**
     * Separate from the is_collection inside TopicDataBean; setting one never changes the other,
     * so readers must choose which level they mean.
     */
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
     * Pairs the true_answer strings with the given my_answer entries; nothing here compares them,
     * so is_true is stored exactly as passed and is not kept in step with either list.
     */
    public static class AnswerDataBean {

        private int is_true;
        private List<String> true_answer;
        private List<MyAnswerBean> my_answer;

        public int getIs_true() {
            return is_true;
        }

        public void setIs_true(int is_true) {
            this.is_true = is_true;
        }

        public List<String> getTrue_answer() {
            // Returns the stored list itself, not a copy, so edits made through it change this
            // object.
            return true_answer;
        }

        public void setTrue_answer(List<String> true_answer) {
            this.true_answer = true_answer;
        }

        public List<MyAnswerBean> getMy_answer() {
            return my_answer;
        }

        public void setMy_answer(List<MyAnswerBean> my_answer) {
            this.my_answer = my_answer;
        }

        /**
         * One entry of my_answer, holding its answer text and an int status, neither checked;
         * answer stays null and status 0 until set.
         */
        public static class MyAnswerBean {

            private String answer;
            private int status;

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }

    /**
     * Declares its lists as ArrayList rather than List, so the setters accept only that class or a
     * subclass.
     */
    public static class TopicDataBean {

        private int is_collection;
        private TopicInfo.TopicInfoBean topic_info;
        private TopicInfo.IsMusicBean is_music;
        private ArrayList<TopicInfo.TopicTitleBean> topic_title;
        private ArrayList<TopicInfo.OptionBean> option;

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

        public ArrayList<TopicInfo.TopicTitleBean> getTopic_title() {
            return topic_title;
        }

        public void setTopic_title(ArrayList<TopicInfo.TopicTitleBean> topic_title) {
            this.topic_title = topic_title;
        }

        public ArrayList<TopicInfo.OptionBean> getOption() {
            return option;
        }

        public void setOption(ArrayList<TopicInfo.OptionBean> option) {
            this.option = option;
        }

    }
}
