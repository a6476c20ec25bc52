/*
 * Sends deviceFacts on the activity channel and directory on the gate channel to a freshly created
 * MainActivity and prints each reply's value. Only value is printed, so an error shows its message
 * and notImplemented shows null.
 */
package unnamed;

import keystore.AndroidKeyStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sa.smartform.raseen.MainActivity;

// Starts MainActivity under Robolectric and prints one answer from each channel: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        AndroidKeyStore.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String[] call : new String[][] {{"activity", "deviceFacts"}, {"gate", "directory"}}) {
            Reply reply = new Reply();
            activity.channels.get("sa.smartform.raseen/" + call[0]).onMethodCall(new ChannelCall(call[1], null), reply);
            System.out.println(call[0] + " channel, " + call[1] + ": " + reply.value);
        }
    }
}
