/*
 * Mutable record of one archive download: its url, total and downloaded lengths, cancel and
 * failure flags with a message, and one of the three STATE_ constants.
 */
package com.bellalia.qa.archive.download;

public class ArchiveTaskInfo {
    public static final int STATE_NOT_DOWNLOAD = 1;
    public static final int STATE_IN_DOWNLOADIN= 2;
    public static final int STATE_DOWNLOAD_OK = 3;
    
    //下载进度信息
    public String url;
    public int totalLength;
    public int downLength;
    public boolean canceled;
    public boolean failed;
    public String failMsg;
    //状态
    public int state;
    public ArchiveTaskInfo(int state) {
        this.state = state;
    }
    
    
}
