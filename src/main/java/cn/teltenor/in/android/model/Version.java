/*
 * Holds the server's version data and compares it with the client version from
 * AndroidUtil.getClientVersion, to decide whether an update exists and whether the movie feature
 * is on.
 */
package cn.teltenor.in.android.model;

import android.content.Context;

import cn.teltenor.in.android.tools.AndroidUtil;

public class Version implements IcdType {

    public String currentVersion;
    public String changeLog;
    public String downloadUri;

    // 是否强制更新
    public boolean isUpdateRequired;

    // 电影改版后功能更新
    public String currentMovieVersion;

    /**
     * 判断服务器上是否有比当前客户端更新的版本
     */
    public boolean isNewVersion(Context context) {
        // flag is never set to true, so any path that does not return true early gives false; a
        // null version on either side also gives false.
        boolean flag = false;

        String usingVersion = AndroidUtil.getClientVersion(context);

        if (null != usingVersion && null != currentVersion) {
            try {
                // Segments are compared as integers from the left, and the first unequal pair
                // decides: client 2.3 against server 2.10 gives 3 < 10, so true.
                String[] usingValue = usingVersion.split("\\.");
                String[] serverValue = currentVersion.split("\\.");
                int len = Math.min(usingValue.length, serverValue.length);
                for (int i = 0; i < len; i++) {
                    int a = Integer.parseInt(usingValue[i]);
                    int b = Integer.parseInt(serverValue[i]);
                    if (a < b) {
                        return true;
                    } else if (a > b) {
                        return flag;
                    }
                }
                // If the shared segments match, only extra server segments can make it newer: 2.1
                // against 2.1.0 is false, against 2.1.1 true. Extra client segments are ignored,
                // and a non-numeric segment ends in false.
                for (int i = len; i < serverValue.length; i++) {
                    if (Integer.parseInt(serverValue[i]) > 0) {
                        return true;
                    }
                }
            } catch (NumberFormatException e) {
            }
        }

        return flag;
    }

    /**
     * 检查摇电影功能是否可用
     */
    public boolean isMovieEnable(Context context) {
        String usingVersion = AndroidUtil.getClientVersion(context);
        // Uses plain string equality, so the feature is off only when the server value equals the
        // client version exactly.
        return currentMovieVersion == null
                || !currentMovieVersion.equals(usingVersion);
    }

}
