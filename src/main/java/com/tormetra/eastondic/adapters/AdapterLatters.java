/*
 * Fills a list with one card per string in listLattersData. Item views are reused through a
 * ViewHolder kept in each view's tag. Each card is colored from the static isAppThemeDark flag on
 * DrawerDictionaryActivity.
 */
package com.tormetra.eastondic.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.tormetra.eastondic.R;
import com.tormetra.eastondic.drawer_dictionary.DrawerDictionaryActivity;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AdapterLatters extends BaseAdapter {
    Context mContext;
    ArrayList<String> listLattersData;

    public AdapterLatters(Context mContext, ArrayList<String> listLattersData) {
        this.mContext = mContext;
        this.listLattersData = listLattersData;
    }

    @Override
    public int getCount() {
        return listLattersData.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position itself, not the string; callers that want the text read it from
        // listLattersData.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A view is inflated only when no recycled one is passed in. Its child lookups are stored
        // once in the tag, so findViewById is not repeated on reuse.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_list_latters, null);
            holder = new ViewHolder();
            holder.txtLatters = view.findViewById(R.id.txtLatters);
            holder.cardViewLetter = view.findViewById(R.id.cardViewLetter);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both colors are set on every bind, so a recycled card never keeps colors from an earlier
        // theme state.
        if (DrawerDictionaryActivity.isAppThemeDark) {
            holder.cardViewLetter.setCardBackgroundColor(Color.BLACK);
            holder.txtLatters.setTextColor(Color.WHITE);
        } else {
            holder.cardViewLetter.setCardBackgroundColor(Color.WHITE);
            holder.txtLatters.setTextColor(Color.BLACK);
        }

        holder.txtLatters.setText(listLattersData.get(pos));

        return view;
    }

    class ViewHolder {
        TextView txtLatters;
        CardView cardViewLetter;
    }
}
