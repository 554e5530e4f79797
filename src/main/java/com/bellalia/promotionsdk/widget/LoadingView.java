/*
 * A loading panel that fetches a promotion's data by id, then prepares its image assets and
 * reports them to listeners. After prepare stores the ids, the response picks the path. A type-2
 * template downloads or reuses a cached background picture and hands the decoded bitmap to the
 * data listener. A type-1 template notifies the data listener, then reuses, re-extracts or
 * downloads a zip of frame images; the zip URL and the extraction folder are remembered in shared
 * preferences under per-user keys. The extracted PNG frames are sorted by their numeric suffix on
 * a worker thread, and results reach the listeners through a Handler, while the retry and close
 * controls restart the request or drop pending work.
 */
package com.bellalia.promotionsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.BitmapUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.DownloadProgressListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.promotionsdk.Constants;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.bean.PromotionInfo;
import com.bellalia.promotionsdk.bean.PromotionItem;
import com.bellalia.promotionsdk.bean.PromotionResponse;
import com.bellalia.promotionsdk.bean.PromotionTemplate;
import com.bellalia.promotionsdk.interfaces.LoadDataStatusListener;
import com.bellalia.promotionsdk.interfaces.OnLoadingStatusListener;
import com.bellalia.promotionsdk.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Extends LinearLayout so the inflated layout becomes its children, and serves as the click
 * listener for the retry and close controls.
 */
public class LoadingView extends LinearLayout implements View.OnClickListener {

    private final String TAG = "LoadingView";

    private Context mContext;
    private LinearLayout llLoading;
    private TextView loadingTxt;
    private CircleProgressBar circleProgressBar;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private LinearLayout llLoadingFail;
    private TextView tvRetry;
    private ImageView ivClose;
    /**
     * Set either from a cached file or from the download callback, and read by the handler when
     * MSG_LOAD_PIC_SUCCESS arrives.
     */
    private Bitmap mNewYearBitmap; // 新年活动背景图

    /**
     * Holds a preference key, built in initPath as "sp_img_url_" plus the user id; the value
     * stored under that key is the zip URL that was last extracted.
     */
    public String IMG_URL = "";  //标记保存在本地图片zip源的url
    /**
     * Also a preference key ("sp_unzip_path_" plus the user id), whose stored value is the folder
     * the frames were extracted to.
     */
    public String UNZIP_PATH = "";        //图片解压后的的图片目录
    public String zipFilePath = "";   //图片zip包文件目录
    public String unzipFilePath = ""; //图片zip文件解压目录
    public String bgPicPath = "";     //新年活动背景图下载的缓存路径
    private String mPromotionId;       //推广id
    private String mUserId;           // 用户id
    private LoadDataStatusListener loadDataStatusListener;
    /**
     * Replaced with the response's items on each type-1 response that has a non-empty item list.
     */
    private List<PromotionItem> listPromotion = new ArrayList<>();

    /**
     * The most recent reader thread started by readImgFile, interrupted when the close control is
     * tapped.
     */
    private Thread mThread;
    private OnLoadingStatusListener onLoadingStatusListener;
    private final int MSG_LOAD_SOURCE_FINISH = 1001;
    private final int MSG_LOAD_PIC_SUCCESS = 1002;
    private PromotionInfo mPromotionInfo;
    /**
     * Byte count at the previous progress callback; subtracting it from the current count gives
     * the bytes received since then, shown as the rate.
     */
    private int mCurrentProgress; //当前下载的进度(便于计算下载的速率)

