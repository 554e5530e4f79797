/*
 * Result response listing candidate places along with paging and completion counters. Each place
 * entry has an id, type codes, address parts, a name, coordinates and a distance. The sample JSON
 * in the comments uses keys identical to the field names, biz_type included, so a name-based JSON
 * binding depends on those names staying unchanged. Both nested classes are non-static inner
 * classes, so code that creates one directly needs an enclosing instance.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class GaodeMapSelectAddress  extends Result{


    /**
     * data : {"fillCount":5,"fillPageIndex2":0,"list":[{"id":"C0ASGVC1ES","typecode":"120000|120100|120200|120201|120202","address":"龙盛巷1号","pname":"北京市","adname":"东城区","name":"北京市第十八中学分校","location":"116.422249,39.791691","cityname":"北京市","biz_type":"hotel","distance":419},{"id":"B0FFI4COXK","typecode":"120000|120100|120200|120203|120204","address":"建国门内大街38号","pname":"北京市","adname":"东城区","name":"北京市第十八中学(原中央戏剧学院附中)","location":"116.4218,39.915804","cityname":"北京市","biz_type":"school","distance":0},{"id":"B0HH72H8W1","typecode":"120000|120100|120200|120201|120202","address":"北京市建国门内大街37号","pname":"北京市","adname":"东城区","name":"东城区沙滩街道社区卫生服务中心(原北京市第十八中学)","location":"116.421797,39.915662","cityname":"北京市","biz_type":"hospital","distance":16},{"id":"B0HBHEU8VH","typecode":"190400|190401|190402","address":"东直门北小街二条6号","pname":"北京市","adname":"东城区","name":"北京市第十八中学教师阅览室","location":"116.421249,39.933694","cityname":"北京市","biz_type":"","distance":577},{"id":"B0HN7B4NDE","typecode":"120000|120100|120200|120203|120204","address":"五四大街69号","pname":"北京市","adname":"东城区","name":"北京市第十八中学-原北京中央戏剧学院附属中学","location":"116.405869,39.946493","cityname":"北京市","biz_type":"school","distance":499}],"typeFinished":0,"fillPageIndex":1,"keyFinished":1}
     * resultCode : 1
     * messageCode : 10000
     * desc : 成功
     * state : 0
     */

    public Data data;

    /**
     * Counters and flags sit beside the list; in the sample, fillCount is 5 and the list also
     * holds 5 entries, while typeFinished and keyFinished are each 0 or 1.
     */
    public class Data {
        /**
         * fillCount : 5
         * fillPageIndex2 : 0
         * list : [{"id":"C0ASGVC1ES","typecode":"120000|120100|120200|120201|120202","address":"龙盛巷1号","pname":"北京市","adname":"东城区","name":"北京市第十八中学分校","location":"116.422249,39.791691","cityname":"北京市","biz_type":"hotel","distance":419},{"id":"B0FFI4COXK","typecode":"120000|120100|120200|120203|120204","address":"建国门内大街38号","pname":"北京市","adname":"东城区","name":"北京市第十八中学(原中央戏剧学院附中)","location":"116.4218,39.915804","cityname":"北京市","biz_type":"school","distance":0},{"id":"B0HH72H8W1","typecode":"120000|120100|120200|120201|120202","address":"北京市建国门内大街37号","pname":"北京市","adname":"东城区","name":"东城区沙滩街道社区卫生服务中心(原北京市第十八中学)","location":"116.421797,39.915662","cityname":"北京市","biz_type":"hospital","distance":16},{"id":"B0HBHEU8VH","typecode":"190400|190401|190402","address":"东直门北小街二条6号","pname":"北京市","adname":"东城区","name":"北京市第十八中学教师阅览室","location":"116.421249,39.933694","cityname":"北京市","biz_type":"","distance":577},{"id":"B0HN7B4NDE","typecode":"120000|120100|120200|120203|120204","address":"五四大街69号","pname":"北京市","adname":"东城区","name":"北京市第十八中学-原北京中央戏剧学院附属中学","location":"116.405869,39.946493","cityname":"北京市","biz_type":"school","distance":499}]
         * typeFinished : 0
         * fillPageIndex : 1
         * keyFinished : 1
         */

        public int fillCount;
        public int fillPageIndex2;
        public int typeFinished;
        public int fillPageIndex;
        public int keyFinished;
        /**
         * Entries keep the order they arrive in; the sample is not sorted by distance (419, 0, 16,
         * 577, 499), so a nearest-first display must sort them itself.
         */
        public ArrayList<PoiItemCustomer> list;

        public class PoiItemCustomer {
            /**
             * id : C0ASGVC1ES
             * typecode : 120000|120100|120200|120201|120202
             * address : 龙盛巷1号
             * pname : 北京市
             * adname : 东城区
             * name : 北京市第十八中学分校
             * location : 116.422249,39.791691
             * cityname : 北京市
             * biz_type : hotel
             * distance : 419
             */

            public String id;
            /**
             * Holds several codes joined by '|' in one string, so callers must split it to read
             * each code.
             */
            public String typecode;
            public String address;
            public String pname;
            public String adname;
            public String name;
            /**
             * Holds two comma-separated decimal numbers in one string, which must be split and
             * parsed before use as coordinates.
             */
            public String location;
            public String cityname;
            public String biz_type;
            /**
             * Whole-number distance; the sample includes 0, so zero is a valid value.
             */
            public int distance;
        }
    }

}
