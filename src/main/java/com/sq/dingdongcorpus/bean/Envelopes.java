package com.sq.dingdongcorpus.bean;

/** A red envelope paid out: its amount in yuan. */
public class Envelopes {
    private String money;

    public String getMoney() {
        return money;
    }
}
