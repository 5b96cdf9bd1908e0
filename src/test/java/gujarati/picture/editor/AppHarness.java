/*
 * Base of the app tests. Before each test it starts StandInServer once per JVM and points the http
 * and https proxy settings and the default TLS socket factory at it, so the app's own URLs reach
 * it. Tests start HomeActivity through startHome and drive the main looper with idle or waitFor
 * while worker threads answer. After each test the image loader is torn down so no loader state
 * carries into the next one.
 */
package gujarati.picture.editor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import gujarati.picture.editor.activity.HomeActivity;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StandInServer;

/**
 * Starts the app as a user does, from HomeActivity, with the stand-in server answering for the
 * web services through the JVM's http and https proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	/**
	 * Static, so one server answers every test in the JVM.
	 */
	private static HttpServer server;
	protected ActivityController<HomeActivity> home;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		// https goes through a separate tunnel port of StandInServer, and the next line takes the
		// default socket factory from its tls context.
		System.setProperty("https.proxyPort", String.valueOf(StandInServer.tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.tls.getSocketFactory());
	}

	@After
	public void resetImageLoader() {
		if (ImageLoader.getInstance().isInited()) {
			// Destroyed after each test so no loader state carries into the next test.
			ImageLoader.getInstance().destroy();
		}
	}

	/** Points the proxy at a port where nothing answers. */
	protected void serverDown() throws Exception {
		// Binds a free port and closes it at once, so connections to that port are refused while
		// it stays free.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
		socket.close();
	}

	protected HomeActivity startHome() {
		// setup takes the activity through create, start and resume.
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		idle();
		return home.get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread run until the condition holds, as worker threads answer. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 tries 20 ms apart, about ten seconds in all, before the test fails.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	protected static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Touches the view's center, given in the view's own coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		idle();
	}

	protected static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
	}

	protected static boolean shows(Drawable drawable, int drawableId) {
		// Compares constant states, because two loads of one drawable give different objects that
		// share a state.
		return drawable != null && drawable.getConstantState()
				.equals(RuntimeEnvironment.getApplication().getDrawable(drawableId).getConstantState());
	}
}