    /**
     * 加载资源包回调监听
     */
    private DownloadListener imgsloadListener = new DownloadListener() {
        @Override
        public void onStarted(String imageUri, View view) {
            Log.d(TAG, "资源包开始下载");
        }

        @Override
        public void onFailed(String imageUri, FailReason failReason, View view) {
            Log.d(TAG, "资源包下载失败");
            // Swaps the loading panel for the failure panel, whose retry control calls
            // getPromotionInfo again.
            llLoading.setVisibility(GONE);
            llLoadingFail.setVisibility(VISIBLE);
        }

        @Override
        public void onComplete(String imageUri, String filePath, View view) {
            Log.d(TAG, "资源包下载完成，filePath：" + filePath);
            // Progress is set to 100 only here, because the progress listener caps it at 99 until
            // the file is complete.
            if (null != circleProgressBar)
                circleProgressBar.setProgress(100);
            try {
                // Clearing the extraction folder first keeps frames from an older pack out of the
                // sorted frame list.
                FileUtil.deleteFile(new File(unzipFilePath)); // 先删除旧文件
                File unZipFile = new File(unzipFilePath);
                if (!unZipFile.exists()) {
                    unZipFile.mkdirs(); // 如果不存在则新建文件夹
                }
                File extraFile = new File(filePath);
                boolean bFlag = FileUtil.extraFile(new FileInputStream(extraFile), unzipFilePath);
                if (bFlag) {//解压成功缓存当前解压文件的绝对路径
                    // The frames are read from a subfolder named like the zip without its
                    // extension, e.g. roles.zip gives unzipFilePath/roles.
                    String unzipPath = unzipFilePath + File.separator + getFileNameGenerator(imageUri);
                    SharedPreferenceUtil.putString(mContext, UNZIP_PATH, unzipPath);
                    // The URL marker is written only after a successful extraction, so a failed
                    // one leaves the old marker and checkSourceIsExit will not treat this URL as
                    // ready.
                    SharedPreferenceUtil.putString(mContext, IMG_URL, imageUri); // 标志
                    readImgFile(unzipPath);
                } else {
                    ToastUtil.showToast(mContext, "资源文件解压失败");
                }
            } catch (Exception e) {
                // Failures such as a missing zip file are only printed; the panel stays as it is.
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled(String imageUri, View view) {
            Log.d(TAG, "资源包下载取消");
            // Clearing both keys and deleting both folders makes the next checkSourceIsExit
            // download the pack again.
            SharedPreferenceUtil.putString(mContext, IMG_URL, "");
            SharedPreferenceUtil.putString(mContext, UNZIP_PATH, "");
            FileUtil.deleteFile(new File(zipFilePath)); // 取消时删除zip包
            FileUtil.deleteFile(new File(unzipFilePath)); //删除旧文件
        }
    };

    private DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // Fills the progress string with received size, total size and the size received since
            // the last callback.
            String content = mContext.getString(R.string.promotion_loading_progress,parserFileSize(current),parserFileSize(total),parserFileSize(current - mCurrentProgress));
            mCurrentProgress = current;
            if (null != tvProgress && null != circleProgressBar) {
                tvProgress.setVisibility(VISIBLE);
                tvProgress.setText(content);
                // The long cast avoids int overflow: 30,000,000 bytes times 100 is 3,000,000,000,
                // above the int maximum of 2,147,483,647.
                int progress = (int) ((long) current * 100 / total);
                circleProgressBar.setProgress((progress == 100) ? 99 : progress);
            }
        }
    };

    public LoadingView(Context context) {
        super(context);
        init();
    }

