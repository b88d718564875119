/*
 * Lists date strings of tracked user activity. Tapping a row's card opens UserTrackingDetails with
 * that date. Tapping the delete icon asks for confirmation in a dialog. On confirmation, all
 * records for the date are deleted through DevotionDataBaseHelper and the date list is reloaded.
 * The list refreshes by giving UserTrackByDateActivity's static list view a new adapter, not by
 * notifying this one.
 */
package com.tormetra.eastondic.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.tormetra.eastondic.R;
import com.tormetra.eastondic.ac.DevotionDataBaseHelper;
import com.tormetra.eastondic.ac.UserTrackByDateActivity;
import com.tormetra.eastondic.ac.UserTrackingDetails;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AdapterTrackUserByDate extends BaseAdapter {
    Context mContext;
    ArrayList<String> listData;

    public AdapterTrackUserByDate(Context mContext, ArrayList<String> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_tracking_user_date, null);
            holder = new ViewHolder();
            holder.txtDateTracking = view.findViewById(R.id.txtDateTracking);
            holder.imgDeleteAllRecord = view.findViewById(R.id.imgDeleteAllRecord);
            holder.cardDateTrack = view.findViewById(R.id.cardDateTrack);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Listeners are set again on every bind with the current position, so a recycled row opens
        // or deletes its own date.
        holder.txtDateTracking.setText(listData.get(position));

        holder.cardDateTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected date string travels in the intent under the key "date_selected".
                mContext.startActivity(new Intent(mContext, UserTrackingDetails.class).putExtra("date_selected", listData.get(position)));
            }
        });
        holder.imgDeleteAllRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(position);

            }
        });
        return view;
    }

    private void showDeleteDialog(int position) {

        final Dialog dialog = new Dialog(mContext);
        // The no-title feature must be requested before setContentView, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_all_userdetails);

        final TextView txtDelete = dialog.findViewById(R.id.txtDelete);
        final TextView txtCancel = dialog.findViewById(R.id.txtCancel);


        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevotionDataBaseHelper devotionDataBaseHelper = new DevotionDataBaseHelper(mContext);
                // The date is read from listData at click time and passed as the value to delete.
                devotionDataBaseHelper.deleteDataFromDatabase(listData.get(position));
                // Reloading must follow the delete so the removed date drops out of the rebuilt
                // list.
                getUserDetailList();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Needs UserTrackByDateActivity.listUSerDetails to be set already. The new adapter is built
     * from the fresh date list and replaces both static fields.
     */
    private void getUserDetailList() {
        DevotionDataBaseHelper dataBaseHelper = new DevotionDataBaseHelper(mContext);
        ArrayList<String> listDate = dataBaseHelper.getDateViewUSerData();
        UserTrackByDateActivity.adapter = new AdapterTrackUserByDate(mContext, listDate);
        UserTrackByDateActivity.listUSerDetails.setAdapter(UserTrackByDateActivity.adapter);
    }

    class ViewHolder {
        TextView txtDateTracking;
        ImageView imgDeleteAllRecord;
        CardView cardDateTrack;
    }
}
