package com.valtavia.wxl.nanmusic.info;

import java.util.List;

/**
 * The answer to a choice or true/false question (types 2 and 13): true_answer holds option labels.
 */
public class AnswerInfo3 {

    private int is_true;
    private List<String> true_answer;
    private List<MyAnswerBean> my_answer;
    private TopicInfo.TopicInfoBean topicInfo;

    public int getIs_true() { return is_true; }
    public List<String> getTrue_answer() { return true_answer; }
    public List<MyAnswerBean> getMy_answer() { return my_answer; }
    public TopicInfo.TopicInfoBean getTopicInfo() { return topicInfo; }

    /** One answer the user gave; AnswerInfo1, AnswerInfo2 and ReviewInfo3 use it too. */
    public static class MyAnswerBean {
        private String answer;

        public String getAnswer() { return answer; }
    }
}
