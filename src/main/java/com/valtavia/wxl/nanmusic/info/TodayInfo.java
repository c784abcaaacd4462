/*
 * Holds four day topics, each a DayTopic1Bean carrying an is_end int and a unique_id int. The
 * accessors only store and return values; an unset topic reads as null and unset ints as 0.
 */
package com.valtavia.wxl.nanmusic.info;

public class TodayInfo {

    /**
     * All four slots use the DayTopic1Bean type, so one instance set into several slots is shared
     * and a change to it shows in each.
     */
    private DayTopic1Bean day_topic1;
    private DayTopic1Bean day_topic2;
    private DayTopic1Bean day_topic3;
    private DayTopic1Bean day_topic4;

    public DayTopic1Bean getDay_topic1() {
        return day_topic1;
    }

    public void setDay_topic1(DayTopic1Bean day_topic1) {
        this.day_topic1 = day_topic1;
    }

    public DayTopic1Bean getDay_topic2() {
        return day_topic2;
    }

    public void setDay_topic2(DayTopic1Bean day_topic2) {
        this.day_topic2 = day_topic2;
    }

    public DayTopic1Bean getDay_topic3() {
        return day_topic3;
    }

    public void setDay_topic3(DayTopic1Bean day_topic3) {
        this.day_topic3 = day_topic3;
    }

    public DayTopic1Bean getDay_topic4() {
        return day_topic4;
    }

    public void setDay_topic4(DayTopic1Bean day_topic4) {
        this.day_topic4 = day_topic4;
    }

    public static class DayTopic1Bean {

        private int is_end;
        private int unique_id;

        public int getIs_end() {
            return is_end;
        }

        public void setIs_end(int is_end) {
            this.is_end = is_end;
        }

        public int getUnique_id() {
            return unique_id;
        }

        public void setUnique_id(int unique_id) {
            this.unique_id = unique_id;
        }
    }
}
