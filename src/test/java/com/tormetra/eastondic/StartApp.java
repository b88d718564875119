/*
 * Drives the app as a scripted user and prints what it shows. After the launch screen, each step
 * from the "steps" property is dispatched to one AppDriver call. The screen is then printed under
 * a "== step" header. All steps share one driver, so they act in the order given.
 */
package com.tormetra.eastondic;

import com.tormetra.eastondic.util.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher and prints each screen. The system property "steps" holds what the
 * user does, separated by ';': "type:TEXT" types into the search field, "tap:TEXT" taps what shows
 * TEXT, "back" presses Back, "menu" presses MENU, "wait:DAYS" lets days pass,
 * "launch" starts the app again from the launcher,
 * "listen:SECONDS" lets the audio play, "notification:BUTTON" presses a button of the playback
 * notification (play, pause, previous, next, delete), "allow" and "deny" answer a permission request.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws InterruptedException {
        AppDriver d = AppDriver.launch();
        System.out.print(d.screen());
        // With no property set the split yields one empty string, which is skipped, so only the
        // launch screen prints.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) continue;
            // A limit of 2 keeps later colons in the text, so "tap:Jonah 1:17" taps "Jonah 1:17";
            // a step without a colon leaves only s[0].
            String[] s = step.split(":", 2);
            if (s[0].equals("type")) d.type(s[1]);
            else if (s[0].equals("tap")) d.tap(s[1]);
            else if (s[0].equals("back")) d.back();
            else if (s[0].equals("menu")) d.menuKey();
            else if (s[0].equals("launch")) d.start();
            else if (s[0].equals("listen")) d.listen(Integer.parseInt(s[1]));
            else if (s[0].equals("notification")) d.notification("com.bible.kingjamesbiblelite.audio." + s[1]);
            else if (s[0].equals("allow") || s[0].equals("deny")) d.answerPermission(s[0].equals("allow"));
            else if (s[0].equals("wait")) { // days pass: the rate-us schedule's stored times move back
                SharedPref pref = new SharedPref(d.app);
                // Days become milliseconds in long arithmetic: 2 days is 2 × 86,400,000 =
                // 172,800,000.
                long days = Long.parseLong(s[1]) * 24 * 60 * 60 * 1000;
                // A stored time of 0 is left alone, so waiting never creates a time that was not
                // already set.
                if (pref.getAppInstallationTime() != 0) pref.setAppInstallationTime(pref.getAppInstallationTime() - days);
                if (pref.getLaterrateDialogTime() != 0) pref.setLaterrateDialogTime(pref.getLaterrateDialogTime() - days);
            }
            System.out.print("\n== " + step + "\n" + d.screen());
        }
    }
}
