package com.tormetra.eastondic.ac;

import android.os.Bundle;
import android.widget.ListView;

import com.tormetra.eastondic.R;
import com.tormetra.eastondic.ac.base.BaseActivity;
import com.tormetra.eastondic.adapters.AdapterUserDetails;

/**
 * The tracking records of the date in the "date_selected" extra.
 */
public class UserTrackingDetails extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_list);
        String date = getIntent().getStringExtra("date_selected");
        setTitle(date);
        ListView list = findViewById(R.id.listUSerDetails);
        list.setAdapter(new AdapterUserDetails(this, new DevotionDataBaseHelper(this).getUserDetails(date)));
    }
}
