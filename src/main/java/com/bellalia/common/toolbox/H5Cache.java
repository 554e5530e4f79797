package com.bellalia.common.toolbox;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.AppConfig;
import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.bean.H5CacheBean;
import com.bellalia.common.bean.H5CacheBean.H5Data;
import com.bellalia.common.http.CommonAction;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;

/**
 * Instances are created only by the static check methods. Each one carries a bundle name, an
 * update URL, an environment and the directories derived from them.
 */
public class H5Cache {

    public static final String TAG = "H5Cache";
    public static final String H5_BASE_URL = "http://www.h5host.example/activity/webapp/";
    public static final String H5_DOCTOR_CIRCLE_URL = "https://preapi.h5host.example/activity/webapp/";
    private String cacheJsonName;
    private String updateUrl;
    private String env;
    private Context mContext;
    /**
     * Root for all bundles. Bundle folders sit beneath it by name, then www or zip, then env.
     */
    private File baseDir;
    /**
     * Unpack target <base>/<name>/www/<env>. Each module goes into a subfolder named by its key,
     * and bundle.json is kept here as well.
     */
    private File extraDir;
    /**
     * Download folder <base>/<name>/zip/<env>. Its path is passed to Downloader.init before a
     * network update queues its zips.
     */
    private File zipDir;
    /**
     * Reloads left after a failed network request. The post-decrement in onFailure gives three
     * retries (3, 2, 1), and the fourth failure clears loading.
     */
    private int retryTime = 3;

    /**
     * Process-wide guard shared by every instance, so at most one check runs at a time.
     * startLoading sets it, and loadH5Cache resets it when a run ends.
     */
    private static volatile boolean loading = false;

    /**
     * Test-and-set under the class lock. It claims the flag and returns true only when no run is
     * active, so two threads calling check together cannot both start.
     */
    private static synchronized boolean startLoading() {
        if (loading) {
            return false;
        }
        loading = true;
        return true;
    }

    /**
     * Unlike the isInner constructor, this one does not create baseDir. Folders are created later,
     * at the points where files get written.
     */
    private H5Cache(Context context, String cacheJsonName, String updateUrl, String env) {
        this.mContext = context;
        this.cacheJsonName = cacheJsonName;
        this.updateUrl = updateUrl;
        this.env = env;
        baseDir = getBaseCacheDir(context);
        extraDir = getExtraDir(baseDir, cacheJsonName, env);
        zipDir = getDownloadDir(baseDir, cacheJsonName, env);
        Logger.d(TAG, "解压路径 extraDir = " + extraDir.getAbsolutePath());
    }

    /**
     * isInner picks getBaseFileDir or getBaseCacheDir. Because getBaseCacheDir delegates to
     * getBaseFileDir, both choices give the same directory.
     */
    private H5Cache(Context context, String cacheJsonName, String updateUrl, String env, boolean isInner) {
        this.mContext = context;
        this.cacheJsonName = cacheJsonName;
        this.updateUrl = updateUrl;
        this.env = env;
        if (isInner) {
            baseDir = getBaseFileDir(context);
        } else {
            baseDir = getBaseCacheDir(context);
        }
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        extraDir = getExtraDir(baseDir, cacheJsonName, env);
        zipDir = getDownloadDir(baseDir, cacheJsonName, env);
        Logger.d(TAG, "解压路径 extraDir = " + extraDir.getAbsolutePath());
    }

    @Deprecated
    private H5Cache(Context context, String cacheJsonName, String updateUrl) {
        this(context, cacheJsonName, updateUrl, "www");
    }

    /**
     * Returns exactly the path from getBaseFileDir.
     */
    public static File getBaseCacheDir(Context context) {
        return getBaseFileDir(context);
    }

    /**
     * Turns the package name into nested folders under getFilesDir by replacing dots with
     * separators. For example, package a.b.c gives files/a/b/c.
     */
    public static File getBaseFileDir(Context context) {
        return new File(context.getFilesDir(), context.getPackageName().replace(".", File.separator));
    }

    /**
     * The URL builders and the constructors share this method, so a URL built later points into
     * the same folder that extraction writes to.
     */
    public static File getExtraDir(File baseDir, String cacheJsonName, String env) {
        return new File(baseDir, cacheJsonName + File.separator + "www" + File.separator + env);
    }

