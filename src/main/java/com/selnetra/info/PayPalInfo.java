/*
 * Pairs an order's fields with the column names and CREATE statement of paypal_table. TABLE_CREATE
 * is built from the column constants, so renaming a constant also renames its column in newly
 * created tables. CREATE TABLE IF NOT EXISTS leaves an existing table unchanged.
 */
package com.selnetra.info;

public class PayPalInfo {

    /**
     * state defaults to 0, while its column is declared VARCHAR(30), which gives it text affinity
     * in SQLite.
     */
    public int state = 0;
    /**
     * orderId maps to the column named id, which is separate from the autoincrement _id primary
     * key.
     */
    public String orderId;
    public String userName;
    public String trackerNo;
    public String body;
    /**
     * price stays a string, matching its VARCHAR(30) column, so no number is parsed here.
     */
    public String price;
    public String packageId;

    /**表名*/
    public static final String TABLE_NAME = "paypal_table";

    /**id*/
    public static final String ID = "_id";

    /**订单id*/
    public static final String ORDER_ID = "id";

    /**用户名*/
    public static final String USER_NAME = "user_name";

    public static final String TRACKER_NO = "tracker_no";

    /**订单状态*/
    public static final String STATE = "state";

    public static final String BODY = "body";

    public static final String PRICE = "price";

    public static final String PACKAGE_ID = "package_id";

    /**建表create语句*/
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("
            +ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
            +ORDER_ID+" VARCHAR(30),"
            +USER_NAME+" VARCHAR(30),"
            +TRACKER_NO+" VARCHAR(30),"
            +STATE+" VARCHAR(30),"
            +BODY+" VARCHAR(30),"
            +PRICE+" VARCHAR(30),"
            +PACKAGE_ID+" VARCHAR(30)"
            +")";
}
