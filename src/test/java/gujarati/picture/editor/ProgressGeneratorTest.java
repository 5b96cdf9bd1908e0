package gujarati.picture.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import gujarati.picture.editor.utility.ProgressGenerator;
import gujarati.picture.editor.widget.ProcessButton;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProgressGeneratorTest extends AppHarness {

	/** Runs the generator's next ticks while it goes on posting them. */
	private static void ticks(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void drivesTheButtonToCompleteOrToErrorAndBack() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ProcessButton button = new ProcessButton(activity);
		final AtomicBoolean completed = new AtomicBoolean();
		ProgressGenerator generator = new ProgressGenerator(() -> completed.set(true));
		generator.isDownloading = true;
		generator.start(button);
		ticks(5);
		assertTrue(shows(button.getBackground(), R.drawable.rect_progress));
		assertFalse(completed.get());
		generator.isDownloading = false;
		idle();
		assertTrue(completed.get());
		assertTrue(shows(button.getBackground(), R.drawable.rect_complete));

		ProgressGenerator failing = new ProgressGenerator(() -> completed.set(false));
		failing.isDownloading = true;
		failing.start(button);
		ticks(5);
		failing.isDownloading = false;
		failing.isDownloadingError = true;
		idle();
		assertTrue(shows(button.getBackground(), R.drawable.rect_error));
		waitFor(() -> shows(button.getBackground(), R.drawable.rect_normal));
		assertTrue(completed.get());
	}
}
