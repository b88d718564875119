package com.tormetra.eastondic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher and prints each screen. The system property "steps" holds what the
 * user does, separated by ';': "type:TEXT" types into the search field, "tap:TEXT" taps what shows
 * TEXT, "back" presses Back, "menu" presses MENU.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        AppDriver d = AppDriver.launch();
        System.out.print(d.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) continue;
            String[] s = step.split(":", 2);
            if (s[0].equals("type")) d.type(s[1]);
            else if (s[0].equals("tap")) d.tap(s[1]);
            else if (s[0].equals("back")) d.back();
            else if (s[0].equals("menu")) d.menuKey();
            System.out.print("\n== " + step + "\n" + d.screen());
        }
    }
}
