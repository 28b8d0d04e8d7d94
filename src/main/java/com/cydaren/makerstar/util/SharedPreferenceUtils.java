/*
 * Stores one List in the private preference file "menu" under the key "menudata" and reads it
 * back. saveData Java-serializes the list, Base64-encodes the bytes and commits the string.
 * getData reads that string back, reverses both steps and returns null when it cannot.
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

/**
 * 功能:SharedPreferenceUtils工具的方法
 */
public class SharedPreferenceUtils {
    private static final String MENUDATA = "menudata";
    private static final String MENU = "menu";

    /**
     * 将List转换成String
     *
     * @throws IOException
     */
    public static String List2String(List data)
            throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        oos = new ObjectOutputStream(bos);
        // Every element must be Serializable, or writeObject throws an IOException, which saveData
        // catches.
        oos.writeObject(data);
        // Base64.DEFAULT may insert line breaks; string2List decodes with the same flag, which
        // accepts them.
        String str = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
        oos.close();
        return str;
    }

    /**
     * String类型转为List类型
     *
     * @param data
     * @throws StreamCorruptedException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static List string2List(String data)
            throws StreamCorruptedException, IOException, ClassNotFoundException {
        byte[] mobileBytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bis = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream ois = new ObjectInputStream(bis);
        List l = (List) ois.readObject();
        ois.close();
        return l;
    }

    /**
     * 保存数据的方法，拿到List对象，转换成String，利用Editor.putString数据
     */
    public static void saveData(Context ctx, List data) {
        // 获取SharedPreferences对象
        SharedPreferences mySharedPreferences = ctx.getSharedPreferences(MENU,
                Context.MODE_PRIVATE);
        // 获取Editor对象
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        String liststr;
        try {
            // If serialization fails, the catch skips putString and commit and the previous value
            // stays. commit writes synchronously, and its boolean result is ignored.
            liststr = List2String(data);
            // 设置参数
            edit.putString(MENUDATA, liststr);
            // 提交
            edit.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到保存数据的方法，读取menudata字符串，再转换成List对象
     */
    public static List getData(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(MENU,
                Context.MODE_PRIVATE);
        // Before any save this is the empty string, which decodes to no bytes. ObjectInputStream
        // then reaches end of stream, the IOException branch logs it, and null is returned.
        String liststr = sharedPreferences.getString(MENUDATA, "");
        try {
            return string2List(liststr);
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
