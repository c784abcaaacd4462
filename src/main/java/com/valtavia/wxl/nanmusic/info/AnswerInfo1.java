package com.valtavia.wxl.nanmusic.info;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a blank or staff question (answer_data, or the SUBMIT_ANSWER_URL reply).
 * true_answer has one entry per blank or cell: "", "id" or "id,code" for notation.
 */
public class AnswerInfo1 {

    private int is_true;
    private ArrayList<String> true_answer;
    private List<AnswerInfo3.MyAnswerBean> my_answer;
    private TopicInfo.TopicInfoBean topicInfo;

    public int getIs_true() { return is_true; }
    public ArrayList<String> getTrue_answer() { return true_answer; }
    public List<AnswerInfo3.MyAnswerBean> getMy_answer() { return my_answer; }
    public TopicInfo.TopicInfoBean getTopicInfo() { return topicInfo; }
}
