/*
 * Shows one stored verse per day. The verse is chosen by counting whole days from a fixed
 * reference date and wrapping that count over the rows of the daily-verse table. The user can step
 * back and forward through earlier days' verses up to today. getVerse runs once in onCreate and
 * sets today's offset. The arrow handlers move currentDateOfVerseToChange by a day and reload
 * through getVerseForDate and getVerseText, which share tempCount and the selected book, chapter,
 * verse and ari with the share-as-image and open-in-reader actions. Sharing as text may first show
 * an interstitial ad, whose callbacks run the share once the ad closes or fails to show.
 */
package com.tormetra.eastondic.ac;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tormetra.eastondic.IsiActivity;
import com.tormetra.eastondic.R;
import com.tormetra.eastondic.S;
import com.tormetra.eastondic.ac.base.BaseActivity;
import com.tormetra.eastondic.storage.DBHelper;
import com.tormetra.eastondic.util.AdMobUtils;
import com.tormetra.eastondic.util.ShareMediaUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import yuku.afw.App;
import yuku.afw.V;
import yuku.afw.storage.Preferences;
import yuku.alkitab.util.Ari;

/**
 * Tracks the displayed verse's position as two day offsets counted from refernceDate: tempCount
 * for the verse on screen and finalToadyVersediff for today. The navigation arrows compare these
 * to decide what to load and what to hide.
 */
public class DailyBibleVerseActivityWithBackButton extends BaseActivity {

