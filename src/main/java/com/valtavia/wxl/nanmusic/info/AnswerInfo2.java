package com.valtavia.wxl.nanmusic.info;

import java.util.List;

/**
 * The answer to a two-note staff question (type 8): one list of notes per cell. The screen also uses
 * an empty AnswerInfo2() when nothing is answered yet, so every field may be null.
 */
public class AnswerInfo2 {

    private int is_true;
    private List<List<String>> true_answer;
    private List<List<AnswerInfo3.MyAnswerBean>> my_answer;
    private TopicInfo.TopicInfoBean topicInfo;

    public int getIs_true() { return is_true; }
    public List<List<String>> getTrue_answer() { return true_answer; }
    public List<List<AnswerInfo3.MyAnswerBean>> getMy_answer() { return my_answer; }
    public TopicInfo.TopicInfoBean getTopicInfo() { return topicInfo; }
}
