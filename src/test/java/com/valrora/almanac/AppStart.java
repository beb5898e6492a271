/*
 * Drives a full app start under Robolectric and prints what the main screen and the notification
 * show, asserting nothing. It starts the manifest's launcher activity, waits for background
 * requests, and advances the main looper past the splash delay. It then builds the started
 * MainActivity and the requested service by hand, since Robolectric does not start them itself.
 * After a second wait it reads text views by id and inflates the notification's content view to
 * read its seven week cells.
 */
package com.valrora.almanac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.valrora.service.NotificationService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity under Robolectric, plays the host's part
 * (the 1 s splash delay, the activity and the service the app starts) and prints the main screen
 * and the notification's week row. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher class is looked up through the package manager, so changing the launcher
        // activity in the manifest needs no change here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling the looper does not wait for worker threads, so a real sleep lets the network
        // work finish; idleFor then runs the 1 s splash delay.
        Thread.sleep(2000); // the splash's requests
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric only records the intent the splash started; the activity is built from that
        // intent on the next line.
        Intent main = shadowOf(splash).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // startCommand(0, 1) passes no flags and start id 1, as on a first start.
        Robolectric.buildService(NotificationService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1);
        Thread.sleep(2000); // location and weather
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("header:    " + text(activity, R.id.id_month_yearText));
        System.out.println("day:       " + text(activity, R.id.id_week_dayTextView) + " " + text(activity, R.id.id_week_weekday));
        System.out.println("lunar:     " + text(activity, R.id.id_week_lunarYearTextView));
        System.out.println("countdown: " + text(activity, R.id.id_week_toHolidayTextView));
        System.out.println("week:      " + cells((GridView) activity.findViewById(R.id.id_week_gridview), R.id.solortext, R.id.id_isHoliday));
        System.out.println("weather:   " + text(activity, R.id.id_month_city) + " " + text(activity, R.id.id_month_temp)
                + " PM2.5 " + text(activity, R.id.id_month_airNum) + " " + text(activity, R.id.id_week_airQuality));
        List<Notification> notifications = shadowOf((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // apply inflates the first posted notification's RemoteViews into a real view tree, so its
        // cells can be read as ordinary TextViews.
        View row = notifications.get(0).contentView.apply(context, new FrameLayout(context));
        StringBuilder week = new StringBuilder();
        int[] ids = { R.id.week1, R.id.week2, R.id.week3, R.id.week4, R.id.week5, R.id.week6, R.id.week7 };
        for (int id : ids) {
            // Newlines inside a cell become "/" so the whole week prints on one line.
            week.append(((TextView) row.findViewById(id)).getText().toString().replace('\n', '/')).append("  ");
        }
        System.out.println("notification week: " + week);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String cells(ViewGroup grid, int textId, int markerId) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Each cell prints its marker directly before its text, so a rest day appears as "休"
            // followed by its label.
            out.append(((TextView) cell.findViewById(markerId)).getText())
                    .append(((TextView) cell.findViewById(textId)).getText().toString().replace('\n', '/')).append("  ");
        }
        return out.toString();
    }
}
