package com.tormetra.eastondic.ac;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tormetra.eastondic.ac.base.BaseActivity;

/**
 * Offers a few colours and stores the chosen one for the COLOR_TYPE extra.
 */
public class ColorPickerActivity extends BaseActivity {
    static final String[] NAMES = {"White", "Cream", "Sky", "Mint", "Rose", "Navy", "Brown", "Black"};
    static final int[] COLORS = {Color.WHITE, 0xfffff8dc, 0xffbbdefb, 0xffc8e6c9, 0xfff8bbd0, 0xff1a237e, 0xff5d4037, Color.BLACK};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int colorType = getIntent().getIntExtra("COLOR_TYPE", 0);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < COLORS.length; i++) {
            final int color = COLORS[i];
            Button button = new Button(this);
            button.setText(NAMES[i]);
            button.setBackgroundColor(color);
            button.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
            button.setOnClickListener(v -> {
                if (colorType == Utility.CHANGE_DAILY_VERSE_BACKGROUND) {
                    Utility.setDailyBibleVerseBackgroundColor(this, color);
                } else if (colorType == Utility.CHANGE_DAILY_VERSE_TEXTCOLOR) {
                    Utility.setDailyBibleVerseFontColor(this, color);
                }
                finish();
            });
            list.addView(button);
        }
        setContentView(list);
    }
}