    private static File getDownloadDir(File baseDir, String cacheJsonName, String env) {
        return new File(baseDir, cacheJsonName + File.separator + "zip" + File.separator + env);
    }

    /**
     * Same as the env overload, with env fixed to "www".
     */
    @Deprecated
    public static String getOpenUrl(Context context, String cacheJsonName, String key, String token, String ip) {
        return getOpenUrl(context, cacheJsonName, "www", key, token, ip);
    }

    /**
     * The fragment carries the login route, and only ip is escaped with Uri.encode. For example,
     * token t and ip a/b give index.html#/login/t/a%2Fb. Token goes in as-is, so a slash inside it
     * would add a route segment.
     */
    public static String getOpenUrl(Context context, String cacheJsonName, String env, String key, String token, String ip) {
        String homeUrl = "file://" + getExtraDir(getBaseCacheDir(context), cacheJsonName, env).getAbsolutePath()
                + File.separator + key + File.separator + "index.html";
        return homeUrl + "#/login/" + token + "/" + Uri.encode(ip);
    }

    /**
     * Like getOpenUrl, but the route is written as #/login?/ and the random value is appended as
     * &_k=, giving for example index.html#/login?/t/a%2Fb&_k=r.
     */
    public static String getOpenYSQUrl(Context context, String cacheJsonName, String env, String key, String token, String
            ip, String random) {
        String homeUrl = "file://" + getExtraDir(getBaseCacheDir(context), cacheJsonName, env).getAbsolutePath()
                + File.separator + key + File.separator + "index.html";
        return homeUrl + "#/login?/" + token + "/" + Uri.encode(ip) + "&_k=" + random;
    }

    /**
     * 封装身份+环境参数
     * <ul>
     * <li> token 登录专业身份
     * <li> ip 环境
     * <li> circleId 圈子id
     * <li> _k 静态资源
     */
    public static String getOpenLightApp(Context context, String cacheJsonName, String env, String key, String
            token, String circleId, String ip, String random) {
        // Builds <extraDir>/<key>/index.html followed by #/login/?token/circleId/ip/&_k=random.
        // Only ip is escaped.
        StringBuilder homeUrl = new StringBuilder();
        String jsonPath = getExtraDir(getBaseCacheDir(context), cacheJsonName, env).getAbsolutePath();
        homeUrl.append("file://").append(jsonPath).append(File.separator).append(key).append(File.separator).append
                ("index.html");
        homeUrl.append("#/login/?").append(token).append("/").append(circleId).append("/").append(Uri.encode
                (ip)).append("/&_k=").append(random);
        return homeUrl.toString();
    }

    public static String getOpenLightApp2(Context context, String cacheJsonName, String env, String key, String
            token, String circleId, String ip, String liveId) {
        StringBuilder homeUrl = new StringBuilder();
        String jsonPath = getExtraDir(getBaseCacheDir(context), cacheJsonName, env).getAbsolutePath();
        homeUrl.append("file://").append(jsonPath).append(File.separator).append(key).append(File.separator).append
                ("index.html");
        // Values go in as named parameters after #/router?/?. Only environment (the ip) is
        // escaped. Every other value is appended as-is, so a null shows up as the text null.
        homeUrl.append("#/router?/?").append("token=").append(token).append("&environment=").append(Uri.encode
                (ip)).append("&circleId=").append(circleId).append("&liveId=" + liveId);
        return homeUrl.toString();
    }

    public static String getHomeLiveApp(Context context, String cacheJsonName, String env, String key, String
            token, String ip, String userId, String random) {
        StringBuilder homeUrl = new StringBuilder();
        String jsonPath = getExtraDir(getBaseCacheDir(context), cacheJsonName, env).getAbsolutePath();
        homeUrl.append("file://").append(jsonPath).append(File.separator).append(key).append(File.separator).append
                ("index.html");
        // Uses the #/deptslogin/ route with token, escaped ip and userId as path segments, then
        // adds the random value as &_k=.
        homeUrl.append("#/deptslogin/").append(token).append("/").append(Uri.encode(ip)).append("/")
                .append(userId).append("/&_k=").append(random);
        return homeUrl.toString();
    }

