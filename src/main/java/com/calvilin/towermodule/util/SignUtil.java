/*
 * Builds request signatures. sortParams copies parameters into a key-ordered TreeMap, and sign
 * concatenates each key and value in the map's iteration order and returns the MD5 as 32 lowercase
 * hex characters. randomCode and timestamp supply a five-digit number and the current time in
 * milliseconds.
 */
package com.calvilin.towermodule.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * @function 签名加密
 */

public class SignUtil {
    //用于加密的随机数
    
    public static int randomCode() {
        // Math.random() is in [0,1), so x*9+1 lies in [1,10), and multiplying by 10000 and
        // truncating gives 10000..99999.
        return (int) ((Math.random() * 9 + 1) * 10000);
    }
    
    public static long timestamp() {
        return System.currentTimeMillis();
    }
    
    private static String md5(String string) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = md5.digest();
        StringBuilder md5StrBuff = new StringBuilder();
        for (byte b : byteArray) {
            // A byte below 0x10 yields one hex digit, so a leading zero keeps every byte at two
            // characters.
            if (Integer.toHexString(0xFF & b).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & b));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & b));
            }
        }
        return md5StrBuff.toString().toLowerCase();
    }
    
    static class KeyComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            String key1 = (String) obj1;
            String key2 = (String) obj2;
            return this.compareKeys(key1, key2);
        }
        
        public int compareKeys(String key1, String key2) {
            return key1.compareTo(key2);
        }
    }
    
    //按键名排序，参数为空时返回null
    public static Map<String, String> sortParams(Map<String, String> params) {
        Map<String, String> sortedParams = null;
        // Null or empty input returns null rather than an empty map, so callers must check the
        // result before passing it to sign.
        if (params != null && !params.isEmpty()) {
            TreeMap<String, String> sparams = new TreeMap<String, String>(new KeyComparator());
            sparams.putAll(params);
            sortedParams = sparams;
        }
        return sortedParams;
    }
    
    //签名算法，依次拼接键和值后取MD5
    public static String sign(Map<String, String> params) {
        StringBuilder paramValues = new StringBuilder(); // 待签名的参数拼串
        // The order comes from the map passed in, so passing the result of sortParams gives a
        // stable string; e.g. {b=2, a=1} sorted yields a1b2. A null value appends the text null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramValues.append(entry.getKey()).append(entry.getValue());
        }
        return md5(paramValues.toString());
        
    }
}
