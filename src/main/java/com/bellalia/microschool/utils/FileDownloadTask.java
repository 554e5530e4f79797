/*
 * Downloads one URL on a pool thread into the file that FileDownloader names for that URL and
 * suffix. Progress, completion, failure and cancellation are all reported by changing the shared
 * FileDownloadTaskInfo and then posting a DownloadChangeEvent. run() reuses an existing file if
 * there is one; otherwise it streams the body into a temp file and renames it into place.
 * Cancellation is cooperative: checkTaskNotActual() throws TaskCancelledException once the info
 * belongs to another task or is flagged canceled, and run() turns that into a cancel event.
 * failFired keeps run() from posting a generic failure after a specific one was already posted.
 */
package com.bellalia.microschool.utils;

import com.bellalia.common.utils.downloader.FailReason;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask implements Runnable{
    /**
     * Also the key under which getInfo finds the shared info for this download.
     */
    private String url;
    private String suffix;
    /**
     * Set by fireFailEvent, so run() knows a failure event has already gone out.
     */
    private boolean failFired;

    public FileDownloadTask(String url, String suffix){
        this.url=url;
        this.suffix=suffix;
    }

    @Override
    public void run() {
        try {
            // Checked before any file work, so a task that was cancelled or replaced while waiting
            // in the pool only posts a cancel event.
            checkTaskNotActual();
            File file = FileDownloader.getInstance().getDownloadFile(url,suffix);
            // If the final file already exists, the network is skipped and completion is reported
            // directly.
            if(!file.exists()){
                file = tryDownloadFile();
            }
            if(file!=null&&file.exists()){
                // Checked again so that a cancel arriving after the last chunk still wins over
                // completion.
                checkTaskNotActual();
                fireCompleteEvent(file.getAbsolutePath());
            }else if(!failFired){
                fireFailEvent(FailReason.FailType.UNKNOWN,new Exception("下载失败.文件不存在"));
            }
        }catch (TaskCancelledException e){
            // Only takes effect if this task is still the registered one.
            fireCancelEvent();
            e.printStackTrace();
        }
    }

    /**
     * Returns the final file after a complete write and a successful rename; otherwise returns
     * null. Most failure paths post their own fail event first.
     */
    private File tryDownloadFile() throws TaskCancelledException{
        HttpURLConnection connection = null;
        FileOutputStream fileOut = null;
        InputStream input = null;
        File tempFile = null;
        // Stays -1 when getContentLength reports no length, which turns off the size check below.
        int total = -1;
        int current = 0;
        boolean tempFileWrittenSizeSucc = false;

        try {
            tempFile = FileDownloader.getInstance().getTempFile(url,suffix);

            if(!tempFile.getParentFile().exists()){
                boolean mkres= tempFile.getParentFile().mkdirs();
                if(!mkres){
                    fireFailEvent(FailReason.FailType.IO_ERROR,new IOException());
                    return null;
                }
            }
            final URL url_obj = new URL(url);
            connection = (HttpURLConnection)url_obj.openConnection();
            connection.setRequestProperty("User-Agent", "Snowdream Mobile");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestMethod("GET");

            // Any status other than 200 (for example 206 or 404) is posted as IO_ERROR.
            final int responseCode = connection.getResponseCode();
            if(responseCode != HttpURLConnection.HTTP_OK){
                fireFailEvent(FailReason.FailType.IO_ERROR,new IOException());
                return null;
            }

            input = url_obj.openStream();
            total = connection.getContentLength();
            current = 0;
            fileOut = new FileOutputStream(tempFile);
            if (input != null && fileOut != null) {
                final byte[] buffer = new byte[5120];
                int readLen = 0;
                // Checks for cancel before writing each chunk and posts progress after it. For
                // example, a 12000-byte body read in 5120-byte chunks reports 5120, 10240 and
                // 12000.
                while ((readLen=input.read(buffer, 0, buffer.length))>0) {
                    checkTaskNotActual();
                    fileOut.write(buffer, 0, readLen);
                    current+=readLen;
                    fireProgressEvent(current,total);
                }
                // Reached only when the read loop finished without an exception.
                tempFileWrittenSizeSucc = true;
            }

            // A known content length must match the bytes written
            if (total != -1) {
                // For example, total 12000 with 11000 bytes on disk means no rename is done and
                // null is returned.
                final long len = tempFile.length();
                if (len != total) {
                    tempFileWrittenSizeSucc = false;
                }
            }
        }catch (IOException io){
            io.printStackTrace();
            fireFailEvent(FailReason.FailType.IO_ERROR,io);
            return null;
        }catch (TaskCancelledException e){
            // Rethrown so that run() reports a cancel rather than a failure.
            throw e;
        }catch(Throwable e) {
            // Any other error, such as a runtime exception, is posted as UNKNOWN.
            fireFailEvent(FailReason.FailType.UNKNOWN,e);
            return null;
        }finally {
            // Runs on every path, including cancel. Errors while closing are only printed.
            try
            {
                if(input!=null){
                    input.close();
                }
                if(fileOut!=null){
                    fileOut.close();
                }
                if(connection!=null){
                    connection.disconnect();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        File dest = null;
        // The temp file is moved into the final location only after a complete write. If the
        // rename fails, the temp file is deleted.
        if(tempFileWrittenSizeSucc) {
            dest =  FileDownloader.getInstance().getDownloadFile(url,suffix);
            if(!tempFile.renameTo(dest)){
                tempFile.delete();
                dest =null;
            }
        }
        return dest;
    }

    /**
     * Throws when startDownload has since registered a different task for this URL, or when
     * cancelDownload has set canceled.
     */
    private void checkTaskNotActual() throws TaskCancelledException{
        FileDownloadTaskInfo taskInfo = FileDownloader.getInstance().getInfo(url,suffix);
        if(this!=taskInfo.mTask||taskInfo.canceled){
            throw new TaskCancelledException();
        }
    }

    private boolean fireProgressEvent(int current,int total){
        // Writes into the same info object that listeners read after receiving the change event.
        FileDownloadTaskInfo taskInfo = FileDownloader.getInstance().getInfo(url,suffix);
        taskInfo.downLength = current;
        taskInfo.totalLength = total;
        postChangeEvent();
        return true;
    }

    /**
     * failType is not stored. The message is null for the bare IOException instances posted above.
     * Resetting state lets startDownload run the URL again.
     */
    private void fireFailEvent(FailReason.FailType failType,final Throwable failCause){
        FileDownloadTaskInfo taskInfo = FileDownloader.getInstance().getInfo(url,suffix);
        taskInfo.failed = true;
        taskInfo.failMsg = failCause.getMessage();
        failFired = true;
        // 1: not started
        taskInfo.state = 1;
        postChangeEvent();
    }

    private void fireCancelEvent(){

        FileDownloadTaskInfo taskInfo = FileDownloader.getInstance().getInfo(url,suffix);
        // Keeps an outdated task from overwriting the info of a newer task for the same URL.
        if(this==taskInfo.mTask) {
            taskInfo.canceled = true;
            // 1: not started
            taskInfo.state = 1;
            postChangeEvent();
        }

    }

    private void fireCompleteEvent(final String filePath){
        FileDownloadTaskInfo taskInfo = FileDownloader.getInstance().getInfo(url,suffix);
        // 3: finished
        taskInfo.state = 3;
        postChangeEvent();
    }

    private void postChangeEvent(){
        // The event carries only the URL, so listeners read details through getInfo.
        EventBus.getDefault().post(new FileDownloader.DownloadChangeEvent(url));
    }


    /**
     * Used only to unwind from a cancel check back to run().
     */
    private class TaskCancelledException extends Exception{
        public TaskCancelledException(){

        }
    }
}
