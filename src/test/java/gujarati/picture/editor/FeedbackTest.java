/*
 * Tests the feedback dialog opened from the home screen. It covers a full send that StandInServer
 * keeps in its FEEDBACK file, the order of the field checks and their toasts, and the reset
 * button. It also covers an unreachable server and the email pattern in Utils.
 */
package gujarati.picture.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import gujarati.picture.editor.utility.Utils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

public class FeedbackTest extends AppHarness {

	private Dialog form;

	/**
	 * Opens a fresh home screen and its dialog on each call, so every case starts from an empty
	 * form.
	 */
	private void fill(String name, String email, String message) {
		startHome();
		home.get().findViewById(R.id.tvFeedback).performClick();
		form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.etName)).setText(name);
		((EditText) form.findViewById(R.id.etEmail)).setText(email);
		((EditText) form.findViewById(R.id.etMessage)).setText(message);
	}

	private void send() {
		form.findViewById(R.id.btSend).performClick();
	}

	@Test
	public void aFilledFormIsSentAndAnswered() throws Exception {
		// Gujarati letters and an ampersand check that the text reaches the server unchanged.
		fill("Asha Patel", "asha@example.com", "સરસ app, thank you & bye");
		send();
		// The progress bar shows while the send runs, and the dialog closes once the server
		// answers.
		assertEquals(View.VISIBLE, form.findViewById(R.id.progress).getVisibility());
		waitFor(() -> !form.isShowing());
		assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
		List<String> kept = Files.readAllLines(StandInServer.FEEDBACK.toPath(), StandardCharsets.UTF_8);
		// The server appends one tab-separated line of name, email and message per feedback, so
		// the last line is this send.
		assertEquals("Asha Patel\tasha@example.com\tસરસ app, thank you & bye", kept.get(kept.size() - 1));
	}

	@Test
	public void fieldsAreCheckedInOrder() {
		// Each row holds name, email, message and the toast expected; the first failing field's
		// message wins, so later fields may stay empty, and an email of one space counts as blank.
		String[][] cases = { { "", "", "", "Please Enter UserName!" }, { "Asha", " ", "", "Please Enter Email!" },
				{ "Asha", "asha@", "", "Please Enter Valid Email!" }, { "Asha", "asha@example.com", "", "Please Enter Message!" } };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2]);
			send();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// A failed check never shows the progress bar.
			assertEquals(View.GONE, form.findViewById(R.id.progress).getVisibility());
		}
	}

	@Test
	public void resetEmptiesTheFields() {
		fill("Asha", "asha@example.com", "hello");
		form.findViewById(R.id.btReset).performClick();
		for (int id : new int[] { R.id.etName, R.id.etEmail, R.id.etMessage }) {
			assertEquals("", ((EditText) form.findViewById(id)).getText().toString());
		}
	}

	@Test
	public void withTheServerDownTheFormStaysOpen() throws Exception {
		serverDown();
		fill("Asha", "asha@example.com", "hello");
		send();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// An unreachable server gives an alert rather than a toast, and the form stays open for
		// another try.
		assertEquals("Invalid data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(form.isShowing());
		assertEquals(View.GONE, form.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void emailMustHaveANameAndADottedDomain() {
		// A plus sign and several dotted labels are allowed.
		for (String good : new String[] { "asha@example.com", "a.b+c@mail.example.co.in" }) {
			assertTrue(good, Utils.emailValidator(good, RuntimeEnvironment.getApplication()));
		}
		// A missing @, a domain without a dot, an empty local part, a doubled @ and a space each
		// fail the pattern.
		for (String bad : new String[] { "asha", "asha@example", "@example.com", "asha@@example.com", "asha example@x.com" }) {
			assertFalse(bad, Utils.emailValidator(bad, RuntimeEnvironment.getApplication()));
		}
	}
}
