/*
 * Holds one list answer: Gson fills the notices and the page of corpus packages from the JSON
 * fields of the same names, and each Notice carries a title and a body.
 */
package com.sq.dingdongcorpus.bean;

import java.util.List;

/** A page of corpus packages, with the home screen's notices. */
public class HomeData {
    private List<Notice> notice;
    /**
     * Gson leaves a list null when its JSON field is absent.
     */
    private List<HomeDataList> list;

    public List<Notice> getNotice() {
        return notice;
    }

    public List<HomeDataList> getList() {
        return list;
    }

    public static class Notice {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
