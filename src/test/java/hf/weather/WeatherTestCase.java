package hf.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.WeatherServer;

/** Starts the weather server stand-in once and points the app at it; helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class WeatherTestCase {
	/** The device's files folder, where the weather screens keep the ad images by absolute path. */
	static final File FILES = new File("/data/data/hf.weather/files");
	static WeatherServer server;
	protected Application app;

	@Before
	public void startServer() throws IOException {
		if (server == null)
			server = new WeatherServer(0, new File("src/main/res/raw/chcity.xml"));
		server.campaigns.putAll(Map.of("CF", "cf-1", "SK", "sk-1", "ZU", "zu-1"));
		System.setProperty("hf.weather.server", "http://localhost:" + server.port() + "/");
		FILES.mkdirs();
		for (String type : new String[] {"CF", "SK", "ZU"})
			new File(FILES, type + "_adv.jpg").delete();
		app = RuntimeEnvironment.getApplication();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	/** Points the app at a server in front of the stand-in, which answers a request such as "/city?name=%E5%8C%97%E4%BA%AC" with reply. */
	static void front(UnaryOperator<String> reply) throws IOException {
		HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		front.createContext("/", exchange -> {
			byte[] body = reply.apply(exchange.getRequestURI().toString()).getBytes("utf-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		front.setExecutor(Executors.newCachedThreadPool());
		front.start();
		System.setProperty("hf.weather.server", "http://localhost:" + front.getAddress().getPort() + "/");
	}

	/** The stand-in's answer to the request. */
	static String stub(String request) {
		try (InputStream in = new URL("http://localhost:" + server.port() + request).openStream()) {
			return new String(in.readAllBytes(), "utf-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Holds back the stand-in's answers until the returned gate is opened. */
	static CountDownLatch hold() throws IOException {
		CountDownLatch gate = new CountDownLatch(1);
		front(request -> {
			try {
				gate.await(40, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			return stub(request);
		});
		return gate;
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	/** Runs the main looper until the condition holds, while background threads and tasks work. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the options menu as the menu key does and picks the item with this title. */
	static void pickMenu(Activity activity, String title) {
		activity.openOptionsMenu();
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
				return;
			}
		fail("no menu item " + title);
	}

	static void pressKey(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** The next activity the screen started, on the UI thread or another; fails when it started another or none. */
	static Intent assertStarted(Activity activity, Class<?> expected) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void assertWentHome(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertEquals(true, intent.hasCategory(Intent.CATEGORY_HOME));
	}

	/** Presses OK on the dialog shown last, ticking its checkbox first when asked. */
	static void confirm(int checkbox) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (checkbox != 0)
			dialog.findViewById(checkbox).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row at this position, as a finger on the list would. */
	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row that shows this text. */
	static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).toString().equals(text)) {
				clickRow(list, i);
				return;
			}
		fail("no row " + text);
	}

	/** The service the app started last; fails when it started none or another. */
	void assertServiceStarted(Class<?> expected) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull("no service started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	/** The texts of every TextView under the view, in layout order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
