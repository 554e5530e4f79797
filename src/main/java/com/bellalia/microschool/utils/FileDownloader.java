/*
 * Process-wide singleton that maps URLs to files in the app's external files directory. It keeps
 * one FileDownloadTaskInfo per URL in a synchronized map and runs FileDownloadTask instances on a
 * fixed pool. startDownload registers the info and submits a task. That task and cancelDownload
 * then change the same info object and post DownloadChangeEvent. For a URL not in the map, getInfo
 * builds a fresh, unstored info whose state depends on whether the file exists. File names are the
 * URL's MD5 plus an optional suffix.
 */
package com.bellalia.microschool.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.imsdk.ImSdk;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
    /**
     * Not final, so it can be reassigned. getDownloadFile and getTempFile read it, while
     * getOldDownloadFile always uses the fixed folder.
     */
    public static  String ARCHIVE_DIR = "archive";
    public static final String ARCHIVE_DIR_NOT_USERFORDER = "archive";

    private static FileDownloader instance;

    /**
     * Keyed by URL alone, so the suffix plays no part in lookup. Each get or put is atomic, but
     * getInfo's check followed by get is two separate calls.
     */
    private Map<String, FileDownloadTaskInfo> taskInfoMap = Collections.synchronizedMap(new HashMap<String, FileDownloadTaskInfo>());
    private Context mContext;
    private ExecutorService taskPool;

    private FileDownloader(){
        mContext = ImSdk.getInstance().context;
        // At most five downloads run at once; further tasks wait in the queue.
        taskPool = Executors.newFixedThreadPool(5);
    }

    /**
     * Lazy and synchronized. The first call reads its context from ImSdk.
     */
    public synchronized static FileDownloader getInstance(){
        if(instance == null){
            instance = new FileDownloader();
        }
        return instance;
    }

    public static class DownloadChangeEvent{
        public DownloadChangeEvent(String url){
            this.url=url;
        }
        public String url;
    }

    /**
     * Forgets every record. Later getInfo calls rebuild state from whether the file exists.
     */
    public void clearTaskInfo(){
        if(taskInfoMap!=null) {
            taskInfoMap.clear();
        }
    }

    /**
     * Prefers a file already present in the fixed folder. Otherwise it builds the path under
     * ARCHIVE_DIR; for example, hash H with suffix "pdf" gives H.pdf, and an empty suffix gives H.
     */
    public File getDownloadFile(String url,String suffix){
        File file = getOldDownloadFile(url,suffix);
        if(file==null||!file.exists()) {
            File dir = mContext.getExternalFilesDir(ARCHIVE_DIR);
            String fileName = makeFileKey(url);
            if(!TextUtils.isEmpty(suffix)) {
                fileName+="."+suffix;
            }
            file = new File(dir, fileName);
        }
        return file;
    }


    public File getOldDownloadFile(String url,String suffix){
        File dir = mContext.getExternalFilesDir(ARCHIVE_DIR_NOT_USERFORDER);
        String fileName = makeFileKey(url);
        if(!TextUtils.isEmpty(suffix)) {
            fileName+="."+suffix;
        }
        return new File(dir,fileName);
    }


    /**
     * The suffix is ignored, so both suffixes of one URL share the temp file H.temp.
     */
    public File getTempFile(String url,String suffix){
        File dir = mContext.getExternalFilesDir(ARCHIVE_DIR);
        return new File(dir,makeFileKey(url)+".temp");
    }

    private String makeFileKey(String url){
        return Md5Util.toMD5(url);
    }

    // States: 1 not started, 2 started, 3 finished
    public FileDownloadTaskInfo getInfo(String url,String suffix) {
        FileDownloadTaskInfo info = null;
        // A null or empty URL gets a not-started info that is never stored.
        if(TextUtils.isEmpty(url)){
            info = new FileDownloadTaskInfo(1);

        }else if(taskInfoMap.get(url)!=null){
            info = taskInfoMap.get(url);
        }else{
            // A URL with no task yet reports finished if its file exists, so earlier downloads
            // show as done.
            File f=  getDownloadFile(url,suffix);

            if(f.exists()){
                info = new FileDownloadTaskInfo(3);
            }else{
                info = new FileDownloadTaskInfo(1);
            }
        }
        return info;
    }



    public void startDownload(String url,String suffix) {
        // Without mounted external storage, it shows a toast and registers nothing.
        boolean hasSD = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if(!hasSD){
            UIHelper.ToastMessage(mContext,"SD卡不能使用.无法下载");
          return;
        }
        FileDownloadTaskInfo taskInfo = getInfo(url,suffix);
        // Only a not-started entry starts, so repeated calls while running or finished do nothing.
        // Failure and cancel reset the state to 1, which allows a restart.
        if(taskInfo.state==1){
            taskInfo.state = 2;
            taskInfo.canceled = false;
            taskInfo.url = url;
            FileDownloadTask mTask= new FileDownloadTask(url,suffix);
            // Set before submit so that the task's first check finds itself registered.
            taskInfo.mTask = mTask;

            taskInfoMap.put(url,taskInfo);
            taskPool.submit(mTask);
        }
    }

    /**
     * Only sets the flag; the running task notices it at its next check and stops. URLs not in the
     * map are ignored.
     */
    public void cancelDownload(String url){
        FileDownloadTaskInfo taskInfo = taskInfoMap.get(url);
        if(taskInfo!=null){
            taskInfo.canceled = true;
            taskInfo.state = 1;
            EventBus.getDefault().post(new DownloadChangeEvent(url));
        }
    }

}