    private SharedPreferences sharedPreferences;
    /**
     * Parses and formats the dates this screen keeps as text, so refernceDate and
     * currentDateOfVerseToChange must stay in day, month, year order with spaces, as in the
     * reference value.
     */
    SimpleDateFormat myFormat = new SimpleDateFormat("dd MM yyyy");
    int id = 0;
    /**
     * Day zero for offsets: a date one day later has offset 1, which the previous arrow treats as
     * the earliest reachable verse.
     */
    String refernceDate = "21 11 2017";
    public CardView cardviewDailyVerseText;
    /**
     * Offset of the verse currently shown; set by getVerse and rewritten by getVerseForDate each
     * time both dates parse.
     */
    long tempCount;
    public TextView verse;
    private TextView txtVersePosition;
    private ShareDialog shareDialog;
    ImageButton share;
    Button shareThisVerse, shareWithImage, shareWithFacebook;
    private CallbackManager callbackManager;
    private ImageView imgNext, imgPrevious;
    /**
     * Date of the verse on screen as text; starts at today and is moved one day at a time by
     * getNextDate and getPreviousDate, which write it back themselves.
     */
    String currentDateOfVerseToChange;
    private static final int REQUEST_CODE = 0;
    /**
     * Current pinch scale factor, kept between 0.1 and 1024 and added to a base text size of 13.
     */
    float mRatio = 1.0f;
    /**
     * Finger distance captured when the second finger goes down; later moves scale relative to it
     * and to mBaseRatio.
     */
    int mBaseDist;
    float mBaseRatio;
    /**
     * Pixels of change in finger distance needed to double or halve the scale.
     */
    static final float STEP = 200;
    /**
     * Offset of today from refernceDate; the upper bound for stepping forward and the right side
     * of the position label.
     */
    long finalToadyVersediff = 0;
    /**
     * Book, chapter and verse of the last row read, plus their encoded ari; used to open the image
     * share screen and the reader at this verse.
     */
    int selectedBookId, selectedChapterId, selectedVerseId, ari;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_bible_verse_activity_with_back_button);
        Toolbar toolbar = V.get(this, R.id.toolbar);
        cardviewDailyVerseText =   V.get(this, R.id.cardviewDailyVerseText);

        verse = V.get(this, R.id.verse);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.menuDailyBibleVerse));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The toolbar arrow goes through navigateUp, while the hardware back key is handled in
        // onBackPressed.
        toolbar.setNavigationOnClickListener(v -> navigateUp());
        TextView txtBibleTitle = findViewById(R.id.txtBibleTitle);
        // The theme colour is a colour string stored under ThemeColour, falling back to the
        // resource default; Color.parseColor throws if the stored text is not a valid colour.
        SharedPreferences sharedPrefs2 = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String restoredText2 = sharedPrefs2.getString("ThemeColour", getResources().getString(R.string.default_theme_color));
        txtBibleTitle.setTextColor(Color.parseColor(restoredText2));

        // Must run after cardviewDailyVerseText and verse are bound, because setupView applies
        // saved colours to them.
        setupView();


        Calendar calendar = Calendar.getInstance();
        // Browsing starts at today's date and the arrows move it from here.
        currentDateOfVerseToChange = myFormat.format(calendar.getTime());

        FacebookSdk.sdkInitialize(App.context);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        // The Facebook outcome shows a toast on success or error; a cancel does nothing.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(App.context, "Thanks for sharing  experience", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

                Toast.makeText(App.context, "Some error occur please try later", Toast.LENGTH_SHORT).show();
            }
        });

        share = V.get(this, R.id.menuShare);
        shareThisVerse = V.get(this, R.id.btn_share_this_verse);
        shareWithImage =  V.get(this, R.id.btn_share_with_image);
        shareWithFacebook =  V.get(this, R.id.btn_share_with_facebook);


        shareThisVerse.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View view) {

        // Interstitial rule. When the configured interval is 0, the showInterstitial flag is
        // cleared before showing, so later taps skip the ad while it stays false. When the
        // interval is positive, an ad is shown only if more than that many milliseconds have
        // passed since the stored last-show time. Whenever an ad is shown, the share itself
        // happens later from the dismiss or fail callback in setListener.
        if (getResources().getInteger(R.integer.pref_interstitialTime_default) == 0 && Preferences.getBoolean(getResources().getString(R.string.pref_showInterstitial_key), true)) {
            if (mInterstitialAd != null) {
                Preferences.setBoolean(getResources().getString(R.string.pref_showInterstitial_key), false);
                mInterstitialAd.show(DailyBibleVerseActivityWithBackButton.this);
            } else {
                shareOnOtherSocialMedia();
            }
        } else if (getResources().getInteger(R.integer.pref_interstitialTime_default) > 0 && (System.currentTimeMillis() - Preferences.getLong(getResources().getString(R.string.pref_lastInterstitialTime_key), 0) > getResources().getInteger(R.integer.pref_interstitialTime_default))) {
            if (mInterstitialAd != null) {
                Preferences.setLong(getResources().getString(R.string.pref_lastInterstitialTime_key), System.currentTimeMillis());
                mInterstitialAd.show(DailyBibleVerseActivityWithBackButton.this);
            } else {
                shareOnOtherSocialMedia();
            }
        } else {
            shareOnOtherSocialMedia();
        }

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getResources().getInteger(R.integer.pref_interstitialTime_default) == 0 && Preferences.getBoolean(getResources().getString(R.string.pref_showInterstitial_key), true)) {
                    if (mInterstitialAd != null) {
                        Preferences.setBoolean(getResources().getString(R.string.pref_showInterstitial_key), false);
                        mInterstitialAd.show(DailyBibleVerseActivityWithBackButton.this);
                    } else {
                        shareOnOtherSocialMedia();
                    }
                } else if (getResources().getInteger(R.integer.pref_interstitialTime_default) > 0 && (System.currentTimeMillis() - Preferences.getLong(getResources().getString(R.string.pref_lastInterstitialTime_key), 0) > getResources().getInteger(R.integer.pref_interstitialTime_default))) {
                    if (mInterstitialAd != null) {
                        Preferences.setLong(getResources().getString(R.string.pref_lastInterstitialTime_key), System.currentTimeMillis());
                        mInterstitialAd.show(DailyBibleVerseActivityWithBackButton.this);
                    } else {
                        shareVerse();
                    }
                } else {
                    shareOnOtherSocialMedia();
                }
            }
    });

        shareWithFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the text currently shown, which may be an earlier day's verse.
                shareViaFacebook(verse.getText().toString());
            }
        });

        shareWithImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Passes the ids from the last row loaded, so the image matches the verse on
                    // screen.
                    startActivity(ImageShareActivity.createIntent(selectedBookId, selectedChapterId, selectedVerseId,true));
                } catch (Exception e) {
                    Log.e(TAG, "ESVSB starting", e);
                }
            }
        });
        // setOnClickListener replaces the listener set on share earlier, so the toolbar share icon
        // shares the text at once without the ad check.
        share.setOnClickListener(v -> shareOnOtherSocialMedia());
        sharedPreferences = getSharedPreferences("DailyVerse", Context.MODE_PRIVATE);
        try {
            // Loads today's verse. This also sets both offsets, the arrows' visibility and the
            // position label, so it must run after setupView has bound those views.
            verse.setText(getVerse());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        AdMobUtils.loadBannerAdd(this);
        verse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the reader at the encoded ari of the verse shown and closes this screen.
                startActivity(IsiActivity.createIntent(ari));
                finish();
            }
        });

        //loading add
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The first ad load waits for SDK initialisation; until it completes,
                // mInterstitialAd stays null and shares go straight through.
                requestNewInterstitial();
            }
        });
    }

    /**
     * Binds the arrows and the position label and applies saved card and text colours; a stored
     * value of 0 leaves the layout's colour in place.
     */
    private void setupView() {

        imgPrevious = findViewById(R.id.imgPrevious);
        imgNext = findViewById(R.id.imgNext);
        txtVersePosition = findViewById(R.id.txtVersePosition);

        findViewById(R.id.imgChangeColor).setOnClickListener((View view) -> setDeviotionTextColor());

        imgNext.setOnClickListener((View view) -> showNextVerse());
        imgPrevious.setOnClickListener((View view) -> showPreviousVerse());

        if (Utility.getDailyBibleVerseBackgroundColor(this) != 0)
            cardviewDailyVerseText.setCardBackgroundColor(Utility.getDailyBibleVerseBackgroundColor(this));

        if (Utility.getDailyBibleVerseFontColor(this) != 0)
            verse.setTextColor(Utility.getDailyBibleVerseFontColor(this));

    }

    /**
     * Offers a choice of what to recolour. Each option closes the dialog and opens
     * ColorPickerActivity, with COLOR_TYPE telling it which setting to change; setupView reads the
     * stored colours back.
     */
    public void setDeviotionTextColor() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_change_color);
        TextView txtChangeBackground = dialog.findViewById(R.id.txtChangeBackground);
        TextView txtChangeTextColor = dialog.findViewById(R.id.txtChangeTextColor);

        txtChangeBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(DailyBibleVerseActivityWithBackButton.this, ColorPickerActivity.class)
                        .putExtra("COLOR_TYPE", Utility.CHANGE_DAILY_VERSE_BACKGROUND));
            }
        });

        txtChangeTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(DailyBibleVerseActivityWithBackButton.this, ColorPickerActivity.class)
                        .putExtra("COLOR_TYPE", Utility.CHANGE_DAILY_VERSE_TEXTCOLOR));
            }
        });


        dialog.show();
    }

    /**
     * Forward stepping is disabled when today's offset is 1. Otherwise, while the shown offset
     * differs from today's, each tap moves one day ahead and reloads; once at today's offset, a
     * further tap only hides the next arrow. Example: today is offset 5 and offset 4 is shown. A
     * tap loads offset 5 and leaves both arrows visible, and the next tap hides next.
     */
    public void showNextVerse() {

        if (finalToadyVersediff != 1) {
            if (tempCount != finalToadyVersediff) {
                // getNextDate moves currentDateOfVerseToChange forward by one day.
                String currentDate = getNextDate(currentDateOfVerseToChange);
                imgPrevious.setVisibility(View.VISIBLE);
                imgNext.setVisibility(View.VISIBLE);
                // Reloading updates tempCount, so the comparison above sees the new offset on the
                // next tap.
                String verseWithBookName = getVerseForDate(currentDate);
                // getVerseText returns an empty string when no row matches. In that case
                // the verse on screen is kept.
                if (verseWithBookName.matches("")) {
                    return;
                }
                verse.setText(verseWithBookName);
            } else {
                imgNext.setVisibility(View.INVISIBLE);
                imgPrevious.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Steps back one day until the shown offset is 1, the day after refernceDate; a tap at offset
     * 1 only hides the previous arrow. Returns at once when today's offset is 1, matching
     * showNextVerse.
     */
    public void showPreviousVerse() {
        if (finalToadyVersediff == 1)
            return;

        if (tempCount != 1) {
            String currentDate = getPreviousDate(currentDateOfVerseToChange);
            imgPrevious.setVisibility(View.VISIBLE);
            imgNext.setVisibility(View.VISIBLE);
            // currentDateOfVerseToChange has already moved back at this point, even when the
            // lookup below returns empty.
            String verseWithBookName = getVerseForDate(currentDate);
            if (verseWithBookName.matches("")) {
                return;
            }
            verse.setText(verseWithBookName);
        } else {
            imgPrevious.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Turns a date into a day offset from refernceDate, wraps offsets above the row count and
     * loads that row's text through getVerseText. Rounding the millisecond gap to whole days
     * absorbs the hour lost or gained across a daylight saving change, which plain division would
     * truncate.
     */
    private String getVerseForDate(String date) {
        String selectedVerseWithBookName = "";
        DBHelper db = new DBHelper(this);
        db.openDataBase();
        long diff = 0, verseId;
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = myFormat.parse(refernceDate);
            d2 = myFormat.parse(date);
            long diffference = d2.getTime() - d1.getTime();
            diff = Math.round(diffference / (double) TimeUnit.DAYS.toMillis(1));

            // tempCount changes only when both dates parse; on a parse error diff stays 0 and the
            // old tempCount remains.
            tempCount = diff;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long totalrecords = db.getDailyBibleCount();
        // Negative offsets, for dates before refernceDate, use their absolute value, so offset -3
        // picks the same row as 3.
        if (diff < 0)
            diff = Math.abs(diff);

        // wrap the day offset around the number of stored daily verses
        verseId = diff;
        // Exact multiples map to the last row rather than 0: with 365 rows, 730 becomes 365.
        if (verseId > totalrecords) {
            while (true) {
                verseId = verseId - totalrecords;
                if (verseId <= totalrecords) {
                    break;
                }
            }
        }

        // The label shows the shown offset over today's, for example 2500 / 2510 ten days back.
        txtVersePosition.setText(tempCount + " / " + finalToadyVersediff);
        selectedVerseWithBookName = getVerseText(verseId);
        // getVerseText opens and closes its own DBHelper; this one only supplies the row count.
        db.close();
        return selectedVerseWithBookName;
    }

    /**
     * Parses the text date and subtracts one day with Calendar, so month and year borders roll
     * over: 01 03 2020 becomes 29 02 2020. It stores the result in currentDateOfVerseToChange and
     * returns it. On any failure it returns an empty string and leaves the field unchanged.
     */
    private String getPreviousDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        String newDate = "";
        try {
            Date date2 = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(date2);
            c.add(Calendar.DAY_OF_MONTH, -1);
            newDate = sdf.format(c.getTime());
            Log.d("asd", "selected date : " + newDate);
            currentDateOfVerseToChange = newDate;

        } catch (Exception e) {
            e.printStackTrace();
            newDate = "";
        }
        return newDate;
    }

    /**
     * Mirror of getPreviousDate that adds one day, so 31 12 2020 becomes 01 01 2021, with the same
     * empty result and untouched field on failure.
     */
    private String getNextDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        String newDate = "";
        try {
            Date date2 = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(date2);
            c.add(Calendar.DAY_OF_MONTH, +1);
            newDate = sdf.format(c.getTime());
            currentDateOfVerseToChange = newDate;
            Log.d("asd", "selected date : " + newDate);
        } catch (Exception e) {
            e.printStackTrace();
            newDate = "";
        }
        return newDate;
    }


    /**
     * Shares the verse text as shown, quote marks and reference included.
     */
    void shareOnOtherSocialMedia() {
        ShareMediaUtil.shareOnOtherSocialMedia(this, verse.getText().toString(), false);
    }

    /**
     * Posts a link to this app's store listing with the verse as the quote. When ShareDialog
     * cannot show link content, nothing happens and no message is given; only thrown exceptions
     * produce the toast.
     */
    private void shareViaFacebook(String message) {
        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))
                        .setContentTitle("King James Bible")
                        .setQuote(message)
                        .setContentDescription("Download the app")
                        .setImageUrl(Uri.parse("https://bibleapp.example/kjv.png"))
                        .build();
                shareDialog.show(linkContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(App.context, "Unable to share on facebook", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Computes today's offset from refernceDate, sets both offsets and the arrows' visibility,
     * wraps the offset over the row count and builds today's verse string from the matching row.
     * Arrows appear only when today's offset is above 1, because the previous arrow stops at
     * offset 1.
     */
    private String getVerse() throws ParseException {
        String selectedVerseWithBookName = "";
        DBHelper db = new DBHelper(this);
        db.openDataBase();

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        // Today is formatted and parsed back, so its time of day becomes midnight and the gap to
        // refernceDate is a whole number of days, give or take a daylight saving hour.
        String date = sdf.format(calendar.getTime());

        long diff = 0, verseId;
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(refernceDate);
            d2 = sdf.parse(date);
            long diffference = d2.getTime() - d1.getTime();
            diff = Math.round(diffference / (double) TimeUnit.DAYS.toMillis(1));

            finalToadyVersediff = diff;
            tempCount = diff;

            if (diff > 1) {
                imgNext.setVisibility(View.VISIBLE);
                imgPrevious.setVisibility(View.VISIBLE);
            } else {
                imgNext.setVisibility(View.INVISIBLE);
                imgPrevious.setVisibility(View.INVISIBLE);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // At startup both sides of the label are today's offset.
        txtVersePosition.setText(diff + " / " + finalToadyVersediff);

        long totalrecords = db.getDailyBibleCount();
        if (diff < 0)
            diff = Math.abs(diff);

        // wrap the day offset around the number of stored daily verses
        verseId = diff;
        // Same wrap as in getVerseForDate. With 365 rows, an offset of 800 gives 435 and then
        // 70.
        if (verseId > totalrecords) {
            while (true) {
                verseId = verseId - totalrecords;
                if (verseId <= totalrecords) {
                    break;
                }
            }
        }

        // Each row read overwrites the ids, ari and result, so when several rows match the last
        // one wins; no rows leaves the empty string and the earlier ids.
        Cursor cursor = db.getDailyBibleVersesFromId(verseId);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            selectedBookId = cursor.getInt(cursor.getColumnIndex("book_id"));
            selectedChapterId = cursor.getInt(cursor.getColumnIndex("chapter_id"));
            selectedVerseId = cursor.getInt(cursor.getColumnIndex("verse_id"));

            ari = Ari.encode(cursor.getInt(cursor.getColumnIndex("book_id")), cursor.getInt(cursor.getColumnIndex("chapter_id"))
                    , cursor.getInt(cursor.getColumnIndex("verse_id")));

            // The words come from the currently active Bible version, while the book name and
            // numbers come from the daily table.
            String verseText = S.activeVersion.loadVerseText(ari);

            // If verseText is null, replace throws NullPointerException, which is caught and
            // leaves the result from any earlier row, or the empty string.
            try {
                // Strips the markers @@, @9, @7, @6 and @5 from the verse text and appends the
                // book name, then chapter:verse, all wrapped in double quotes.
                selectedVerseWithBookName = "\"" + verseText.replace("@@", "").replace("@9", "").replace("@7", "").replace("@6", "").replace("@5", "") + " "
                        + cursor.getString(cursor.getColumnIndex("book_name"))
                        + " " + cursor.getInt(cursor.getColumnIndex("chapter_id"))
                        + ":" + cursor.getInt(cursor.getColumnIndex("verse_id")) + "\"";

            } catch (NullPointerException e) {
            }
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return selectedVerseWithBookName;
    }

    /**
     * Same row reading and formatting as getVerse, for a row id the caller has already wrapped; it
     * also refreshes the selected ids and ari used by the share-image and reader actions.
     */
    private String getVerseText(long verseId) {
        String selectedVerseWithBookName = "";
        DBHelper db = new DBHelper(this);
        db.openDataBase();

        Cursor cursor = db.getDailyBibleVersesFromId(verseId);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            selectedBookId = cursor.getInt(cursor.getColumnIndex("book_id"));
            selectedChapterId = cursor.getInt(cursor.getColumnIndex("chapter_id"));
            selectedVerseId = cursor.getInt(cursor.getColumnIndex("verse_id"));

            ari = Ari.encode(cursor.getInt(cursor.getColumnIndex("book_id")), cursor.getInt(cursor.getColumnIndex("chapter_id"))
                    , cursor.getInt(cursor.getColumnIndex("verse_id")));

            String verseText = S.activeVersion.loadVerseText(ari);

            try {
                selectedVerseWithBookName = "\"" + verseText.replace("@@", "").replace("@9", "").replace("@7", "").replace("@6", "").replace("@5", "") + " "
                        + cursor.getString(cursor.getColumnIndex("book_name"))
                        + " " + cursor.getInt(cursor.getColumnIndex("chapter_id"))
                        + ":" + cursor.getInt(cursor.getColumnIndex("verse_id")) + "\"";

            } catch (NullPointerException e) {
            }
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return selectedVerseWithBookName;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch that reaches the activity itself as consumed.
        return true;
    }

    // two-finger pinch scales the verse text size
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only two-pointer events are scaled; every event is still passed on to super below, so
        // taps and scrolling keep working.
        if (event.getPointerCount() == 2) {
            int action = event.getAction();
            // Masking removes the pointer index bits, so ACTION_POINTER_DOWN is recognised for
            // either finger.
            int pureaction = action & MotionEvent.ACTION_MASK;
            if (pureaction == MotionEvent.ACTION_POINTER_DOWN) {
                mBaseDist = getDistance(event);
                mBaseRatio = mRatio;
            } else {
                // Worked example: spreading the fingers 200 px further gives delta 1 and multi 2,
                // so a base ratio of 1.0 becomes 2.0 and the text size 15. Spreading 1000 px gives
                // 32, and a size of 45 capped at 42. Pinching 200 px closer gives 0.5 and size
                // 13.5.
                float delta = (getDistance(event) - mBaseDist) / STEP;
                float multi = (float) Math.pow(2, delta);
                mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio * multi));
                float withRatio = 13 + mRatio;
                if (withRatio < 2)
                    withRatio = 2;
                if (withRatio > 42) {
                    withRatio = 42;
                    verse.setTextSize(withRatio);
                } else
                    verse.setTextSize(withRatio);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Distance in pixels between the first two pointers, with each axis gap truncated to an int
     * before squaring; callers must ensure two pointers exist.
     */
    int getDistance(MotionEvent event) {
        int dx = (int) (event.getX(0) - event.getX(1));
        int dy = (int) (event.getY(0) - event.getY(1));
        return (int) (Math.sqrt(dx * dx + dy * dy));
    }

    public static Intent createIntent() {
        // Built from the application-level context, so callers need no Context of their own.
        return new Intent(com.tormetra.eastondic.App.context, DailyBibleVerseActivityWithBackButton.class);
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, IsiActivity is restarted as the only activity of a
        // fresh task, so back never returns to whatever was below this screen.
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, IsiActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
    @Override
    protected void onResume() {
        // The theme colour is reapplied on each resume, so a change made on another screen shows
        // on return.
        super.onResume();
        SharedPreferences sharedPrefs2 = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(sharedPrefs2.getString("ThemeColour", getResources().getString(R.string.default_theme_color))));
            actionBar.setBackgroundDrawable(colorDrawable);
            getWindow().setStatusBarColor(Color.parseColor(sharedPrefs2.getString("ThemeColour", getResources().getString(R.string.default_theme_color))));

        }

    }

    /**
     * Runs after an interstitial closes or fails to show; it does the same as
     * shareOnOtherSocialMedia.
     */
    public void shareVerse() {
        ShareMediaUtil.shareOnOtherSocialMedia(this, verse.getText().toString(), false);
    }

    /**
     * Null until an ad loads, and null again after one is dismissed or fails to load; the share
     * handlers check it before showing.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Loads one interstitial using the ad unit id from resources; the result arrives
     * asynchronously in the callback.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        InterstitialAd.load(this,getString(R.string.admob_intertestial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        DailyBibleVerseActivityWithBackButton.this.mInterstitialAd = interstitialAd;
                        // Attaches the dismiss and failure handlers that perform the pending
                        // share.
                        setListener(mInterstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * Links ad completion to the share, so the share request that triggered the ad still runs once
     * the ad closes or cannot be shown.
     */
    private void setListener(InterstitialAd mInterstitialAd) {

        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                DailyBibleVerseActivityWithBackButton.this.mInterstitialAd = null;
                // Reloads right away, so the next qualifying share has an ad ready.
                requestNewInterstitial();
                shareVerse();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                shareVerse();
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
    }
}
