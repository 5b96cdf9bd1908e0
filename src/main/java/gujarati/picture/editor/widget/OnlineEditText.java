/*
 * An editor widget that types Gujarati by transliterating each Latin word once the user ends it
 * with a space or punctuation. Every keystroke goes through the text watcher, which keeps two
 * buffers: the Latin text as typed and the text on screen with converted words. A finished word
 * starts a background lookup whose first candidate replaces the word. Deleting back into a
 * converted word brings back its Latin form and shows the candidates in the attached list, where a
 * click puts in the chosen one. Flags set around each programmatic setText keep those calls from
 * changing the buffers a second time.
 */
package gujarati.picture.editor.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gujarati.picture.editor.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class OnlineEditText extends EditText implements AdapterView.OnItemClickListener {

	/**
	 * Latin text as the user typed it, including delimiters; deletions are counted against it one
	 * character at a time.
	 */
	private String englishText = "";
	/**
	 * Text shown in the field: the same words and delimiters, with each converted word in its
	 * Gujarati form.
	 */
	private String gujaratiText = "";

	private Typeface type;

	private ListView lv;
	private ListAdapter listAdapter;
	private Context context;
	private ArrayList<String> list;
	private String endCharacter = "";
	private boolean isRemoved = false;
	private boolean isConverted = false;
	/**
	 * True when the shown text already ends with the last Latin word recorded in englishText, so
	 * the next delimiter adds only itself.
	 */
	private boolean isLastWordInEnglishText = false;
	private boolean isLookupPending = false;
	private boolean isSettingText = false;

	public OnlineEditText(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	public OnlineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}

	public OnlineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize();
	}

	public String getEnglishText() {
		return englishText;
	}

	public void setEnglishText(String englishText) {
		System.out.println(englishText);
		this.englishText = englishText;
	}

	public void setGujaratiText(String gujaratiText) {
		System.out.println("gujarati :: " + gujaratiText);
		this.gujaratiText = gujaratiText;
	}

	/**
	 * Runs from the constructor body, after field initializers, so textWatcher is already built
	 * when it is attached.
	 */
	private void initialize() {
		type = Typeface.createFromAsset(context.getAssets(), "fonts/gujarati.ttf");
		setTypeface(type);
		addTextChangedListener(textWatcher);
	}

	/**
	 * Both the watcher and the lookup results use this list, so it needs to be set before the user
	 * types.
	 */
	public void setListView(ListView mListView) {
		lv = mListView;
		lv.setOnItemClickListener(this);
	}

	/**
	 * The result is the quoted input followed by the quoted candidates, so the first row is the
	 * Latin word itself.
	 */
	private void showListDialog(String result) {
		String[] split = result.split(",");
		list = new ArrayList<String>();

		// A result of just two quotes comes from an empty lookup word, and an empty field has
		// nothing to replace; both hide the list.
		if (!result.equalsIgnoreCase("\"\"") && !getText().toString().equalsIgnoreCase("")) {

			for (int i = 0; i < split.length; i++)
				list.add(split[i].replaceAll("\"", ""));

			listAdapter = new ListAdapter(context, list);
			lv.setAdapter(listAdapter);
			lv.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.GONE);
		}
	}

	private class ListAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<String> list;

		public ListAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Rows are recycled: a new row is inflated only when none is handed back, and its
			// holder is kept in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_inflater, null);
				holder = new ViewHolder();
				holder.tvListInflater = (TextView) convertView.findViewById(R.id.tvListInflater);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvListInflater.setText(list.get(position));
			holder.tvListInflater.setTypeface(type);

			return convertView;
		}

		private class ViewHolder {
			TextView tvListInflater;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			try {
				if (s.length() == 0)
					isLastWordInEnglishText = false;

				// A change that removes no more characters than it adds counts as typing; a net
				// removal counts as deletion.
				if (before <= count) {
					lv.setVisibility(View.GONE);

					if (s.toString().endsWith(" ") || s.toString().endsWith("?") || s.toString().endsWith(".") || s.toString().endsWith("!") || s.toString().endsWith("@")
							|| s.toString().endsWith("#") || s.toString().endsWith("$") || s.toString().endsWith("%") || s.toString().endsWith("&") || s.toString().endsWith("\n")) {

						// With one character in the field, no word can come before the delimiter,
						// so only the delimiter is recorded.
						if (getText().toString().length() > 1) {

							endCharacter = String.valueOf(s.toString().charAt(s.toString().length() - 1));

							// Splitting drops trailing empty pieces, so for "kem " the last piece
							// is the word "kem" just finished.
							String[] split = s.toString().split("[ ?.!@#$%&\n]");
							String word = split[split.length - 1];

							if (word.matches("[a-zA-Z0-9]+")) {

								String[] englishWords = englishText.split("[ ?.!@#$%&\n]");
								// The recorded word is looked up in the on-screen words at the
								// position of englishText's last word. With englishText empty that
								// is position 0, "kem", so "kem" and then " " are appended to both
								// buffers before the lookup starts.
								String recordedWord = split[englishWords.length - 1];

								if (!isLastWordInEnglishText || !word.equalsIgnoreCase(recordedWord)) {
									englishText += word;
									gujaratiText += word;
									isLastWordInEnglishText = false;
								}

								englishText += endCharacter;
								gujaratiText += endCharacter;

								isLookupPending = true;
								startConverter(word, false);
							} else {
								// A delimiter after a non-Latin word is recorded unless it follows
								// a deleted delimiter, or it comes from the setText that applied a
								// conversion, where only the flag is cleared.
								if (!isRemoved && !isConverted) {
									englishText += endCharacter;
									gujaratiText += endCharacter;
								} else
									isConverted = false;
							}
						} else {
							endCharacter = String.valueOf(s.toString().charAt(0));
							englishText += endCharacter;
							gujaratiText += endCharacter;
						}
					}
				} else {

					// isLookupPending and isSettingText are set around our own setText calls, so the
					// callbacks those calls trigger do not shrink the buffers again.
					if (!isSettingText && !isLookupPending) {

						System.out.println(s + " :: " + start + " :: " + before + " :: " + count);

						System.out.println("a");
						isRemoved = false;

						// Trimming one character from englishText mirrors the one character
						// removed from the field.
						if (englishText.length() > 1) {
							System.out.println("b");
							englishText = englishText.substring(0, englishText.length() - 1);

							// When a delimiter is now last, the removed character was a delimiter
							// too, so the shown text loses one character as well.
							if (englishText.endsWith(" ") || englishText.endsWith("?") || englishText.endsWith(".") || englishText.endsWith("!") || englishText.endsWith("@")
									|| englishText.endsWith("#") || englishText.endsWith("$") || englishText.endsWith("%") || englishText.endsWith("&") || englishText.endsWith("\n")) {

								System.out.println("d");
								gujaratiText = gujaratiText.substring(0, gujaratiText.length() - 1);
								isRemoved = true;

								lv.setVisibility(View.GONE);

							} else {
								System.out.println("c");

								String[] split = englishText.split("[ ?.!@#$%&\n]");
								String reopenedWord = split[split.length - 1];

								// replace the last transliterated word with its English form and fetch suggestions
								String[] gujaratiWords = gujaratiText.split("[ ?.!@#$%&\n]");
								// Example: englishText "kem " trimmed to "kem" while gujaratiText
								// is the converted word plus a space; everything from that word on
								// is cut and "kem" put back, so the space goes as well.
								gujaratiText = gujaratiText.substring(0, gujaratiText.lastIndexOf(gujaratiWords[gujaratiWords.length - 1]));
								gujaratiText += reopenedWord;
								// The English buffer holds the reopened word, so its next
								// delimiter adds the delimiter alone, as after a conversion.
								isLastWordInEnglishText = true;

								isSettingText = true;
								startConverter(reopenedWord, true);
							}

							// Both branches end by showing gujaratiText and moving the cursor to
							// the end.
							setText(gujaratiText);
							setSelection(getText().toString().length());

							isSettingText = false;

						} else {
							System.out.println("e");
							lv.setVisibility(View.GONE);
							englishText = "";
							gujaratiText = "";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {}

	};

	// Fetches transliteration candidates for a word; either shows them as a list or applies the first one
	private void startConverter(final String englishWord, final boolean showList) {
		AsyncTask<String, Integer, String> googleInputAsync = new AsyncTask<String, Integer, String>() {

			String input = "";

			@Override
			protected String doInBackground(String... params) {
				String returnValue = "";
				try {

					input = params[0];
					returnValue = input;

					String encodedInput = URLEncoder.encode(input.trim(), "UTF-8");
					String googleURL = "https://www.google.com/inputtools/request?text=" + encodedInput + "&ime=transliteration_en_gu&num=3";

					URL url = new URL(googleURL);

					InputStream openStream = url.openStream();
					String str = IOUtils.toString(openStream);
					openStream.close();

					if (str.contains("FAILED_TO_PARSE_REQUEST_BODY")) {
						Log.i("AsyncTask", "contains : FAILED_TO_PARSE_REQUEST_BODY --- " + str);
						// On a failure reply, or one containing '?', only the quoted input is
						// returned, so no candidate follows it.
						returnValue = "\"" + returnValue + "\"";
					} else if (str.contains("?")) {
						Log.i("AsyncTask", "contains : ? --- " + str);
						returnValue = "\"" + returnValue + "\"";
					} else {
						// The candidates are the text between the first '[' found from offset 13
						// on and the next ']'.
						int startIndex = str.indexOf("[", 13) + 1;
						int endIndex = str.indexOf("]", startIndex);

						String substring = str.substring(startIndex, endIndex);

						returnValue = "\"" + returnValue + "\"," + substring;
					}
				} catch (Exception e) {
					e.printStackTrace();
					returnValue = "\"" + returnValue + "\"";
				}
				return returnValue;
			}

			@Override
			protected void onPostExecute(String result) {
				try {

					if (showList)
						showListDialog(result);
					else {
						// Element 0 is the quoted input, so element 1 is the first candidate; with
						// no candidate this throws and the catch below runs.
						String newString = result.split(",")[1].replaceAll("\"", "");
						// Only the last occurrence of the English word is swapped, so an earlier
						// word left in Latin stays as it is.
						int index = gujaratiText.lastIndexOf(input);
						gujaratiText = gujaratiText.substring(0, index) + newString + gujaratiText.substring(index + input.length());

						isConverted = true;
						isLastWordInEnglishText = true;

						setText(gujaratiText);
						setSelection(getText().toString().length());

						isConverted = false;
						isLookupPending = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// With no candidate the text stays as typed, and later deletions count again.
					isLookupPending = false;
				}
			}
		};
		googleInputAsync.execute(englishWord);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {

			String[] gujaratiWords = gujaratiText.split("[ ?.!@#$%&\n]");
			// The last word of the shown text is cut off and the clicked candidate put in its
			// place; the flag keeps the resulting change from counting as a deletion.
			gujaratiText = gujaratiText.substring(0, gujaratiText.lastIndexOf(gujaratiWords[gujaratiWords.length - 1]));

			gujaratiText += list.get(position);

			isSettingText = true;
			setText(gujaratiText);
			setSelection(getText().toString().length());
			isSettingText = false;

			lv.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
