/*
 * Loads the city list from the bundled gaodecitycode.txt asset and parses it with Gson into
 * AddressCity objects. The parsed list is cached in a static field, so parsing happens only on the
 * first call.
 */
package com.bellalia.dgroupdoctorcompany.utils.JsonUtils;

import android.content.Context;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dgroupdoctorcompany.entity.AddressCity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GaodePoiUtils {
    public static ArrayList<AddressCity> cities;
    public static ArrayList<AddressCity> getCitys(Context context){
        // The asset is read on every call, even when the cached list is returned.
        String cityCode = findAsserts(context,"gaodecitycode.txt");
        Gson gson = GsonUtil.getGson();
        if (cities == null){
            cities = gson.fromJson(cityCode,new TypeToken<ArrayList<AddressCity>>(){}.getType());
        }
        return cities;
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. On an
     * I/O error it logs the error and returns an empty string.
     */
    public static String findAsserts(Context context, String fileName) {
        String resanswer = "";
        InputStream open = null;
        try {
            open = context.getAssets().open(fileName);
            int lenght = open.available();
            byte[] buffer = new byte[lenght];
            open.read(buffer);
            resanswer =  new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resanswer;
    }
}
