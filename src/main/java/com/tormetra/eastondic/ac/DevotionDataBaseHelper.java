package com.tormetra.eastondic.ac;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormetra.eastondic.model.TrackingBean;

import java.util.ArrayList;

/**
 * The user's tracking records.
 */
public class DevotionDataBaseHelper extends SQLiteOpenHelper {
    public DevotionDataBaseHelper(Context context) {
        super(context, "devotion.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tracking (id INTEGER PRIMARY KEY AUTOINCREMENT, reading_date TEXT, reading_time TEXT,"
                + " topic_name TEXT, tracking_action TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addTrackingRecord(TrackingBean bean) {
        ContentValues values = new ContentValues();
        values.put("reading_date", bean.getReading_date());
        values.put("reading_time", bean.getReading_time());
        values.put("topic_name", bean.getTopic_name());
        values.put("tracking_action", bean.getTracking_action());
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert("tracking", null, values);
        }
    }

    /**
     * The dates that have records, newest record first.
     */
    public ArrayList<String> getDateViewUSerData() {
        ArrayList<String> list = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.rawQuery("SELECT reading_date FROM tracking GROUP BY reading_date ORDER BY MAX(id) DESC", null)) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list;
    }

    public ArrayList<TrackingBean> getUserDetails(String date) {
        ArrayList<TrackingBean> list = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.rawQuery("SELECT reading_date, reading_time, topic_name, tracking_action FROM tracking"
                     + " WHERE reading_date = ? ORDER BY id", new String[]{date})) {
            while (c.moveToNext()) {
                TrackingBean bean = new TrackingBean();
                bean.setReading_date(c.getString(0));
                bean.setReading_time(c.getString(1));
                bean.setTopic_name(c.getString(2));
                bean.setTracking_action(c.getString(3));
                list.add(bean);
            }
        }
        return list;
    }

    public void deleteDataFromDatabase(String date) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete("tracking", "reading_date = ?", new String[]{date});
        }
    }
}
