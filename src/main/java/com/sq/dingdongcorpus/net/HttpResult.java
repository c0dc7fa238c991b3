package com.sq.dingdongcorpus.net;

/**
 * The server's envelope around every answer: code 1 is success, -13 a disabled account, other
 * codes a refusal whose msg is shown to the user.
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
