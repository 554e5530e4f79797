package com.bellalia.wechatpicker.model;

import java.io.Serializable;

/**
 * Size and duration are kept as text, not numbers; type defaults to 1.
 */
public class VideoInfoModel implements Serializable {
    public int type = 1;// 类型(1:视频)
    public String url;//视频地址
    public String size;//文件大小(字节)
    public String longTime;//视频时长(毫秒)，示例5000,5秒
    public String suffix;//视频格式,示例：  .mp4
    public String localFirstFrame;//本地视频的第一帧
    public String firstFrame;//视频第一帧（图片地址）
}
