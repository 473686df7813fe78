/*
 * The phone's part of the host (Robolectric stands in for the phone): starts the content server
 * stand-in and points the app at it, runs the main looper until the app's requests are answered,
 * and reads the texts a screen shows.
 */
package stubs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calbeza.dataprodiver.fetchInfoData;
import com.calbeza.model.modelBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public final class Phone {

	public static ContentServer startServer(String dataFile) throws Exception {
		ContentServer server = ContentServer.start(Integer.getInteger("stub.port", 0), dataFile);
		System.setProperty(fetchInfoData.HOST_PROPERTY, server.url());
		return server;
	}

	/** Opens the activity that from started last, as the phone does. */
	public static Activity follow(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs the main looper until every request the app has sent is answered and handled (the
	 * app's model keeps each one in its pending set until then), or 15 s have passed.
	 */
	public static void settle() {
		Set<?> pending = ReflectionHelpers.getStaticField(modelBase.class, "_pending");
		long start = System.currentTimeMillis();
		do {
			step();
		} while (!pending.isEmpty() && System.currentTimeMillis() - start < 15000);
		step();
	}

	private static void step() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The texts of the shown views under root, in screen order. The pages of a flipper count as
	 * shown, as the flipper shows each in turn.
	 */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE || group instanceof ViewAnimator)
					collect(child, texts);
			}
		}
	}
}
