/*
 * Drives the daily-verse chain end to end. Launching MainFragment registers the repeating alarm,
 * the shadow AlarmManager hands back its PendingIntent, and sending that intent reaches
 * AlarmReceiver once the main looper idles. The tests then read the stored dailyVerse index and
 * notification id 0, and compare the notification text with BibleDatabase.getVerse for that index.
 * They also follow its content intent into MainContentsActivity.
 */
package com.ng.nepali;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.ng.nepali.database.BibleDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm that the launcher schedules posts a verse, and the notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class DailyVerseTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * This is the same preference file that the receiver's results are read from. Robolectric gives
   * each test a fresh application, so each test starts with no dailyVerse.
   */
  private final SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
  private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

  private void fireScheduledAlarm() throws Exception {
    Robolectric.buildActivity(MainFragment.class).setup();
    ShadowAlarmManager.ScheduledAlarm alarm =
        shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    // Confirms that the launcher scheduled a daily repeat rather than a one-shot alarm.
    assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    // send only queues the broadcast; idling the main looper delivers it.
    alarm.operation.send();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void alarmPostsAVerseThatOpensTheVerseScreen() throws Exception {
    fireScheduledAlarm();

    Notification notification = shadowOf(notifications).getNotification(0);
    BibleDatabase database = new BibleDatabase(context);
    // No ensureDatabase call is needed here, because launching MainFragment in fireScheduledAlarm
    // already put the file in place.
    database.openCopiedDatabase();
    // If no index was stored, the default -1 throws ArrayIndexOutOfBoundsException, so the test
    // also fails then.
    String verse = database.getVerse(VerseList.verses[prefs.getInt("dailyVerse", -1)]);
    // This is the form getVerse returns: the text, then the reference in parentheses, such as
    // "Sample text ... (Romans 8:28)".
    assertTrue(verse, verse.matches("Sample text .+ \\(.+ \\d+:\\d+\\)"));
    assertEquals(verse, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

    Intent open = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(MainContentsActivity.class.getName(), open.getComponent().getClassName());
    MainContentsActivity screen = Robolectric.buildActivity(MainContentsActivity.class, open).setup().get();
    assertEquals(verse, ((TextView) screen.findViewById(R.id.maintxt)).getText().toString());
  }

  @Test
  public void anUntappedVerseGivesWayToTheNextDaysVerse() throws Exception {
    fireScheduledAlarm();
    int first = prefs.getInt("dailyVerse", -1);
    // Calls the receiver directly until the stored index differs from the first one, so the checks
    // below see a replaced notification.
    do {
      new AlarmReceiver().onReceive(context, new Intent());
    } while (prefs.getInt("dailyVerse", -1) == first);

    // The new verse is posted again under id 0, and its tap intent must carry the new text rather
    // than the first verse's.
    Notification notification = shadowOf(notifications).getNotification(0);
    Intent open = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
        open.getStringExtra("message"));
  }

  @Test
  public void nothingIsPostedWhenNotificationsAreOff() throws Exception {
    // commit writes synchronously, so the flag is stored before the alarm fires.
    prefs.edit().putBoolean("notificationsPref", false).commit();
    fireScheduledAlarm();
    // A verse index is still stored with notifications off; only the posting is skipped.
    assertTrue(prefs.contains("dailyVerse"));
    assertEquals(0, shadowOf(notifications).size());
  }
}