    public static String getOpenLightAppWelfare(Context context, String cacheJsonName, String env, String key, String
            token, String bizId, String ip, String random) {
        StringBuilder homeUrl = new StringBuilder();
        String jsonPath = getExtraDir(getBaseCacheDir(context), cacheJsonName, env).getAbsolutePath();
        homeUrl.append("file://").append(jsonPath).append(File.separator).append(key).append(File.separator).append
                ("index.html");
        // Same layout as getOpenLightApp, but under the #/welfare/ route and with bizId in place
        // of circleId.
        homeUrl.append("#/welfare/").append(token).append("/").append(bizId).append("/").append(Uri.encode
                (ip)).append("/&_k=").append(random);
        return homeUrl.toString();
    }

    public static String getOpenLightAppLiveDetail(Context context, String cacheJsonName, String env, String key,
                                                   String token, String ip, String liveId) {
        StringBuilder homeUrl = new StringBuilder();
        String jsonPath = getExtraDir(getBaseCacheDir(context), cacheJsonName, env).getAbsolutePath();
        homeUrl.append("file://").append(jsonPath).append(File.separator).append(key).append(File.separator).append
                ("index.html");
        // Builds a query-style fragment, #/routerURL/info?liveId=…&token=…&host=…, and escapes
        // only host.
        homeUrl.append("#/routerURL/info?")
                .append("liveId=").append(liveId)
                .append("&token=").append(token)
                .append("&host=").append(Uri.encode(ip));
        return homeUrl.toString();
    }

    public static String getOpenLightAppVideoDetail(Context context, String cacheJsonName, String env, String key,
                                                    String token, String ip, String liveId) {
        StringBuilder homeUrl = new StringBuilder();
        String jsonPath = getExtraDir(getBaseCacheDir(context), cacheJsonName, env).getAbsolutePath();
        homeUrl.append("file://").append(jsonPath).append(File.separator).append(key).append(File.separator).append
                ("index.html");
        // Differs from getOpenLightAppLiveDetail only in the route. That route already fixes
        // type=video, so liveId follows as a further & parameter.
        homeUrl.append("#/routerURL/videoIndex?type=video")
                .append("&liveId=").append(liveId)
                .append("&token=").append(token)
                .append("&host=").append(Uri.encode(ip));
        return homeUrl.toString();
    }

    public static String openWebVideoDetail(Context context, String cacheJsonName, String env, String key,
                                            String token, String ip, String redirectURL) {
        StringBuilder homeUrl = new StringBuilder();
        String jsonPath = getExtraDir(getBaseCacheDir(context), cacheJsonName, env).getAbsolutePath();
        homeUrl.append("file://").append(jsonPath).append(File.separator).append(key).append(File.separator).append
                ("index.html");
        // redirectURL is appended unescaped right after index.html, so its first characters decide
        // where the token and host parameters land. Without a leading # or ?, they become part of
        // the file path.
        homeUrl.append(redirectURL).append("&token=").append(token).append("&host=").append(Uri.encode
                (ip));
        return homeUrl.toString();
    }

    /**
     * Fixes env to "www".
     */
    @Deprecated
    public static void check(Context context, boolean fromNet, String json_name, String updateUrl) {
        check(context, fromNet, json_name, updateUrl, "www");
    }

    /**
     * 检查并更新H5缓存
     *
     * @param fromNet true 联网更新
     *                false 更新本地缓存
     */
    public static void check(Context context, boolean fromNet, String json_name, String updateUrl, String
            env) {
        Logger.d(TAG, "check json_name = " + json_name + " fromNet = " + fromNet + " updateUrl = " +
                updateUrl);
        // When another check is already active, this call is only logged and dropped, not queued.
        if (!startLoading()) {
            Logger.d(TAG, "check loading = " + loading);
        } else {
            new H5Cache(context, json_name, updateUrl, env).loadH5Cache(fromNet);
        }
    }

    public static void check(Context context, boolean fromNet, String json_name, String updateUrl, String
            env, boolean isInner) {
        Logger.d(TAG, "check json_name = " + json_name + " fromNet = " + fromNet + " updateUrl = " +
                updateUrl);
        if (!startLoading()) {
            Logger.d(TAG, "check loading = " + loading);
        } else {
            // isInner is forwarded to the constructor. When extraFromAssets later chains into a
            // network check, it recomputes this flag from baseDir.
            new H5Cache(context, json_name, updateUrl, env, isInner).loadH5Cache(fromNet);
        }
    }


