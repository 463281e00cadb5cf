/*
 * Handles an alarm broadcast by picking a random entry from VerseList.verses, looking up its text
 * in BibleDatabase and posting it as a low-importance notification. onReceive opens the bundled
 * database, saves the chosen index under "dailyVerse" in the "MyPrefs" preferences, reads the
 * verse, closes the database and then calls showVerseNotification. The prefs field is assigned
 * only in onReceive, so showVerseNotification must run after it. Tapping the notification opens
 * MainContentsActivity with the verse as its message.
 */
package com.ng.nepali;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ng.nepali.database.BibleDatabase;

import java.io.IOException;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * The channel created on API 26+ and the builder both use this id, so they must stay equal or
     * the notification has no channel to post to.
     */
    public static String channelId="VERSE_ID";
    public static String channelName="VERSE";
    private BibleDatabase database;
    SharedPreferences prefs;

    private void showVerseNotification(String verseMessage, Context context) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Create the notification channel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId,channelName,importance );

            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // In an Android vibration pattern the first value is a delay, and the later values
            // alternate between on and off durations in milliseconds.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200,400});
            nm.createNotificationChannel(mChannel);
        }
        Intent resultintent = new Intent(context, MainContentsActivity.class);
        resultintent.putExtra("title", "Todays Bible Verse");
        resultintent.putExtra("message", verseMessage);
        // With request code 0 and FLAG_UPDATE_CURRENT, each new verse replaces the extras of a
        // pending intent left by an earlier alarm. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pi = PendingIntent.getActivity(context, 0, resultintent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.nepali);
        builder.setContentTitle("Todays Bible Verse");
        builder.setContentText(verseMessage);
        builder.setAutoCancel(true);
        builder.setContentIntent(pi);
        // The setting defaults to true, so verses show until it is switched off. Notification id 0
        // means each new verse replaces the previous one.
        if (prefs.getBoolean("notificationsPref",true)){
            nm.notify(0, builder.build());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        database = new BibleDatabase(context);
        try {
            database.ensureDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            database.openCopiedDatabase();
        }catch(SQLException sqle){
            throw sqle;
        }

        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Random r= new Random();

        // Uniform index in [0, verses.length). For example, with 31 entries i runs from 0 to 30.
        // An empty array makes nextInt throw.
        int i = r.nextInt(VerseList.verses.length);
        SharedPreferences.Editor prefseditor = prefs.edit();
        prefseditor.putInt("dailyVerse",i);
        // commit writes synchronously, so the index is stored before the verse is read and the
        // receiver returns.
        prefseditor.commit();
        String fullversedata= database.getVerse(VerseList.verses[i]);
        // Only the verse string is needed after this point, so the connection is closed before the
        // notification is built.
        database.close();
        showVerseNotification(fullversedata,context);
    }
}
