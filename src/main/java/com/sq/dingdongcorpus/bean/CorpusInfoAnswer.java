package com.sq.dingdongcorpus.bean;

/** The answer to an uploaded recording. */
public class CorpusInfoAnswer {

    public static class DataList {
    }
}