    /**
     * The type-1 branch of getPromotionInfo calls the data listener without a null check, so
     * setLoadDataStatusListener should be called before this.
     */
    public void prepare(String promotionId, String userId) {
        mPromotionId = promotionId;
        mUserId = userId;
        getPromotionInfo(mPromotionId);
        // Builds the per-user preference keys and folders that the download, unzip and cache steps
        // read.
        initPath();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by both constructors: inflates the layout into this view, wires the two controls and
     * sets the circle bar to 0 out of 100.
     */
    private void init() {
        mContext = getContext();
        View.inflate(getContext(), R.layout.promotion_view_loading, this);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loadingTxt = (TextView) findViewById(R.id.load_text);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        tvProgress = (TextView)findViewById(R.id.tv_progress);
        llLoadingFail = (LinearLayout) findViewById(R.id.ll_loading_fail);
        tvRetry = (TextView) findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(this);
        ivClose = (ImageView) findViewById(R.id.close_loading);
        ivClose.setOnClickListener(this);
        circleProgressBar = (CircleProgressBar) findViewById(R.id.loading_progress);
        circleProgressBar.setProgress(0);
        circleProgressBar.setMax(100);
    }

    public void initPath() {
        IMG_URL = "sp_img_url_" + mUserId;
        UNZIP_PATH = "sp_unzip_path_" + mUserId;
        // All three folders sit under the app's external files folder named by the user id, so
        // each user has separate caches.
        zipFilePath = mContext.getExternalFilesDir(mUserId) + File.separator + "imgZip"; // zip包文件目录
        unzipFilePath = mContext.getExternalFilesDir(mUserId).getPath() + File.separator + "imgUnZip"; //图片zip文件解压目录
        bgPicPath = mContext.getExternalFilesDir(mUserId).getPath() + File.separator + "bgPic"; // 新年活动背景图下载缓存路径
    }

    /**
     * 请求推广数据信息
     */
    public void getPromotionInfo(String promotionId) {
        // With no id, nothing is requested; a toast is shown and the hosting Activity, if any, is
        // closed.
        if (TextUtils.isEmpty(promotionId)) {
            ToastUtil.showToast(mContext, "推广id为空");
            if (mContext instanceof Activity)
                ((Activity) mContext).finish();
        } else {
            String requestUrl = Constants.GET_PROMOTION_DATA + promotionId;
            QuiclyHttpUtils.createMap().get().request(requestUrl, PromotionResponse.class, new QuiclyHttpUtils.Callback<PromotionResponse>() {
                @Override
                public void call(boolean success, PromotionResponse result, String jsonStr) {
                    if (!success) {
                        // Shows the server's message when a response object exists, otherwise a
                        // generic failure string.
                        ToastUtil.showToast(mContext, result != null ? result.getResultMsg() : mContext.getString(R.string.data_failed));
                        llLoading.setVisibility(GONE);
                        llLoadingFail.setVisibility(VISIBLE);
                    } else {
                        mPromotionInfo = result.getData();
                        if ( null != mPromotionInfo) {
                            // Status 2 closes the Activity after a 1000 ms delay through the
                            // handler; tapping close removes this pending finish.
                            if (mPromotionInfo.getStatus() == 2) {
                                ToastUtil.showToast(mContext, "该推广活动已下架");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((Activity) mContext).finish();
                                    }
                                }, 1000);

                            } else {
                                 PromotionTemplate template = mPromotionInfo.getTemplate();
                                 if (null !=template) {
                                     if (template.getType() == 2) { // 新年
                                          downLoadBgPic(template.getBackgroundPicUrl(), bgPicPath);
                                     } else if (template.getType() == 1) { //普通
                                         // The data listener gets the info and background URL
                                         // before any frame assets are checked or downloaded.
                                         loadDataStatusListener.OnDataSuccess(mPromotionInfo,template.getBackgroundPicUrl());
                                         List<PromotionItem> promotionItems = mPromotionInfo.getPromotionItemList();
                                         // With a null or empty item list, no frame pack is
                                         // checked, so the source-complete listener is never
                                         // called for this response.
                                         if (null != promotionItems && !promotionItems.isEmpty()) {
                                             listPromotion.clear();
                                             listPromotion.addAll(promotionItems);

                                             checkSourceIsExit(template.getCharactorPicUrl()); // 检测图片源是否存在
                                         }
                                     } else {
                                         ((Activity) mContext).finish();
                                         ToastUtil.showToast(mContext, "模板type错误 ：type="+template.getType());
                                     }
                                 }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 检测图片源是否存在
     */
    private void checkSourceIsExit(String url) {
        // Resolves the frame pack in order: an extracted folder that already exists, then a cached
        // zip to re-extract, and only then a download.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(mContext,"人物url下载链接异常");
        } else {
            String spUrlPath = SharedPreferenceUtil.getString(mContext,IMG_URL,"");
            String imgsUrl = url;
            String fileName = new File(imgsUrl).getName(); // 获取zip包名字
            // The pack counts as known only if the stored URL equals this URL exactly; any other
            // URL goes to a fresh download.
            if (!TextUtils.isEmpty(spUrlPath) && spUrlPath.equals(imgsUrl)) { // 根据URL判断图集是否存在
                String spUnzipPath = SharedPreferenceUtil.getString(mContext, UNZIP_PATH, "");
                File unZipFile ;
                // Without a stored folder path, the path is derived the same way imgsloadListener
                // derives it, from the zip name without extension.
                if (TextUtils.isEmpty(spUnzipPath)) {
                    unZipFile = new File(unzipFilePath + File.separator + getFileNameGenerator(imgsUrl));
                } else {
                    unZipFile = new File(spUnzipPath);
                }
                if (!unZipFile.exists()) { // 判断解压文件是否存在
                    String zipPath = zipFilePath + File.separator + fileName;
                    File zipFile = new File(zipPath);
                    // The zip is still cached, so it is extracted again without a network request.
                    if (zipFile.exists()) { // 判断zip包文件是否存在
                        try {
                            if (TextUtils.isEmpty(spUnzipPath)) {
                                SharedPreferenceUtil.putString(mContext, UNZIP_PATH, unZipFile.getPath());
                            }
                            // The extraction result is not checked here; readImgFile sends nothing
                            // if the folder still does not exist.
                            FileUtil.extraFile(new FileInputStream(zipFile), unzipFilePath);
                            readImgFile(unZipFile.getPath());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Swaps the indeterminate spinner for the circle bar, which the progress
                        // listener fills.
                        progressBar.setVisibility(GONE);
                        circleProgressBar.setVisibility(VISIBLE);
                        loadingTxt.setText(mContext.getString(R.string.loading_source));
                        downLoadResouce(imgsUrl,zipFilePath,imgsloadListener,downloadProgressListener);
                    }
                } else { // 解压文件存在
                    if (TextUtils.isEmpty(spUnzipPath))
                        SharedPreferenceUtil.putString(mContext, UNZIP_PATH, unZipFile.getPath());
                    readImgFile(unZipFile.getPath());
                }
            } else { // 保存url为空或者与之前的为不一样
                progressBar.setVisibility(GONE);
                circleProgressBar.setVisibility(VISIBLE);
                loadingTxt.setText(mContext.getString(R.string.loading_source));
                downLoadResouce(imgsUrl,zipFilePath,imgsloadListener,downloadProgressListener);
            }
        }
    }

    /**
     * 下载新年活动背景图
     * @param url 下载链接
     * @param outFilePath 下载缓存路径
     */
    private void downLoadBgPic(String url, String outFilePath) {
        // The cache file is named after the last path segment of the URL, so a later URL with the
        // same file name reuses the cached picture.
        String temPath = bgPicPath + File.separator + new File(url).getName();
        File bgFile = new File(temPath);
        if (bgFile.exists()) {
            // The bitmap is decoded sampled to this view's current width and height.
            mNewYearBitmap = BitmapUtils.decodeSampledBitmapFromFile(temPath,getWidth(),getHeight());
            handler.sendEmptyMessage(MSG_LOAD_PIC_SUCCESS);
        } else {
            Downloader downloader = Downloader.getInstance();
            // init is called with the target folder before every addDownload, here and in
            // downLoadResouce.
            downloader.init(outFilePath);
            downloader.addDownload(url, new DownloadListener() {
                @Override
                public void onStarted(String imageUri, View view) {
                    Log.d(TAG, "开始下载背景图片");
                    loadingTxt.setText("背景图片开始下载");
                }

                @Override
                public void onFailed(String imageUri, FailReason failReason, View view) {
                    Log.d(TAG, "背景图片下载失败");
                    loadingTxt.setText("背景图片下载失败");
                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                public void onComplete(String imageUri, String filePath, View view) {
                    loadingTxt.setText("背景图片下载成功");
                    // The message is sent only while the Activity is neither finishing nor
                    // destroyed; otherwise the decoded bitmap stays unused.
                    mNewYearBitmap = BitmapUtils.decodeSampledBitmapFromFile(filePath,getWidth(),getHeight());
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity) mContext;
                        // 此处需要判断页面是否已经关闭
                        if (null != activity && !(activity.isFinishing() || activity.isDestroyed()))
                            handler.sendEmptyMessage(MSG_LOAD_PIC_SUCCESS);
                    }
                }

                @Override
                public void onCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * 下载图片源文件
     * @param url 下载链接地址
     * @param outFilePath 输出路径
     * @param downloadListener 下载回调
     * @param progressListener 下载进度回调
     */
    public static void downLoadResouce(String url, String outFilePath, DownloadListener downloadListener,DownloadProgressListener progressListener) {
        // If the file is already in outFilePath, onComplete is called right away on the calling
        // thread with a null view, so imgsloadListener re-extracts it without a download.
        String temPath = outFilePath + File.separator + new File(url).getName();
        File outFile = new File(temPath);
        if (outFile.exists()) {
            downloadListener.onComplete(url,outFile.getPath(),null);
        } else {
            Downloader downloader = Downloader.getInstance();
            downloader.init(outFilePath);
            downloader.addDownload(url, downloadListener,progressListener);
        }
    }

    /**
     * 根据URL生成文件名
     * @param url 下载链接
     * @return 去掉扩展名的文件名
     */
    public String getFileNameGenerator(String url) {
        // Strips the extension from the URL's last segment, e.g. roles.zip gives roles; the name
        // must contain a dot, otherwise substring throws StringIndexOutOfBoundsException.
        return TextUtils.isEmpty(url) ? "" : new File(url).getName().substring(0, new File(url).getName().lastIndexOf("."));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Puts the panel back in its first state, with spinner and no progress text, and repeats
        // the request.
        if (id == R.id.tv_retry) {// 重新请求接口
            llLoading.setVisibility(VISIBLE);
            llLoadingFail.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            circleProgressBar.setVisibility(GONE);
            tvProgress.setVisibility(GONE);
            loadingTxt.setText(mContext.getString(R.string.loading_text_tip));
            getPromotionInfo(mPromotionId);
        } else if (id == R.id.close_loading) // 关闭
        {
            if (null != onLoadingStatusListener)
                onLoadingStatusListener.onLoadCancle();
            // Drops the delayed finish and any pending result messages, so no listener callback
            // follows the cancel.
            handler.removeCallbacksAndMessages(null);
            if (null != mThread) mThread.interrupt();
        }
    }


    /**
     * 设置加载图片源监听
     */
    public void setOnLoadSourceListener(OnLoadingStatusListener listener) {
        // A null listener is ignored, keeping any listener set earlier.
        if (null != listener)
            this.onLoadingStatusListener = listener;

    }

    /**
     * 设置加载数据监听
     */
    public void setLoadDataStatusListener(LoadDataStatusListener listener) {
        if (null != listener)
            this.loadDataStatusListener = listener;
    }

    /**
     * 格式化文件大小
     */
    private String parserFileSize(long fileSize) {
        // Bytes become whole KB below 1024 KB, otherwise M or G truncated to two decimals: 500,000
        // bytes gives 488KB, and 1,572,864 bytes gives 1536 KB, then 1.5M.
        float temSize = fileSize / 1024f;
        String sizeStr;
        if (temSize < 1024) {
            sizeStr = (int)(temSize) + "KB";
        } else {
            temSize = temSize / 1024f;
            if (temSize < 1024) {
                sizeStr = (int)(temSize*100)/100f + "M";
            } else  {
                temSize = temSize / 1024f;
                sizeStr = (int)(temSize*100)/100f + "G";
            }
        }
        return sizeStr;
    }

    /**
     * 给解压目录文件进行排序
     * @param path 文件目录
     */
    public List<File> sortFileName(String path, String postfixType)  {
        // A null or empty path gives an empty list instead of a folder listing.
        List<File> listFile;
        if (TextUtils.isEmpty(path)) {
            listFile = new ArrayList<>();
        } else {
            listFile = FileUtil.listFileFilter(new File(path),postfixType);
        }
        try {
            Collections.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String str1 = o1.getName();
                    // Sorts by the number between the last underscore and the last dot, so
                    // frame_2.png comes before frame_10.png, which plain name order would reverse.
                    String str1Name = str1.substring(str1.lastIndexOf("_")+1,str1.lastIndexOf("."));
                    String str2 = o2.getName();
                    String str2Name = str2.substring(str2.lastIndexOf("_")+1,str2.lastIndexOf("."));
                    return CommonUtils.parseInt(str1Name) - CommonUtils.parseInt(str2Name);
                }
            });
        } catch (Exception e) {
            // If the sort throws, the list is returned in whatever order it then has.
            e.printStackTrace();
        }
        return listFile;
    }

    //获取所有解压png 图片文件，并排序
    private List<String> listPaths = new ArrayList<>();
    private Bitmap mFirstBitmap = null;

    /**
     * 读取文件源
     * @param path 文件路径
     */
    public void readImgFile(final String path){
        // Each call starts a new thread and replaces mThread.
        mThread = new Thread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void run() {
                try {
                    //获取所有解压png 图片文件，并排序
                    File file = new File(path);
                    if(file.exists()){
                        List<File> listFile = sortFileName(path,".png");
                        listPaths.clear();
                        for (int i = 0; i < listFile.size(); i++) {
                            if (0 == i) {
                                // Only the first sorted frame is decoded, at full size, and passed
                                // on as the first bitmap.
                                mFirstBitmap = BitmapFactory.decodeFile(listFile.get(i).getAbsolutePath());
                            }
                            listPaths.add(listFile.get(i).getAbsolutePath());
                        }
                        // The finish message is sent only when the context is an Activity that is
                        // neither finishing nor destroyed.
                        if (mContext instanceof Activity) {
                            Activity activity = (Activity) mContext;
                            // 此处需要判断页面是否已经关闭
                            if (null != activity && !(activity.isFinishing() || activity.isDestroyed()))
                                handler.sendEmptyMessage(MSG_LOAD_SOURCE_FINISH);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the view, so
     * listener callbacks run there, not on the reader or download threads.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_LOAD_SOURCE_FINISH: //数据加载完毕
                    // Delivers the sorted frame paths and the first decoded frame.
                    if (null != onLoadingStatusListener)
                        onLoadingStatusListener.onLoadSourceComplte(listPaths,mFirstBitmap);
                    break;
                case MSG_LOAD_PIC_SUCCESS:
                    // Delivers the info together with the decoded background bitmap.
                    if (null != loadDataStatusListener)
                        loadDataStatusListener.OnNewYearDataSuccess(mPromotionInfo,mNewYearBitmap);
                    break;
            }
        }
    };
}
