/*
 * Main dictionary screen: it loads the distinct topical headings from DictionaryDatabase in a
 * background task, lists them under a prefix search box, and on a tap loads that heading's entries
 * into a second list whose rows open IsiActivity. A navigation drawer flips a dark/light theme
 * flag kept in SharedPreferences, applied by restarting the activity. The drawer also opens
 * IsiActivity, shares a store link and shows a support address fetched from Firebase Remote
 * Config. Two layouts share the screen, layoutGrid for headings and layoutList for entries, and
 * Back leaves the entries before doing anything else. At the root, Back follows a rate-us schedule
 * kept in SharedPref, or otherwise asks for a second press within two seconds to exit.
 */
package com.tormetra.eastondic.drawer_dictionary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tormetra.eastondic.App;
import com.tormetra.eastondic.IsiActivity;
import com.tormetra.eastondic.R;
import com.tormetra.eastondic.ac.Utility;
import com.tormetra.eastondic.adapters.AdapterLatters;
import com.tormetra.eastondic.adapters.DictionaryAdapter;
import com.tormetra.eastondic.model.TopicalBean;
import com.tormetra.eastondic.storage.DictionaryDatabase;
import com.tormetra.eastondic.util.AdMobUtils;
import com.tormetra.eastondic.util.ShareMediaUtil;
import com.tormetra.eastondic.util.SharedPref;

import java.util.ArrayList;
import java.util.Calendar;

