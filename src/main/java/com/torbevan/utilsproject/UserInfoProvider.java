/*
 * Caches the signed-in user's details in static fields, which getLoginInfo fills from the login
 * content provider and static getters read. getLoginInfo has to run first. Until it has, or when
 * no row matches, every getter returns null and getMemberId returns 0.
 */
package com.torbevan.utilsproject;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class UserInfoProvider {

    private static final Uri CONTENT_URI = Uri
            .parse("content://com.torbevan.login.car/item_info");
    
    private static String token;
    private static String carname;
    private static String phoneNumber;
    private static String carNO;// 车牌号
    private static String pid;

    private static String terminalSN;// 硬件设备码

    /**
     * 从内容提供者读取登录信息
     *
     */
    public static void getLoginInfo(Context con) {
        try {
            String[] projection = new String[]{
                    "id", "type", "data1", "data2", "data3", "data4", "data5",
                    "data6","data8"
            };// 全查询语句
            String selection = "type=? ";
            String[] selectionArgs = new String[]{"0"};
            Cursor c = con.getContentResolver().query(CONTENT_URI, projection,
                    selection, selectionArgs, "data2 DESC");

            // Clearing before reading means an empty result leaves nulls rather than the previous
            // user's values; if the query call itself throws, this reset is skipped and the old
            // values stay.
            token = null;
            carname = null;
            phoneNumber = null;
            carNO = null;
            pid = null;
            terminalSN = null;

            // Each row overwrites the fields, so with data2 sorted descending the values kept come
            // from the last row, the one with the smallest data2.
            if (c.moveToFirst()) {
                do {
                    // The indexes follow the projection: 2 to 7 are data1 to data6, while id, type
                    // and data8 are fetched but never read.
                    token = c.getString(2);
                    carname = c.getString(3);
                    phoneNumber = c.getString(4);
                    carNO = c.getString(5);
                    pid = c.getString(6);
                    terminalSN = c.getString(7);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    public static String getToken() {
        return token;
    }

    public static int getMemberId() {
        int memberId = 0;
        try {
            Log.d("getMemberId", "MemberID=" + pid);
            // A null pid throws inside toString and a non-numeric one throws in parseInt; both are
            // caught and give 0, while "42" gives 42.
            memberId = Integer.parseInt(pid.toString());
        } catch (Exception e) {
            Log.d("getMemberId", "MemberID=0" + "  " + e);
            e.printStackTrace();
        }
        return memberId;
    }

    /**
     * Returns the same field as getCarName, the data2 column.
     */
    public static String getNick() {
        return carname;
    }

    public static String getCarName() {
        return carname;
    }
    /**
     * 获取硬件设备的SN码
     *
     * @return
     */
    public static String getTerminalSN() {
        return terminalSN;
    }

    /**
     * 获取车牌号
     *
     * @return
     */
    public static String getCarNO() {
        return carNO;
    }

    /**
     * Changes only the cached value; the provider row is untouched, and the next getLoginInfo call
     * overwrites it.
     */
    public static void setCarNO(String carNO) {
        UserInfoProvider.carNO = carNO;
    }

    /**
     * 获取注册手机号
     *
     * @return
     */
    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public UserInfoProvider() {
    }

}
