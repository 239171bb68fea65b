/*
 * Stores alarms per user in alarm_table through one SQLiteDDL helper, created in the constructor
 * and shared by every method. Each row carries a status flag: insert writes rows at 0, queryNoRead
 * returns only rows still at 0, and the two update methods set matching rows to 1 so they drop out
 * of later queries. close passes on to the helper's close.
 */
package com.selnetra.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selnetra.data.SQLiteDDL;
import com.selnetra.info.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmDao {
    private SQLiteDDL ddl;

    public AlarmDao(Context context){
        ddl = new SQLiteDDL(context);
    }

    /**
     * Builds one ContentValues per alarm, all tagged with the same userName and status 0, and
     * hands the whole batch to insertMulti in a single call. An empty list still calls insertMulti
     * with an empty batch.
     */
    public void insert(List<Alarm> list, String userName){
        List<ContentValues> valuesList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("user_name", userName);
            values.put("serial_number", list.get(i).serialNumber);
            values.put("time", list.get(i).dtime);
            values.put("lat", list.get(i).lat);
            values.put("lng", list.get(i).lng);
            values.put("type", list.get(i).type);
            values.put("speed", list.get(i).speed);
            values.put("status", 0);
            valuesList.add(values);
        }
        ddl.insertMulti("alarm_table", valuesList);
    }

    public List<Alarm> queryNoRead(String userName){
        List<Alarm> alarms = new ArrayList<>();
        // The user name is bound as a ? parameter rather than joined into the SQL text.
        String sql = "SELECT * FROM alarm_table WHERE user_name = ? and status = 0";
        Cursor cursor = ddl.queryBySQL(sql, new String[]{userName});
        // A null cursor gives an empty list rather than an error.
        if (null != cursor) {
            while (cursor.moveToNext()){
                Alarm alarm = new Alarm();
                // dtime is read back from the time column that insert fills from it.
                alarm.dtime = cursor.getString(cursor.getColumnIndex("time"));
                alarm.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                alarm.lng = cursor.getDouble(cursor.getColumnIndex("lng"));
                alarm.type = cursor.getInt(cursor.getColumnIndex("type"));
                alarm.serialNumber = cursor.getString(cursor.getColumnIndex("serial_number"));
                alarm.speed = cursor.getDouble(cursor.getColumnIndex("speed"));

                alarms.add(alarm);
            }
            // The cursor is closed only on this non-null path, after every row is read.
            cursor.close();
        }
        return alarms;
    }

    public void updateNoRead(String userName){
        // Every still-unread row of this user is marked, whatever its serial number or type.
        String sql = "UPDATE alarm_table SET status = 1 WHERE user_name = ? and status = 0";
        ddl.updateBySQL(sql,new String[]{userName});
    }

    public void updateNoReadById(String userName, int id){
        // The id is bound as its decimal string, e.g. 42 becomes "42". A row already at status 1,
        // or owned by another user, is left as it is.
        String sql = "UPDATE alarm_table SET status = 1 WHERE user_name = ? and status = 0 and _id = ?";
        ddl.updateBySQL(sql,new String[]{userName, String.valueOf(id)});
    }

    public void close(){
        ddl.close();
    }
}
