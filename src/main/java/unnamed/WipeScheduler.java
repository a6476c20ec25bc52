/*
 * Erases the gate's files and its wrapping key at stored due times. storeDue saves the times, in
 * epoch milliseconds, in private preferences. schedule sets one wake-up alarm for the earliest
 * time. Each alarm broadcast wipes, drops the times that have passed and schedules the next alarm.
 * Call schedule after storeDue so the alarm follows the new times.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class WipeScheduler extends BroadcastReceiver {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("raseen-gate", Context.MODE_PRIVATE);
    }

    private static Stream<Long> due(Context context) {
        return preferences(context).getStringSet("due", Set.of()).stream().map(Long::valueOf);
    }

    public static void storeDue(Context context, List due) {
        Set<String> times = new HashSet<>();
        for (Object time : due) {
            times.add(time.toString());
        }
        // commit writes synchronously, so a schedule call right after it reads the new set.
        preferences(context).edit().putStringSet("due", times).commit();
    }

    public static void schedule(Context context) {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        // The same request code and intent give the same PendingIntent every time, so set replaces
        // any earlier alarm and cancel finds it.
        PendingIntent wipe = PendingIntent.getBroadcast(context, 0, new Intent(context, WipeScheduler.class),
                PendingIntent.FLAG_IMMUTABLE);
        Optional<Long> next = due(context).min(Long::compare);
        if (next.isPresent()) {
            // set is inexact, so the wipe can run somewhat after the due time.
            alarms.set(AlarmManager.RTC_WAKEUP, next.get(), wipe);
        } else {
            alarms.cancel(wipe);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        File[] files = new File(context.getNoBackupFilesDir(), "raseen-gate").listFiles();
        for (File file : files != null ? files : new File[0]) {
            // Only direct entries are removed; File.delete fails on a non-empty subdirectory, and
            // its result is not checked.
            file.delete();
        }
        try {
            SharedHolder.keyStore().deleteEntry(SharedHolder.WRAP_ALIAS);
        } catch (Exception e) {
            Log.e("WipeScheduler", "Wrapping key not deleted", e);
        }
        long now = System.currentTimeMillis();
        // Keeps only times later than now. With due times {100, 200, 300} and now at 250, only 300
        // remains, and the next alarm targets it.
        storeDue(context, due(context).filter(time -> time > now).collect(Collectors.toList()));
        schedule(context);
    }
}
