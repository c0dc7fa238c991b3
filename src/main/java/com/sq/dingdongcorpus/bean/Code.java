package com.sq.dingdongcorpus.bean;

/** The answer to an SMS code request; the code itself goes to the phone only. */
public class Code {
}
