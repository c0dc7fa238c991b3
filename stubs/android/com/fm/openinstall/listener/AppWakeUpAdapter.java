package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/** Stand-in for the OpenInstall SDK (an attribution service): told of a wake-up. */
public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