public class DrawerDictionaryActivity extends AppCompatActivity {
    /**
     * Entries for the chosen heading; each GetKJVDictionaryData run replaces it and hands it to a
     * new DictionaryAdapter.
     */
    ArrayList<TopicalBean> listDictionaryData = new ArrayList<TopicalBean>();
    /**
     * Headings currently shown in listTopical, and the list that click positions index into. It is
     * static, so all instances of the activity share it. GetLattersData replaces it with a copy of
     * listLattersData, and the search watcher clears and refills it in place.
     */
    public static ArrayList<String> filteredList = new ArrayList<String>();
    ListView listDictionary;
    EditText edtSearchFields;
    /**
     * Full set of unique headings from the database; the search filter always starts from this
     * list, never from filteredList.
     */
    ArrayList<String> listLattersData = new ArrayList<String>();
    ListView listTopical;
    AdapterLatters adapter;
    /**
     * True for two seconds after closeApp shows its toast; a Back that reaches closeApp inside
     * that window finishes the activity.
     */
    boolean isBackPress = false;
    SharedPreferences prefs;
    public static String MY_PREFS_NAME = "AAP_THEME";
    /**
     * Written by setCustomTheme on every onCreate; it is static, so it holds the theme of the most
     * recently created instance.
     */
    public static boolean isAppThemeDark;
    LinearLayout layoutList, layoutGrid;
    NavigationView navigationView;
    /**
     * Stays empty until Remote Config returns a value; while it is empty, tapping the address only
     * prints a console line.
     */
    String supportEmail = "";
    TextView txtEmailAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views take its attributes.
        setCustomTheme();
        setContentView(R.layout.activity_main_dictionary);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.app_name));
        AdMobUtils.loadBannerAdd(this);
        listDictionary = findViewById(R.id.listDictionary);
        edtSearchFields = findViewById(R.id.edtSearchFields);
        listTopical = findViewById(R.id.listTopical);
        layoutList = findViewById(R.id.layoutList);
        layoutGrid = findViewById(R.id.layoutGrid);
        // Headings load off the main thread; the adapter and search watcher are attached only in
        // its onPostExecute, so typing before then filters nothing.
        new GetLattersData().execute();
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null); // Set drawer icon color default
        listTopical.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips a position that is no longer inside filteredList after the filter has
                // shrunk it.
                if (position < filteredList.size()) {
                    new GetKJVDictionaryData(filteredList.get(position)).execute();
                }
            }
        });

        findViewById(R.id.menuDayNight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                boolean isDay = prefs.getBoolean("is_apptheme_dark", false);
                SharedPreferences.Editor editor = prefs.edit();
                // Flips the stored flag; commit() writes synchronously, so the restarted activity
                // reads the new value in setCustomTheme.
                if (isDay) {
                    editor.putBoolean("is_apptheme_dark", false);
                } else {
                    editor.putBoolean("is_apptheme_dark", true);
                }
                editor.commit();

                // Restarting the activity is what applies the new theme, since setCustomTheme runs
                // only in onCreate.
                finish();
                startActivity(getIntent());
                drawer.closeDrawer(GravityCompat.START);
            }
        });


        findViewById(R.id.menuBible).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DrawerDictionaryActivity.this, IsiActivity.class));
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        findViewById(R.id.menuShareApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store link is built from this app's own package name.
                String appLink = "Hey check out this app at: https://play.google.com/store/apps/details?id=" + getPackageName();
                ShareMediaUtil.shareOnOtherSocialMedia(DrawerDictionaryActivity.this, appLink, false);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // The fetch completes asynchronously; the address row stays hidden until it succeeds.
        GetEmailAddressFromFirebase();
        txtEmailAddress = findViewById(R.id.txtEmailAddress);
        txtEmailAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again on each tap, so a dropped connection gives a toast
                // instead of a mail chooser.
                if(Utility.isConnectingToInternet(DrawerDictionaryActivity.this)){
                    sendFeedbackForEmailAddress();
                }else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The package name to look for comes from a string resource. The dialog appears only when
        // that package is installed and Utility.isShowUninstallDialog returns false.
        if(isProVersionInstall(getResources().getString(R.string.pro_version_package))){
            if(!Utility.isShowUninstallDialog(this)){
                showUninstallDialog();
            }
        }

    }

    /**
     * Builds a mailto URI with the address as the to parameter, the app name as the subject and an
     * empty body, then lets the user pick a mail app through a chooser. If supportEmail is still
     * empty (offline, failed fetch or fetch not yet done), nothing opens.
     */
    private void sendFeedbackForEmailAddress() {
        if(supportEmail.length()>0){
            Uri uri = Uri.parse("mailto:" + supportEmail).buildUpon()
                    .appendQueryParameter("to", supportEmail)
                    .appendQueryParameter("subject", getResources().getString(R.string.app_name))
                    .appendQueryParameter("body", "").build();

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);

            startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
        }else {
            System.out.println("=== supportEmail Null: ");
        }
    }

    /**
     * When offline it shows a toast and never fetches, so the address row stays hidden. Otherwise
     * fetchAndActivate runs, and on success the string under the key named by
     * firebase_key_support_email is stored in supportEmail and shown. The complete-listener is
     * registered with this activity, so it is removed when the activity stops.
     */
    private void GetEmailAddressFromFirebase() {
        if(Utility.isConnectingToInternet(DrawerDictionaryActivity.this)){
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            // A task that completes without success leaves supportEmail empty and
                            // the row hidden; the failure listener only shows a toast.
                            if (task.isSuccessful()) {
                                FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                                String supportEmail = mFirebaseRemoteConfig.getString(getResources().getString(R.string.firebase_key_support_email));
                                DrawerDictionaryActivity.this.supportEmail = supportEmail;
                                txtEmailAddress.setText(supportEmail);
                                txtEmailAddress.setVisibility(View.VISIBLE);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(getApplicationContext(), "Something is wrong!", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sets the drawable's bounds to half its intrinsic size, so 48x48 becomes 24x24. It then
     * places the drawable at the left of the button; setCompoundDrawables uses exactly those
     * bounds.
     */
    private void setDrawableSiaze(int btnId, Drawable draw) {
        draw.setBounds(0, 0, (int) (draw.getIntrinsicWidth() * 0.5), (int) (draw.getIntrinsicHeight() * 0.5));
        ScaleDrawable sd = new ScaleDrawable(draw, 0, 20, 20);
        Drawable flagDrawable = sd.getDrawable();
        Button btnConfirm = findViewById(btnId);
        btnConfirm.setCompoundDrawables(flagDrawable, null, null, null);
    }

    /**
     * Must run after GetLattersData has filled listLattersData and filteredList. It binds a new
     * adapter to filteredList and installs the search watcher.
     */
    private void getTopicalData() {
        adapter = new AdapterLatters(this, filteredList);
        listTopical.setAdapter(adapter);

        edtSearchFields.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                int textlength = text.length();
                filteredList.clear();
                // Case-insensitive prefix match: "ab" keeps "Abraham" and "Abel" but not "Cab". An
                // entry shorter than the query is skipped before subSequence is taken. An empty
                // query matches every entry and so restores the full list.
                for (int i = 0; i < listLattersData.size(); i++) {
                    String strLayout = listLattersData.get(i).toLowerCase().toString();
                    if (textlength <= strLayout.length()) {
                        if (text.equalsIgnoreCase((String) strLayout.subSequence(0, textlength))) {
                            filteredList.add(listLattersData.get(i));
                        }
                    }
                }
                // The list was refilled in place, not replaced, so a notify is enough to redraw.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows a progress dialog, reads the unique headings in the background, then dismisses the
     * dialog and calls getTopicalData on the main thread.
     */
    class GetLattersData extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog = new ProgressDialog(DrawerDictionaryActivity.this, ProgressDialog.THEME_HOLO_LIGHT);

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Please wait...");
            pDialog.show();
        }

        protected Void doInBackground(Void... params) {
            // The database is opened and closed within the background call.
            DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(DrawerDictionaryActivity.this);
            dictionaryDatabase.openDataBase();
            listLattersData = dictionaryDatabase.getUniqueTopicalData();
            // filteredList gets its own copy, so the search filter can clear it without losing
            // listLattersData.
            filteredList = (ArrayList<String>) listLattersData.clone();
            dictionaryDatabase.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            getTopicalData();
        }
    }


    /**
     * Loads the entries for one heading. The database opens in the constructor, on the thread that
     * creates the task (the main thread here), and closes in onPostExecute after the query.
     */
    class GetKJVDictionaryData extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog = new ProgressDialog(DrawerDictionaryActivity.this, ProgressDialog.THEME_HOLO_LIGHT);

        DictionaryDatabase dictionaryDatabase;
        String strLatter;

        public GetKJVDictionaryData(String strLatter) {
            this.strLatter = strLatter;
            dictionaryDatabase = new DictionaryDatabase(DrawerDictionaryActivity.this);
            dictionaryDatabase.openDataBase();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Please wait...");
            pDialog.show();
        }

        protected Void doInBackground(Void... params) {
            listDictionaryData = dictionaryDatabase.getTopicalData(strLatter);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dictionaryDatabase.close();
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // A null or empty result leaves the heading list showing, with no message.
            if (listDictionaryData != null && listDictionaryData.size() > 0) {
                layoutGrid.setVisibility(View.GONE);
                layoutList.setVisibility(View.VISIBLE);
                // Each load installs a new adapter and click listener in place of the previous
                // ones.
                final DictionaryAdapter dictionaryAdapter=new DictionaryAdapter(DrawerDictionaryActivity.this, listDictionaryData);
                listDictionary.setAdapter(dictionaryAdapter);
                listDictionary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Reads the row from the adapter's getListAll() rather than
                        // listDictionaryData; a row whose ari is -1 opens nothing.
                        int ari = dictionaryAdapter.getListAll().get(position).ari;
                        if(ari!=-1){
                            startActivity(IsiActivity.createIntent(ari));
                        }
                    }
                });
            }

        }
    }

    //Pro version installed or not
    private boolean isProVersionInstall(String targetPackage) {
        // getPackageInfo throws NameNotFoundException when the package is not installed, which
        // maps to false; any successful lookup means installed.
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /*
     *Uninstall dialog
     */
    private void showUninstallDialog(){
        // Called before show(), so it runs even if the dialog is later dismissed without tapping
        // Okay.
        Utility.setUninstallDialog(this);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_uninstall);
        dialog.findViewById(R.id.txtOkay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Exit App finishes the activity. Rate App opens the store page and leaves the dialog's
     * outcome to the store.
     */
    public void showExitDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Want To Exit? God's word is worth more than 5 (*****). Please Rate It 5* for the good News to spread on Google. GBY");
        builder.setPositiveButton("Exit App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("Rate App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String appName = getPackageName();//your application package name i.e play store application url
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + appName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appName)));
                }
            }
        });
        // Cancelling only closes the dialog; the activity keeps running.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        });
        builder.show();
    }

    /**
     * A missing is_apptheme_dark flag reads as false, so a fresh install starts with LightTheme.
     */
    private void setCustomTheme() {
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        isAppThemeDark = prefs.getBoolean("is_apptheme_dark", false);
        if (isAppThemeDark) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
    }

    /**
     * Uses the application context held by App, so the intent can be built without an activity
     * instance.
     */
    public static Intent createIntent() {
        return new Intent(App.context, DrawerDictionaryActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bar colours come from a separate preferences file ("MyPref") from the theme flag
        // (MY_PREFS_NAME). A missing ThemeColour falls back to the default_theme_color resource,
        // and Color.parseColor turns a string such as "#3F51B5" into the colour int.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        // The navigation view and status bar are tinted only when an action bar exists.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(sharedPreferences.getString("ThemeColour", getResources().getString(R.string.default_theme_color)))));
            navigationView.setBackgroundDrawable(new ColorDrawable(Color.parseColor(sharedPreferences.getString("ThemeColour", getResources().getString(R.string.default_theme_color)))));
            getWindow().setStatusBarColor(Color.parseColor(sharedPreferences.getString("ThemeColour", getResources().getString(R.string.default_theme_color))));
        }

    }

    @Override
    public void onBackPressed() {

        // Back first leaves the entry list: it shows the headings again and clears the search, and
        // through the watcher that clearing restores the full heading list.
        if (layoutList.getVisibility() == View.VISIBLE) {
            layoutGrid.setVisibility(View.VISIBLE);
            layoutList.setVisibility(View.GONE);
            edtSearchFields.setText("");
        } else {

            final DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);

            } else {

                // The first root Back that finds no installation time records the current time as
                // that time and takes the double-press exit path.
                if (new SharedPref(DrawerDictionaryActivity.this).getAppInstallationTime() == 0) {
                    new SharedPref(DrawerDictionaryActivity.this).setAppInstallationTime(Calendar.getInstance().getTimeInMillis());
                    closeApp();
                } else {

                    long installationTime = new SharedPref(DrawerDictionaryActivity.this).getAppInstallationTime();
                    // Whole days since installation, truncated: 36 hours gives 1 and 23 hours
                    // gives 0.
                    long daysDiff = ((Calendar.getInstance().getTimeInMillis() - installationTime) / (24 * 60 * 60 * 1000));

                    if (daysDiff >= 1) {   // At least one day since installation

                        // If SharedPref's isRateUsDialogOpen returns false, the prompt is skipped
                        // and Back goes straight to closeApp.
                        if (new SharedPref(DrawerDictionaryActivity.this).isRateUsDialogOpen()) {

                            // laterDays is the stage of the Later ladder written by rateUsLater.
                            // At 0 the prompt shows now; at 7, 14 and 60 it shows only once the
                            // saved reminder time has passed; any other value just exits.
                            int laterDays = new SharedPref(DrawerDictionaryActivity.this).getLaterDays();

                            if (laterDays == 0) {

                                showExitDialog2();

                            } else if (laterDays == 7) {

                                checkTimediff();

                            } else if (laterDays == 14) {

                                checkTimediff();

                            } else if (laterDays == 60) {

                                checkTimediff();
                            } else {

                                closeApp();
                            }
                        } else {
                            closeApp();
                        }
                    } else { // Less than one day since installation

                        closeApp();
                    }
                }
            }
        }
    }

    /**
     * Compares the current time with the reminder time saved by rateUsLater. Example: Later tapped
     * at time T with laterDays 0 saves T + 604,800,000 ms. A Back three days later gives a
     * negative difference and just exits, while one at eight days shows the prompt. A saved time
     * of 0 counts as passed whenever the clock is after the epoch.
     */
    private void checkTimediff() {

        long currentTime = Calendar.getInstance().getTimeInMillis();
        long normalizedtime = currentTime - new SharedPref(DrawerDictionaryActivity.this).getLaterrateDialogTime();

        if (normalizedtime > 0) {

            showExitDialog2();

        } else { // Scheduled reminder time not reached yet.

            closeApp();
        }
    }

    /**
     * The dialog can't be dismissed by Back or an outside tap, so the user must choose Rate us or
     * Later.
     */
    private void showExitDialog2() {

        new MaterialDialog.Builder(this)
                .title(getString(R.string.app_name))
                .content("Enjoying this app? Would you like to drop in your feedback?")
                .positiveText("Rate us")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // RateUsDialog is built with this activity as its context.
                        RateUsDialog rateUsDialog = new RateUsDialog(DrawerDictionaryActivity.this);
                        rateUsDialog.show();
                    }
                })
                .negativeText("Later")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        rateUsLater();
                    }
                })
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }

    /**
     * Double-press exit: the first call shows a toast and sets isBackPress, and a second call
     * within 2000 ms finishes the activity.
     */
    private void closeApp() {

        if (isBackPress) {
            finish();
        }

        Toast.makeText(this, "Press back button again to exit.", Toast.LENGTH_SHORT).show();
        isBackPress = true;

        Handler mHandlerExit = new Handler();
        // Clears the flag after two seconds, so a later press starts the double-press count over.
        mHandlerExit.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isBackPress)
                    isBackPress = false;

            }
        }, 2000);
    }

    /**
     * Each Later moves the ladder 0→7→14→60 and saves the current time plus that many days as the
     * next reminder time. Example: laterDays 7 at time T saves stage 14 and reminder T +
     * 1,209,600,000 ms.
     */
    private void rateUsLater() {
        long days = 0;

        int laterDays = new SharedPref(DrawerDictionaryActivity.this).getLaterDays();
        long currentTime = Calendar.getInstance().getTimeInMillis();

        if (laterDays == 0) {
            days = 7 * 24 * 60 * 60 * 1000; // 7 days
            new SharedPref(DrawerDictionaryActivity.this).setLaterDays(7);

        } else if (laterDays == 7) {
            days = 14 * 24 * 60 * 60 * 1000;             // 14 days
            new SharedPref(DrawerDictionaryActivity.this).setLaterDays(14);

        } else if (laterDays == 14) {
            // 60L keeps the product in long arithmetic; 60 days is 5,184,000,000 ms, more than an
            // int can hold.
            days = 60L * 24 * 60 * 60 * 1000;             // 60 days
            new SharedPref(DrawerDictionaryActivity.this).setLaterDays(60);

        } else if (laterDays == 60) {
            // At stage 60, days stays 0, so the saved reminder time becomes 0 and laterDays is not
            // advanced; setRateUsDialogOpen is called instead.
            new SharedPref(DrawerDictionaryActivity.this).setRateUsDialogOpen();
        }

        long newtime = (days == 0) ? 0 : (days + currentTime);  // add days to current time; 0 when nothing is scheduled.
        new SharedPref(DrawerDictionaryActivity.this).setLaterrateDialogTime(newtime);
        // Tapping Later also counts as a Back press toward the double-press exit.
        closeApp();
    }

}
