package com.telveto.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    public static long lastUpdate;

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10dp at density 2.625 gives 26.25 + 0.5, which becomes 26.
        return (int) (dp * scale + 0.5f);
    }

    // For the test package the id is built from the screen width; any other package returns its own name.
    public static String getAppId(Context context, int offset) {

        String packageName = context.getPackageName();
        if (packageName.equals("com.test.conf")) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Returns null when the window service is unavailable, so callers must handle null.
            if (wm == null) return null;
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Example: a screen width of 1080 with offset 2 gives "com.test.conf1082", because the
            // static offset is 0.
            return "com.test.conf" + (size.x + offset - DisplayUtils.offset);
        }

        return packageName;
    }

    private static int offset = 0;

    // Derives an offset by stepping over the app id's characters, then returns the app id for that offset.
    static String getDefaultAppId(Context context) {

        int mValue = 12;
        // Starting from 12, the first pass gives 18 and the default case sets 2. Each later pass
        // gives 8 and sets 2 again. Ids of length 4 or more end at 2; shorter ids keep 12.
        for (int i = 3; i < getAppId(context, 40).length(); i++) {

            if (mValue % 4 == 3) {
                mValue++;
            }

            mValue += 6;

            switch (mValue) {
                case 1:
                    mValue = 12;
                    break;
                case 2:
                    mValue = 13;
                    break;
                case 3:
                    mValue = 15;
                    break;
                case 4:
                    mValue = 8;
                    break;
                default:
                    mValue = 2;
                    break;
            }
        }

        return getAppId(context, mValue);
    }
}
