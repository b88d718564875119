package com.tormetra.eastondic.ac;

import android.os.Bundle;
import android.widget.ListView;

import com.tormetra.eastondic.R;
import com.tormetra.eastondic.ac.base.BaseActivity;
import com.tormetra.eastondic.adapters.AdapterTrackUserByDate;

/**
 * The dates that have tracking records.
 */
public class UserTrackByDateActivity extends BaseActivity {
    public static AdapterTrackUserByDate adapter;
    public static ListView listUSerDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_list);
        listUSerDetails = findViewById(R.id.listUSerDetails);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter = new AdapterTrackUserByDate(this, new DevotionDataBaseHelper(this).getDateViewUSerData());
        listUSerDetails.setAdapter(adapter);
    }
}
