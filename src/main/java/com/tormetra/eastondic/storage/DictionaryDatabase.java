package com.tormetra.eastondic.storage;

import android.content.Context;
import android.database.Cursor;

import com.tormetra.eastondic.model.TopicalBean;

import java.util.ArrayList;

/**
 * The dictionary's topics and entries in the bundled data.
 */
public class DictionaryDatabase extends DBHelper {
    public DictionaryDatabase(Context context) {
        super(context);
    }

    public ArrayList<String> getUniqueTopicalData() {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT DISTINCT topic FROM topical ORDER BY topic", null)) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list;
    }

    public ArrayList<TopicalBean> getTopicalData(String topic) {
        ArrayList<TopicalBean> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT bn_word, ari FROM topical WHERE topic = ? ORDER BY rowid", new String[]{topic})) {
            while (c.moveToNext()) {
                TopicalBean bean = new TopicalBean();
                bean.bn_word = c.getString(0);
                bean.ari = c.getInt(1);
                list.add(bean);
            }
        }
        return list;
    }
}
