/*
 * The host's start (Robolectric stands in for the phone): with the content server stand-in
 * running, it opens the launcher activity as the phone does, runs the splash animation to its
 * end, opens the MainActivity it starts, lets the first screen's requests be answered, and prints
 * what the window shows and every toast.
 */
package stubs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Toast;

import com.calbeza.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhoneHost {

	@Test
	public void start() throws Exception {
		ContentServer server = Phone.startServer(System.getProperty("stub.data", "stubs/server/sample-data.json"));
		try {
			Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
			Activity main = Phone.follow(welcome);
			Phone.settle();
			System.out.println("== " + main.getClass().getSimpleName() + " shows:");
			for (String text : Phone.visibleTexts(main.getWindow().getDecorView()))
				System.out.println(text);
			for (Toast toast : shadowOf(main.getApplication()).getShownToasts())
				System.out.println("== toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		} finally {
			server.stop();
		}
	}
}
