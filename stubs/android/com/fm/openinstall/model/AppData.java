package com.fm.openinstall.model;

/** Stand-in for the OpenInstall SDK (an attribution service): what a wake-up carries. */
public class AppData {
    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    /** the parameters the link carried, as JSON */
    public String getData() {
        return data;
    }
}
