package com.bellalia.common.json;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.http.HttpException;

import java.util.List;

/**
 * JSON to beans and back, with fastjson (the models carry its annotations).
 */
public class JsonMananger {

    /** The bean, or null where the text can't be parsed. */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) throws HttpException {
        try {
            return JSON.parseArray(json, cls);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

    public static String beanToJson(Object object) {
        return JSON.toJSONString(object);
    }
}
