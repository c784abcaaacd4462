package com.valtavia.wxl.nanmusic.info;

import java.util.ArrayList;

/**
 * One question of FREE_TOPIC_URL (also topic_data of TOPIC_REVIEW_URL). The reply's answer_data is
 * read raw by the screen ("[]" when unanswered), so it has no field here. is_music is null without music.
 */
public class TopicInfo {

    private int score;
    private int is_collection;
    private int unique_id;
    /** Seconds left for the timed modes. */
    private int time;
    private NumBean num;
    private JumpBean jump;
    private IsMusicBean is_music;
    private TopicInfoBean topic_info;
    private ArrayList<OptionBean> option;
    private ArrayList<TopicTitleBean> topic_title;

    public int getScore() { return score; }
    public int getIs_collection() { return is_collection; }
    public int getUnique_id() { return unique_id; }
    public int getTime() { return time; }
    public NumBean getNum() { return num; }
    public JumpBean getJump() { return jump; }
    public IsMusicBean getIs_music() { return is_music; }
    public TopicInfoBean getTopic_info() { return topic_info; }
    public ArrayList<OptionBean> getOption() { return option; }
    public ArrayList<TopicTitleBean> getTopic_title() { return topic_title; }

    /** Position of the question in its set (now is 1-based). */
    public static class NumBean {
        private int now;
        private int total;

        public int getNow() { return now; }
        public int getTotal() { return total; }
    }

    /** Ids of the next and previous questions; "" or "0" = none. */
    public static class JumpBean {
        private String next_id;
        private String last_id;

        public String getNext_id() { return next_id; }
        public String getLast_id() { return last_id; }
    }

    /** The audio of a listening question and how often it may be replayed. */
    public static class IsMusicBean {
        private String path;
        private int number;

        public String getPath() { return path; }
        public int getNumber() { return number; }
    }

    /**
     * topic_type_id: 1 text blank, 2 choice, 3 small notation, 6 one-note staff, 8 two-note staff,
     * 12 big notation, 13 true/false. choice_type 2 = several answers; puhao is the clef 1-4.
     */
    public static class TopicInfoBean {
        private int id;
        private int topic_type_id;
        private int choice_type;
        private int lattice_number;
        private int puhao;
        private String analysis;

        public int getId() { return id; }
        public int getTopic_type_id() { return topic_type_id; }
        public int getChoice_type() { return choice_type; }
        public int getLattice_number() { return lattice_number; }
        public int getPuhao() { return puhao; }
        public String getAnalysis() { return analysis; }
    }

    /**
     * A choice. topic_id is not an id here: the screen marks the option with it
     * (0 none, 1 right, 2 picked wrong, 3 picked). optionInfo may be null.
     */
    public static class OptionBean {
        private String label;
        private int topic_id;
        private int xs;
        private OptionInfoBean optionInfo;

        public String getLabel() { return label; }
        public int getTopic_id() { return topic_id; }
        public void setTopic_id(int topic_id) { this.topic_id = topic_id; }
        public int getXs() { return xs; }
        public void setXs(int xs) { this.xs = xs; }
        public OptionInfoBean getOptionInfo() { return optionInfo; }

        /** type 1 text, 2 image (content is its URL). */
        public static class OptionInfoBean {
            private int type;
            private String content;
            private String icon_path;

            public int getType() { return type; }
            public String getContent() { return content; }
            public String getIcon_path() { return icon_path; }
        }
    }

    /**
     * A piece of the question text. type: 1 text, 2 a blank, 3 text (stype 1) or image URL (stype 2)
     * in content, 4 image URL in path, 6 the bundled image img/&lt;id&gt;.png.
     */
    public static class TopicTitleBean {
        private int type;
        private String content;
        private int stype;
        private int id;
        private String path;

        public int getType() { return type; }
        public String getContent() { return content; }
        public int getStype() { return stype; }
        public int getId() { return id; }
        public String getPath() { return path; }
    }
}