    /**
     * Both branches first make sure the asset bundle is unpacked, and only the network branch then
     * fetches the server list. Retries call this method again on the same instance, so retryTime
     * is shared across attempts.
     */
    public void loadH5Cache(boolean fromNet) {
        if (!fromNet) {
            // Clearing the flag before unpacking lets extraFromAssets start a network check
            // through check(..., true, ...) once it finishes.
            loading = false;
            // 不联网则直接解压本地的替换文件
            checkEtraFromAssets();
        } else {
            // 联网情况下请求最新的包
            AsyncTaskManager.getInstance(mContext).request(0, false, new OnDataListener() {

                @Override
                public Object doInBackground(int requsetCode) throws HttpException {
                    // 请求服务器版本更新资源
                    checkEtraFromAssets();
                    // Assets are unpacked here, before bundle.json is read, so the local list can
                    // already include shipped modules. A separate thread is used only if the
                    // current thread is named main.
                    H5CacheBean result = new CommonAction(mContext).getH5Cache(updateUrl);
                    if (result != null && result.isSuccess() && result.getData() != null) {
                        H5CacheBean old = null;
                        try {
                            // A missing bundle.json leaves old null, and diff then returns every
                            // server entry.
                            old = loadH5CacheJson(new FileInputStream(getLocalH5File()));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        List<H5Data> updates = diff(result, old);

                        // An empty diff ends the run here. Otherwise loading stays set until
                        // onSuccess or onFailure clears it.
                        if (updates.isEmpty()) {
                            Logger.d(TAG, "loadH5Cache hasUpdate = false");
                            loading = false;
                        } else {
                            Logger.d(TAG, "loadH5Cache hasUpdate = " + updates);
                            if (!zipDir.exists()) {
                                zipDir.mkdirs();
                            }
                            InnerDownListener innerDownListener = new InnerDownListener(result);
                            // Every URL is put into taskList before any download is queued,
                            // because onComplete looks the entry up by URL.
                            innerDownListener.addTask(updates);
                            Downloader.getInstance().init(zipDir.getAbsolutePath());
                            for (H5Data h5 : updates) {
                                Downloader.getInstance().addDownload(h5.getUrl(), innerDownListener);
                            }
                            // startExtra blocks doInBackground, polling until every queued URL has
                            // either been unpacked or given up. The result is therefore returned
                            // only after the update has been applied.
                            innerDownListener.startExtra();
                        }
                    } else {
                        // A failed or empty response returns null, which onSuccess passes on to
                        // onFailure and so to a retry.
                        result = null;
                    }
                    return result;
                }

                @Override
                public boolean onIntercept(int requestCode, Object result) {
                    return false;
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    Logger.d(TAG, "update onSuccess ---");
                    if (result == null) {
                        onFailure(requestCode, 0, result);
                    } else {
                        loading = false;
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    Logger.d(TAG, "update onFailure ---");
                    // Post-decrement: starting from 3, the checks see 3, 2 and 1 and retry, then 0
                    // ends the run. That makes up to four requests per instance.
                    if (retryTime-- > 0) {
                        loadH5Cache(true);
                    } else {
                        loading = false;
                    }
                }
            });
        }
    }


    /**
     * newH5Bean ---服务器中的数据源
     * oldH5Bean ---本地缓存的数据源
     * <p>
     * 比较两个对象的差异
     */
    public List<H5Data> diff(H5CacheBean newH5Bean, H5CacheBean oldH5Bean) {
        // Entries are matched by list position, not by key. For example, with 3 server entries and
        // 2 local ones, entries 0 and 1 are compared and entry 2 is always added; extra local
        // entries are ignored.
        List<H5Data> updates;
        if (oldH5Bean == null) { // 本地没有数据,将服务器的数据都下载解析下来
            updates = newH5Bean.getData().getH5Data();

        } else {
            updates = new ArrayList<>();
            List<H5Data> newData = newH5Bean.getData().getH5Data();
            List<H5Data> oldData = oldH5Bean.getData().getH5Data();

            int newSize = newData.size();
            int oldSize = oldData.size();

            for (int i = 0; i < newSize; i++) {

                // 按下标逐个对比新旧模块
                if (oldSize > i) {
                    H5Data newH5 = newData.get(i);
                    H5Data oldH5 = oldData.get(i);
                    boolean hasUpdate;

                    if (oldH5 == null) {
                        hasUpdate = false;
                    } else {
                        // hasUpdate is true when the entry is unchanged: same hash, same b_v, and
                        // same m_v unless AppConfig reports the production env, where m_v is
                        // ignored. A null local entry counts as changed.
                        hasUpdate = newH5.getHash().equals(oldH5.getHash()) && newH5.getB_v().equals(oldH5.getB_v())
                                && (AppConfig.isProEnv(mContext) || newH5.getM_v().equals(oldH5.getM_v()));
                    }

                    if (!hasUpdate) {
                        updates.add(newH5);
                    }
                } else {
                    updates.add(newData.get(i));
                }
            }
        }
        return updates;
    }

    /**
     * 本地打包的H5资源文件解压装载
     *
     * @return true: 存在assets资源，并且启动解压线程
     */
    public boolean checkEtraFromAssets() {
        // The bridge scripts are copied into <base>/<name>/www/js unless that folder already holds
        // some regular file other than one named bundle.json.
        File jsFile = new File(baseDir, cacheJsonName + File.separator + "www" + File.separator + "js");
        if (!hasFile(jsFile)) {
            copyJs(jsFile);
        }

        // The shipped module list is read from assets/<name>.json. If that asset is missing, the
        // method returns false and nothing is unpacked.
        final AssetManager assets = mContext.getAssets();
        InputStream in;
        try {
            in = assets.open(cacheJsonName + ".json");
        } catch (IOException e) {
            return false;
        }
        final H5CacheBean h5Bean = loadH5CacheJson(in);
        // Unpacking is skipped only when every key in the asset json already has a folder with
        // content under extraDir. A single missing key unpacks every module in the h5 data list.
        if (h5Bean != null && h5Bean.getData() != null) {
            List<String> keys = h5Bean.getData().getKeys();
            if (keys == null || keys.size() == 0) {
                return false;
            }
            boolean isHasFile = true;
            for (int i = 0, J = keys.size(); i < J; i++) {
                String nameFile = extraDir + File.separator + keys.get(i);
                File nFile = new File(nameFile);
                if (!hasFile(nFile)) {
                    isHasFile = false;
                    break;
                }
            }
            if (!isHasFile) {
                Log.d(TAG, "checkEtraFromAssets: hasFile = false");
                // Unzipping is moved to a new thread when the current thread is named main. On any
                // other thread it runs inline before the method returns true.
                if ("main".equals(Thread.currentThread().getName())) {
                    new Thread() {
                        @Override
                        public void run() {
                            extraFromAssets(h5Bean);
                        }
                    }.start();
                } else {
                    extraFromAssets(h5Bean);
                }
                return true;
            } else {
                Log.d(TAG, "checkEtraFromAssets: hasFile = true");
                return false;
            }
        }
        return false;
    }

    /**
     * Copies the two bridge scripts from assets. The two blocks are independent, so if the first
     * one fails, the second is still attempted.
     */
    private void copyJs(File jsFile) {
        if (!jsFile.exists()) {
            jsFile.mkdirs();
        }
        AssetManager assets = mContext.getAssets();
        try {
            InputStream inputStream = assets.open("BellaliaJSBridge.js");
            if (inputStream != null) {
                File distFile = new File(jsFile.getAbsolutePath(), "BellaliaJSBridge.js");
                PrintWriter outputStream = null;
                try {
                    outputStream = new PrintWriter(distFile);
                    // Sizes the buffer from available() and fills it with one read. The bytes are
                    // then decoded as UTF-8 and written as text through a PrintWriter.
                    int length = inputStream.available();   //获取文件的字节数
                    byte[] buffer = new byte[length];   //创建byte数组
                    inputStream.read(buffer);
                    String targetChar = EncodingUtils.getString(buffer, "UTF-8");
                    outputStream.write(targetChar);
                    outputStream.flush();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            InputStream inputStream = assets.open("BridgeInit.js");
            if (inputStream != null) {
                File distFile = new File(jsFile.getAbsolutePath(), "BridgeInit.js");
                PrintWriter outputStream = null;
                try {
                    outputStream = new PrintWriter(distFile);
                    int length = inputStream.available();   //获取文件的字节数
                    byte[] buffer = new byte[length];   //创建byte数组
                    inputStream.read(buffer);
                    String targetChar = EncodingUtils.getString(buffer, "UTF-8");
                    outputStream.write(targetChar);
                    outputStream.flush();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search that returns true as soon as it finds, at any depth, a regular file whose
     * name differs from bundle.json. For example, a folder holding only bundle.json and an empty
     * subfolder gives false, as does a missing folder.
     */
    private boolean hasFile(File file) {
        boolean hasFile = false;
        if (!file.exists()) {
            return false;
        } else {
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length != 0) {
                for (File f : listFiles) {
                    if (f.isFile()) {
                        if (!f.getName().equals(getLocalH5File().getName())) {
                            return true;
                        }
                    } else if (f.isDirectory()) {
                        hasFile |= hasFile(f);
                    }
                }
            } else {
                return false;
            }
        }
        return hasFile;
    }

    /**
     * Writes the asset bundle.json first, then unzips assets/<name>_<key>.zip into extraDir/<key>
     * for each entry. A missing or unreadable zip is logged and the loop moves on.
     */
    private void extraFromAssets(H5CacheBean h5Bean) {
        if (!extraDir.exists()) {
            extraDir.mkdirs();
        }
        Logger.d(TAG, "extraFromAssets extraDir = " + extraDir);

        final AssetManager assets = mContext.getAssets();

        saveH5CacheJson(h5Bean);

        for (H5Data h5 : h5Bean.getData().getH5Data()) {
            // h5_qyqz_pageId_xxx.zip
            try {
                String fileName = cacheJsonName + "_" + h5.getKey() + ".zip";
                extraFile(assets.open(fileName), extraDir.getAbsolutePath() + File.separator + h5.getKey());
            } catch (IOException e) {
                Logger.e(TAG, "extraFromAssets e= " + e);
            }
        }
        // Once unpacking ends, chains a network check if no run holds the flag, as after
        // loadH5Cache(false). During a network run loading is true, so this is skipped.
        if (!loading) {
            check(mContext, true, cacheJsonName, updateUrl, env, baseDir.equals(getBaseFileDir(mContext)));
        }
    }

    /**
     * bundle.json in extraDir records the module versions currently unpacked, and diff compares
     * the server list against it.
     */
    private File getLocalH5File() {
        return new File(extraDir, "bundle.json");
    }

    /**
     * Serialises the bean with fastjson and replaces bundle.json by deleting, creating and
     * rewriting it. Returns true only once the writer has opened and written; empty JSON text
     * leaves the old file untouched.
     */
    private boolean saveH5CacheJson(H5CacheBean h5Json) {
        boolean isSave = false;
        String json = JSON.toJSONString(h5Json);
        if (!TextUtils.isEmpty(json)) {
            if (!zipDir.exists()) {
                zipDir.mkdirs();
            }
            File save = getLocalH5File();
            if (save.exists()) {
                save.delete();
            }
            try {
                save.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            PrintWriter outputStream;
            try {
                outputStream = new PrintWriter(save);
                outputStream.write(json);
                outputStream.flush();
                outputStream.close();
                isSave = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
        return isSave;
    }

    /**
     * Streams each zip entry into saveDirectory through a 1 KB buffer, creating parent folders and
     * replacing existing files. Returns false only on an IOException; entries skipped for
     * resolving outside the folder do not count as failures.
     */
    private boolean extraFile(final InputStream stream, final String saveDirectory) {
        File saveDir = new File(saveDirectory);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        ZipInputStream zipInputStream = new ZipInputStream(stream);
        Logger.d(TAG, "extraFile extraPath = " + saveDirectory);
        try {
            ZipEntry zipEntry;
            String szName = "";
            // The trailing separator keeps the prefix test exact. For the folder /x/app, an entry
            // resolving to /x/app2/f would otherwise pass startsWith.
            String saveDirPath = saveDir.getCanonicalPath() + File.separator;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                Logger.d(TAG, "unzip entry = " + zipEntry);
                // 跳过解压到目标目录之外的条目
                if (!new File(saveDirectory + File.separator + szName).getCanonicalPath().startsWith(saveDirPath)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    File folder = new File(saveDirectory + File.separator + szName);
                    folder.mkdirs();
                } else {
                    File file = new File(saveDirectory + File.separator + szName);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        byte[] buffer = new byte[1024];
                        // 读取（字节）字节到缓冲区
                        while ((len = zipInputStream.read(buffer)) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                zipInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The built URL is only logged and has no effect on the return value.
            String homeUrl = "file://" + saveDirectory + File.separator + "index.html";
            Logger.d(TAG, "open url = " + homeUrl);

        }
        return true;
    }

    /**
     * 删除指定目录及其中的文件
     */
    private void clearDir(File path) {
        // Deletes children depth-first and then the folder itself, since File.delete removes a
        // directory only when it is empty.
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        clearDir(file); // 递规的方式删除文件夹
                    }
                }
            }
            path.delete();// 删除目录本身
        }
    }


    /**
     * Reads the whole stream as text with the default charset and parses it with fastjson. An
     * IOException yields null. Closing the reader after the read also closes the given stream.
     */
    private H5CacheBean loadH5CacheJson(InputStream in) {
        H5CacheBean h5Json = null;
        try {
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int num;
            BufferedReader br = null;
            br = new BufferedReader(new InputStreamReader(in));
            while ((num = br.read(buffer)) != -1) {
                builder.append(buffer, 0, num);
            }
            br.close();
            h5Json = JSON.parseObject(builder.toString(), H5CacheBean.class);
        } catch (IOException e) {
        }
        return h5Json;
    }


    /**
     * Tracks one batch of downloads. Downloader callbacks move URLs from taskList to the success
     * queue, while startExtra drains that queue and unzips on the requesting thread. The
     * collections are touched only inside synchronized methods of this listener.
     */
    public class InnerDownListener implements DownloadListener {

        /**
         * Attempts left per URL, recorded on that URL's first failure.
         */
        private Map<String, Integer> retryTimes = new HashMap<String, Integer>();
        /**
         * Set when a URL runs out of retries or an unzip fails; while it is set, bundle.json is
         * not saved for this batch.
         */
        private volatile boolean hasFail = false;
        /**
         * URLs still downloading, keyed by URL, so server entries that share a URL collapse into a
         * single task.
         */
        private HashMap<String, H5Data> taskList = new HashMap<String, H5Data>();
        /**
         * Downloaded entries, with their file paths set, waiting for startExtra to unzip them.
         */
        private LinkedList<H5Data> success = new LinkedList<H5Data>();
        private H5CacheBean result;

        public InnerDownListener(H5CacheBean result) {
            this.result = result;
        }


        /**
         * True while any URL is still downloading or any finished zip is still waiting to be
         * unpacked.
         */
        private synchronized boolean hasPending() {
            return !taskList.isEmpty() || !success.isEmpty();
        }

        private synchronized H5Data pollSuccess() {
            return success.poll();
        }

        public synchronized void addTask(List<H5Data> list) {
            if (list != null) {
                for (H5Data h5 : list) {
                    taskList.put(h5.getUrl(), h5);
                }
            }
        }

        /**
         * Sleeps 200 ms whenever nothing is ready, so it returns only after every task has
         * completed or failed out. A failed batch keeps the old bundle.json, so the next diff
         * lists those modules again.
         */
        public void startExtra() {
            while (hasPending()) {
                H5Data h5 = pollSuccess();
                if (h5 == null) {
                    SystemClock.sleep(200);
                } else {
                    try {
                        if (!extraFile(new FileInputStream(new File(h5.getFilePath())), extraDir
                                .getAbsolutePath()
                                + File.separator + h5.getKey())) {
                            hasFail = true;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            Logger.d(TAG, "startExtra hasFail =" + hasFail + "---" + result);
            if (!hasFail) {
                saveH5CacheJson(result);
            }
        }


        @Override
        public void onStarted(String uri, View view) {

        }

        @Override
        public synchronized void onFailed(String uri, FailReason failReason, View view) {
            Integer retryTime = retryTimes.get(uri);
            if (retryTime == null) {
                retryTime = 2;
            }
            // The count starts at 2 and is decremented before the test. The first failure
            // re-queues the URL with 1 left; the second marks the batch failed and drops the URL,
            // which ends its pending state.
            retryTimes.put(uri, --retryTime);
            if (retryTime > 0) {
                Downloader.getInstance().addDownload(uri, this);
            } else {
                hasFail = true;
                taskList.remove(uri);
            }
        }

        @Override
        public synchronized void onComplete(String uri, String path, View view) {

            // Moves the entry from taskList to the success queue, with its download path set for
            // startExtra.
            H5Data h5 = taskList.get(uri);
            h5.setFilePath(path);
            success.add(h5);
            taskList.remove(uri);
        }

        /**
         * A cancelled download counts as a failed attempt with no reason, so it gets the same
         * single retry.
         */
        @Override
        public void onCancelled(String uri, View view) {
            onFailed(uri, null, view);
        }
    }

}
