/*
 * Static helpers over two SharedPreferences stores: a general one (sp/edit) and a per-user one
 * (user_sp/user_edit). Other code must assign these before any call. Values of the five boxed
 * primitive types are stored under their own type, chosen from the runtime class name. Other
 * objects are Java-serialized, Base64-encoded, stored as strings and read back the same way. Every
 * write commits synchronously.
 */
package com.galnovex.uap.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

public class SP {
    /**
     * Writes go through an editor and reads through the preferences, so each editor must come from
     * the preferences paired with it.
     */
    public static SharedPreferences sp;
    public static SharedPreferences.Editor edit;
    public static SharedPreferences user_sp;
    public static SharedPreferences.Editor user_edit;

    @SuppressLint("WorldReadableFiles")
    public static void writeObject(String key, Object data) {
        try {
            // 3000 is only the initial buffer size; the stream grows as needed.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // data must be Serializable; otherwise the exception is caught and logged and nothing
            // is stored.
            oos.writeObject(data);
            String newWord = new String(Base64.encodeBase64(baos.toByteArray()));
            writeBase(key, newWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WorldReadableFiles")
    public static void writeObjectByUser(String config, Object data) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(data);
            String newWord = new String(Base64.encodeBase64(baos.toByteArray()));
            writeBaseByUser(config, newWord);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeBase(String config, Object data) {
        // The simple class name picks the setter: for example, writeBase("n", 5) autoboxes to
        // Integer and uses putInt. Other types are skipped, but commit still runs. A null data
        // throws NullPointerException here.
        String type = data.getClass().getSimpleName();
        if ("Integer".equals(type)) {
            edit.putInt(config, (Integer) data);
        } else if ("Boolean".equals(type)) {
            edit.putBoolean(config, ((Boolean) data));
        } else if ("String".equals(type)) {
            edit.putString(config, ((String) data));
        } else if ("Float".equals(type)) {
            edit.putFloat(config, ((Float) data));
        } else if ("Long".equals(type)) {
            edit.putLong(config, ((Long) data));
        }
        // commit writes synchronously; its boolean result is ignored.
        edit.commit();
    }

    public static void writeBaseByUser(String config, Object data) {
        String type = data.getClass().getSimpleName();
        if ("Integer".equals(type)) {
            user_edit.putInt(config, (Integer) data);
        } else if ("Boolean".equals(type)) {
            user_edit.putBoolean(config, ((Boolean) data));
        } else if ("String".equals(type)) {
            user_edit.putString(config, ((String) data));
        } else if ("Float".equals(type)) {
            user_edit.putFloat(config, ((Float) data));
        } else if ("Long".equals(type)) {
            user_edit.putLong(config, ((Long) data));
        }
        user_edit.commit();
    }

    /**
     * Reverses writeObject: it reads the Base64 string, decodes it and deserializes it. data is
     * the fallback, returned unchanged for a missing key or any decode or deserialization failure.
     * The caller must cast the result.
     */
    public static Object readObject(String key, Object data) {
        Object object = data;
        try {
            String wordBase64 = sp.getString(key, "");
            // 将Base64编码后的字符串解码成原始数据
            byte[] base64Bytes = Base64.decodeBase64(wordBase64.getBytes());

            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);

            object = ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Same as readObject, but reads from the per-user store.
     */
    public static Object readObjectByUser(String config, Object data) {
        Object object = data;
        try {
            String wordBase64 = user_sp.getString(config, "");
            byte[] base64Bytes = Base64.decodeBase64(wordBase64.getBytes());

            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            object = ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static Object readBase(String config, Object data1) {
        // The default's runtime type picks the getter, so it must match how the value was stored.
        // For example, reading an int key with a Long default makes getLong throw
        // ClassCastException. An unsupported default type returns null.
        String type = data1.getClass().getSimpleName();
        if ("Integer".equals(type)) {
            return sp.getInt(config, ((Integer) data1));
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(config, ((Boolean) data1));
        } else if ("String".equals(type)) {
            return sp.getString(config, ((String) data1));
        } else if ("Float".equals(type)) {
            return sp.getFloat(config, ((Float) data1));
        } else if ("Long".equals(type)) {
            return sp.getLong(config, ((Long) data1));
        }
        return null;
    }

    /**
     * Removes the key from the general store only; per-user keys are untouched.
     */
    public static void clear(String key) {
        edit.remove(key);
        edit.commit();
    }

    /**
     * A missing key gives an empty string rather than null.
     */
    public static String readString(String key) {
        return sp.getString(key, "");
    }

    public static String readString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public static Boolean readBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static Boolean readBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

}
