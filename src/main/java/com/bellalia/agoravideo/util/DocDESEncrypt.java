package com.bellalia.agoravideo.util;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the sync-control token of the online document viewer: DES (ECB, PKCS5) with the
 * viewer account's key, Base64 and URL-encoded. The key, like the viewer id, is the account's
 * placeholder.
 */
public class DocDESEncrypt {

    private static final String KEY = "YOUR_KEY";

    public String encode(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
        String base64 = Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        return URLEncoder.encode(base64, "UTF-8");
    }
}
