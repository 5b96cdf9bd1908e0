/*
 * Drives the browse screens end to end against StandInServer. It checks the category list with its
 * names and images, and opening a category into BrosweSmsSubCategory with its messages and back
 * button. It also checks the three error outcomes. The expected texts are what the server answers.
 */
package gujarati.picture.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gujarati.picture.editor.activity.BrosweSmsSubCategory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BrowseSmsTest extends AppHarness {

	/**
	 * Opens browse from the home screen and returns its list, which fills only once the fetch
	 * returns.
	 */
	private ListView browse() {
		startHome();
		home.get().findViewById(R.id.tvBrowseSms).performClick();
		idle();
		return (ListView) home.get().findViewById(R.id.lvBroseSmsList);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEveryCategoryWithItsNameAndImage() throws Exception {
		final ListView list = browse();
		// The server answers with three categories; waitFor gives the worker thread time to
		// answer.
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("Good Morning", text(list.getChildAt(0), R.id.tvCategroyInflater));
		assertEquals("Festival", text(list.getChildAt(2), R.id.tvCategroyInflater));
		waitFor(() -> ((ImageView) list.getChildAt(2).findViewById(R.id.item_image)).getDrawable() != null);
	}

	@Test
	public void aCategoryOpensWithItsMessages() throws Exception {
		final ListView list = browse();
		waitFor(() -> list.getChildCount() == 3);
		// Robolectric records the intent that the click starts instead of starting it, so the
		// category screen is built by hand from that intent below.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = nextStartedActivity();
		assertEquals(BrosweSmsSubCategory.class.getName(), intent.getComponent().getClassName());
		Activity category = Robolectric.buildActivity(BrosweSmsSubCategory.class, intent).setup().get();
		assertEquals("Friendship", text(category.getWindow().getDecorView(), R.id.tvHeaderText));
		final ListView messages = (ListView) category.findViewById(R.id.lvBroseSmsList);
		// Of the two messages, row 1 holds the Gujarati text checked here.
		waitFor(() -> messages.getChildCount() == 2);
		assertEquals("મિત્રતા એ જીવનની મીઠી ભેટ છે.", text(messages.getChildAt(1), R.id.tvMessage));
		category.findViewById(R.id.ivBack).performClick();
		assertEquals(true, category.isFinishing());
	}

	@Test
	public void errorsAreToastedAndOfflineNothingIsFetched() throws Exception {
		// Extras keyed as id and category_name, with an id the server reports as unknown; its
		// status is toasted through code 2.
		Intent unknown = new Intent().putExtra("id", "9").putExtra("category_name", "Unknown");
		Robolectric.buildActivity(BrosweSmsSubCategory.class, unknown).setup();
		waitFor(() -> "No such category".equals(ShadowToast.getTextOfLatestToast()));

		// With nothing answering at the proxy, the browse fetch returns null and Invalid data is
		// toasted.
		serverDown();
		browse();
		waitFor(() -> "Invalid data".equals(ShadowToast.getTextOfLatestToast()));

		startServer();
		ShadowToast.reset();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, isOnline is false, so neither screen starts a fetch.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ListView list = browse();
		Activity category = Robolectric.buildActivity(BrosweSmsSubCategory.class, unknown).setup().get();
		// Gives any thread that might have started time to answer, then checks that none did: the
		// list is empty, the progress bar is hidden and no toast was shown.
		Thread.sleep(300);
		idle();
		assertEquals(0, list.getCount());
		assertEquals(View.GONE, category.findViewById(R.id.progress).getVisibility());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
