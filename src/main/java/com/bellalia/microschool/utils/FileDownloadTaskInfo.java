package com.bellalia.microschool.utils;

/** The download state of one file URL: 1 idle, 2 running, 3 done. */
public class FileDownloadTaskInfo {
    public int state;
    public boolean canceled;
    public String url;
    public FileDownloadTask mTask;
    public int downLength;
    public int totalLength;
    public boolean failed;
    public String failMsg;

    public FileDownloadTaskInfo(int state) {
        this.state = state;
    }
}
