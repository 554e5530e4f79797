/*
 * JSON helpers: both fromJson overloads swallow every exception and return null on failure, and
 * toJson delegates to JsonMananger.
 */
package com.bellalia.microschool.utils;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.json.JsonMananger;

import java.lang.reflect.Type;

public class GsonUtil {

    @Nullable
    public static <T> T fromJson(String json, Class<T> classOfT){
        T entity = null;
        try {
            entity = JsonMananger.jsonToBean(json,classOfT);
        }catch (Exception e){

        }
        return entity;
    }

    @Nullable
    public static <T> T fromJson(String json, Type type){
        T entity = null;
        try {
            entity = JSON.parseObject(json,type);
        }catch (Exception e){

        }
        return entity;
    }

    public static <T> String toJson(T t){
        return JsonMananger.beanToJson(t);
    }
}
