/*
 * Looks up the signing certificates of an installed package and logs a digest of each one,
 * labelled as the WeChat pay sign. getSign is the entry point. getRawSignature returns null when
 * the package name is null or empty or the package is not found, and getSign then only prints a
 * message.
 */
package com.cydaren.makerstar.ui.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.cydaren.makerstar.util.LogUtil;

/**
 * 微信签名相关
 */

public class WXSignatureUtil {

    private static final String TAG = "WXSignatureUtil";

    private static Signature[] getRawSignature(Context context, String packageName) {

        if ((packageName == null) || (packageName.length() == 0)) {

            System.out.println("getSignature, packageName is null");
            return null;

        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {

            // 64 is the value of PackageManager.GET_SIGNATURES, so the returned info has its
            // signatures array filled in.
            packageInfo = packageManager.getPackageInfo(packageName, 64);
            if (packageInfo == null) {

                System.out.println("info is null, packageName = " + packageName);
                return null;

            }

        } catch (PackageManager.NameNotFoundException e) {

            System.out.println("NameNotFoundException");
            return null;

        }

        return packageInfo.signatures;

    }

    public static void getSign(Context context, String packageName) {

        Signature[] signatures = getRawSignature(context, packageName);
        if ((signatures == null) || (signatures.length == 0)) {

            System.out.println("signs is null");
            return;

        }
        for (Signature signature : signatures) {

            // The raw bytes of each signature go to MD5.getMessageDigest; the result is only
            // logged, not returned to the caller.
            LogUtil.i(TAG, "Wechat pay sign is:" + MD5.getMessageDigest(signature.toByteArray()));

        }

    }
}
