package com.sq.dingdongcorpus.bean;

/** One task of a package in a list, with its rating in stars. */
public class HomeDataListInfo {
    private String title;
    private float qualified_success;

    public String getTitle() {
        return title;
    }

    public float getQualified_success() {
        return qualified_success;
    }
}
