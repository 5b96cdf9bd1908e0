package gujarati.picture.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gujarati.picture.editor.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppHarness {

	@Test
	public void startsWithTheNoteGridAndTheMenuOpen() {
		HomeActivity activity = startHome();
		assertEquals("Gujarati Picture Editor", ((TextView) activity.findViewById(R.id.tvHeaderText)).getText().toString());
		assertTrue(activity.findViewById(R.id.flMain).findViewById(R.id.list_view_left) != null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llMainSlider).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void eachPanelButtonOpensItsPanelAndClosesTheOther() {
		HomeActivity activity = startHome();
		View menu = activity.findViewById(R.id.llMainSlider), keyboards = activity.findViewById(R.id.llSelectKeyboard);
		activity.findViewById(R.id.ivKeyboard).performClick();
		assertEquals(View.VISIBLE, keyboards.getVisibility());
		assertEquals(View.GONE, menu.getVisibility());
		activity.findViewById(R.id.ivMainMenu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.GONE, keyboards.getVisibility());
		activity.findViewById(R.id.ivKeyboard).performClick();
		activity.findViewById(R.id.rbOnLineKeyboard).performClick();
		assertEquals(View.GONE, keyboards.getVisibility());
		activity.findViewById(R.id.ivMainMenu).performClick();
		touch(activity.findViewById(R.id.flMain), MotionEvent.ACTION_DOWN);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.GONE, keyboards.getVisibility());
	}

	@Test
	public void aboutUsOpensEachSocialPage() {
		HomeActivity activity = startHome();
		activity.findViewById(R.id.tvAboutUs).performClick();
		idle();
		ImageView twitter = (ImageView) activity.findViewById(R.id.ivTwiter);
		touch(twitter, MotionEvent.ACTION_DOWN);
		assertTrue(shows(twitter.getDrawable(), R.drawable.twitter_hover));
		touch(twitter, MotionEvent.ACTION_UP);
		assertTrue(shows(twitter.getDrawable(), R.drawable.twitter));
		assertEquals(Uri.parse("https://twitter.com/ExampleDeveloper"), nextStartedActivity().getData());
		tap(activity.findViewById(R.id.ivFacebook));
		assertEquals(Intent.ACTION_VIEW, nextStartedActivity().getAction());

		// Google+ falls back to its web page when its app is missing.
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/GOOGLE_PLUS_PROFILE_ID/about"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(page, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(activity.findViewById(R.id.ivGPlush));
		assertEquals(page.getData(), nextStartedActivity().getData());
	}

	@Test
	public void backOpensTheExitDialog() {
		HomeActivity activity = startHome();
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btRateAs).performClick();
		assertEquals(Uri.parse("market://details?id=gujarati.picture.editor"), nextStartedActivity().getData());
		dialog.findViewById(R.id.btExit).performClick();
		assertTrue(activity.isFinishing());
	}
}
