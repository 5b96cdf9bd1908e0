/*
 * Transliterates Latin keystrokes into Gujarati script as they are typed into an EditText. Each
 * constructor calls initialize, which fills the lookup maps, sets a Gujarati font from the app
 * assets and registers one TextWatcher. On each insertion the watcher reads every new key and
 * picks a rule from the key and the last two typed keys: delimiter, single letter, two- or
 * three-key consonant, vowel sign, standalone vowel or merged vowel. It rewrites the text with
 * setText and moves the cursor back. The isConverted flag makes the watcher skip the change event
 * its own setText raises, and an edit that does not grow the text clears the key history.
 */
package gujarati.picture.editor.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.HashMap;

/**
 * Each instance keeps its own maps and key history, so two fields on one screen convert
 * independently.
 */
public class OfflineEditText extends EditText {

	private Typeface type;
	/**
	 * Scratch value rewritten on every vowel key: the char one or two places before the new key,
	 * or empty when that index falls before the start of the text.
	 */
	private String endCharacter = "";
	/**
	 * Kept so initialize can reach the assets for the font.
	 */
	private Context context;

	/**
	 * One Latin key to its standalone Gujarati letter, digit or sign; used for consonants, for
	 * vowels at a word start, and for a vowel that does not pair.
	 */
	final HashMap<String, String> singleChar = new HashMap<String, String>();
	/**
	 * Checked before singleChar, so a key present in both maps, such as ':', takes this map's
	 * value.
	 */
	final HashMap<String, String> delimtrChar = new HashMap<String, String>();
	final HashMap<String, String> doubleChar = new HashMap<String, String>();
	/**
	 * Vowel signs that attach to the char before them; containsValue on this map also tells the
	 * watcher whether the previous vowel was written as a sign.
	 */
	final HashMap<String, String> matraChar = new HashMap<String, String>();

	public OfflineEditText(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	public OfflineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}

	public OfflineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize();
	}

	private void initialize() {
		MapCharacter();
		type = Typeface.createFromAsset(context.getAssets(),
				"fonts/gujarati.ttf");

		this.setTypeface(type);

		// The same watcher instance is also added and removed by setTextWatcher and
		// removeTextWatcher.
		this.addTextChangedListener(textWatcher);

	}

	/**
	 * The constructors already register this watcher, so this is meant to re-enable conversion
	 * after removeTextWatcher.
	 */
	public void setTextWatcher() {
		this.addTextChangedListener(textWatcher);
	}

	public void removeTextWatcher()

	{
		this.removeTextChangedListener(textWatcher);
	}

	/**
	 * Only the ten ASCII vowels count; the '\0' start value, digits, punctuation and Gujarati
	 * chars all read as consonants, so an empty history takes the consonant branches.
	 */
	public static boolean isVowel(char c) {
		return "AEIOUaeiou".indexOf(c) != -1;
	}

	/**
	 * This per-view history of the last two typed keys drives the multi-key lookups. '\0'
	 * means nothing has been typed yet.
	 */
	private char previousCharacter1 = '\0';
	private char previousCharacter2 = '\0';
	private char currentCharacter = '\0';
	/**
	 * Set just before the watcher calls setText, so the change event that setText raises is
	 * skipped once and the flag cleared.
	 */
	private boolean isConverted = false;

	private TextWatcher textWatcher = new TextWatcher() {
		// Marks that newStr was changed for the current key; cleared right after that text is
		// applied.
		boolean replaced;

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// For one typed key, before is 0, count is 1 and the key sits at index start.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println(s + " :start: " + start + " :before: " + before
					+ " :count: " + count);

			try {

				if (!isConverted) {

					// Only growth is converted; an equal-length replacement falls through to the
					// history reset below, like a deletion.
					if (before < count) {
						String oldStr = s.toString();
						// oldStr keeps the text as typed, for reading keys and for the cursor
						// offset, while newStr takes the rewrites.
						StringBuilder newStr = new StringBuilder(s);
						System.out
								.println("====================================");
						for (int i = before; i < count; i++) {

							System.out.println(before + " :: " + count);

							currentCharacter = oldStr.charAt(start + i);

							System.out.println("Current character :: "
									+ currentCharacter);
							// current character is consonent

							if (!isVowel(currentCharacter)) {

								// delimiter, with its Gujarati sign where it has one
								if (delimtrChar.get(String
										.valueOf(currentCharacter)) != null) {
									replaced = true;
									newStr.replace(start + i, start + i + 1,
											delimtrChar.get(String
													.valueOf(currentCharacter)));
								}

								// single character
								else if (singleChar.get(String
										.valueOf(currentCharacter)) != null) {
									System.out.println("a");
									replaced = true;
									newStr.replace(start + i, start + i + 1,
											singleChar.get(String
													.valueOf(currentCharacter)));
								}

								// double character
								// previous character is consonent
								if (!isVowel(previousCharacter1)) {
									System.out.println("b");
									// The three-key match is tried first, e.g. 'k','s','h' gives
									// "ksh"; only when it fails is the two-key pair tried, so
									// "chh" wins over "ch". A '\0' in the history makes no key
									// match.
									String temp = doubleChar.get(String
											.valueOf(previousCharacter2)
											+ String.valueOf(previousCharacter1)
											+ String.valueOf(currentCharacter));
									if (temp == null) {
										System.out.println("c");
										temp = doubleChar
												.get(String
														.valueOf(previousCharacter1)
														+ String
																.valueOf(currentCharacter));

									} else {
										// Puts the raw key back over its single-letter mapping so
										// the span to replace has a known length.
										newStr.replace(start + i, start + i
												+ 1,
												String.valueOf(currentCharacter));

										// A first key of 'c' means "ch" was already merged into
										// one letter, so only that letter and the raw 'h' are
										// replaced; for "ksh" the three chars ક, સ and 'h' still
										// stand apart.
										if (previousCharacter2 == 'c')
											newStr.replace(start + i - 1, start
													+ i + 1, temp);
										else
											newStr.replace(start + i - 2, start
													+ i + 1, temp);

										// Cleared so the two-key block below does not replace
										// again.
										temp = null;
										replaced = true;
									}

									// A pair replaces the previous letter and the raw key with one
									// letter, e.g. 's' then 'h': સ and હ become શ.
									if (temp != null) {
										replaced = true;
										newStr.replace(start + i, start + i
												+ 1,
												String.valueOf(currentCharacter));
										newStr.replace(start + i - 1,
												start + i + 1, temp);
									}
								}
							}

							// Vowel
							else {
								// A vowel after a consonant or with no history becomes a sign on
								// the letter before it, unless it starts the text or follows a
								// break char.
								if (previousCharacter1 == '\0'
										|| !isVowel(previousCharacter1)) {
									// Matra
									try {

										// endCharacter is the char just before the new key. At
										// the start of the text this throws and falls back to "".
										endCharacter = String.valueOf(s
												.toString()
												.charAt(start + i
														- 1));
									} catch (Exception e) {
										endCharacter = "";
									}
									// The check on index 0 is needed because there endCharacter is
									// empty, which the + regex does not match. Example "ka": ક is
									// written, then 'a' finds ક before it and becomes ા.
									if (start + i != 0
											&& !endCharacter
													.matches("[ !@#$%&*()]+")) {
										System.out.println("e");
										String temp = matraChar
												.get(String
														.valueOf(currentCharacter));
										if (temp != null) {
											replaced = true;
											newStr.replace(start + i, start + i
													+ 1, temp);

										}
									}

									// Vowel
									else {

										System.out.println("d");
										// At the start of the text or after a space or listed
										// symbol the vowel stands alone, e.g. 'a' typed first
										// becomes અ.
										String temp = singleChar.get(String
												.valueOf(currentCharacter));

										if (temp != null) {
											replaced = true;
											newStr.replace(start + i, start + i
													+ 1, temp);

										}
									}

								}
								// double Character
								else {

									String nextMatra = "";
									try {

										// Vowel after vowel: endCharacter is the char two back,
										// the letter that a previous sign is attached to.
										endCharacter = String.valueOf(s
												.toString()
												.charAt(start + i
														- 2));
										// The char before the new key: a matra when the
										// previous vowel was typed as one.
										nextMatra = String.valueOf(s.toString()
												.charAt(
														start + i
																- 1));
									} catch (Exception e) {
										endCharacter = "";
										nextMatra = "";
									}
									// At index 1 the read at index -1 fails and leaves
									// endCharacter empty, which the regex would not match, so this
									// check sends that case to the merged-vowel branch.
									if (start + i != 1
											&& !endCharacter
													.matches("[ !@#$%&*()]+")) {
										System.out.println("g");
										String temp = null;
										boolean isMatraPair = matraChar.containsValue(nextMatra);
										if (isMatraPair) {
											// Example "kai": ક, then ા, then 'i' builds the key
											// "ai", and ૈ replaces both ા and the raw 'i'.
											temp = matraChar
													.get(String
															.valueOf(previousCharacter1)
															+ String
																	.valueOf(currentCharacter));

										}
										// With no sign pair the key becomes its standalone vowel
										// and only it is replaced, e.g. "kae" gives કા then એ.
										if (temp == null) {
											isMatraPair = false;
											temp = singleChar.get(String
													.valueOf(currentCharacter));
										}

										if (temp != null) {
											replaced = true;
											if (isMatraPair)
												newStr.replace(start + i - 1,
														start + i + 1, temp);
											else
												newStr.replace(start + i,
														start + i + 1, temp);

										}
									}

									// double vowel
									else {
										System.out.println("f");
										// Two vowels at a word start merge into one letter, e.g.
										// "ai": અ, then 'i' at index 1 builds "ai", and ઐ replaces
										// both chars.
										String temp = doubleChar.get(String
												.valueOf(previousCharacter1)
												+ String
														.valueOf(currentCharacter));

										if (temp != null) {
											replaced = true;
											newStr.replace(start + i - 1, start
													+ i + 1, temp);
										}
									}
								}
							}
							// Remember the last typed characters, mapped or not, and apply the
							// converted text
							previousCharacter2 = previousCharacter1;
							previousCharacter1 = currentCharacter;
							currentCharacter = '\0';
							if (replaced) {

								replaced = false;
								// setText raises this watcher again at once, and the flag set here
								// makes that call only clear it. When "ch" merges, the text
								// shrinks by one, so the cursor lands at start + i, right after
								// the merged letter.
								isConverted = true;
								setText(newStr);
								// setText() moves the cursor, so it is put back just after the
								// converted key.
								setSelection(start + i + 1 + newStr.length() - oldStr.length());
							}

						}
						// Returning here keeps the history reset below for edits that do not grow
						// the text.
						return;
					}
					// A deletion leaves the typed-key history behind the text, so it starts again.
					previousCharacter1 = previousCharacter2 = '\0';
				} else {
					// This is the event raised by the watcher's own setText, so only the flag is
					// cleared and the history is left as it is.
					isConverted = false;
					System.out.println(isConverted);
				}

			} catch (Exception e) {
				// Any exception is printed; the text keeps whatever conversion was already
				// applied.
				e.printStackTrace();

			}
		}
	};

	/**
	 * Called from initialize; being public, a second call only puts the same pairs again.
	 */
	public void MapCharacter() {

		singleChar.put("a", "અ");
		singleChar.put("b", "બ");
		singleChar.put("c", "ચ");
		singleChar.put("d", "દ");
		singleChar.put("e", "એ");
		singleChar.put("f", "ફ");
		singleChar.put("g", "ગ");
		singleChar.put("h", "હ");
		singleChar.put("i", "ઇ");
		singleChar.put("j", "જ");
		singleChar.put("k", "ક");
		singleChar.put("l", "લ");
		singleChar.put("m", "મ");
		singleChar.put("n", "ન");
		singleChar.put("o", "ઓ");
		singleChar.put("p", "પ");
		singleChar.put("q", "");
		singleChar.put("r", "ર");
		singleChar.put("s", "સ");
		singleChar.put("t", "ત");
		singleChar.put("u", "ઉ");
		singleChar.put("v", "વ");
		singleChar.put("w", "વ");
		singleChar.put("x", "ક્ષ");
		singleChar.put("y", "ય");
		singleChar.put("z", "ઝ");
		singleChar.put("A", "આ");
		singleChar.put("B", "બ");
		singleChar.put("C", "ચ");
		singleChar.put("D", "ડ");
		singleChar.put("E", "ઍ");
		singleChar.put("F", "ફ");
		singleChar.put("G", "ગ");
		singleChar.put("H", "ઃ");
		singleChar.put("I", "ઈ");
		singleChar.put("J", "જ");
		singleChar.put("K", "ક");
		singleChar.put("L", "ળ");
		singleChar.put("M", "ં");
		singleChar.put("N", "ણ");
		singleChar.put("O", "ઑ");
		singleChar.put("P", "પ");
		singleChar.put("Q", "");
		singleChar.put("R", "ર");
		singleChar.put("S", "શ");
		singleChar.put("T", "ટ");
		singleChar.put("U", "ઊ");
		singleChar.put("V", "વ");
		singleChar.put("W", "વ");
		singleChar.put("X", "ક્ષ");
		singleChar.put("Y", "ય");
		singleChar.put("Z", "ઝ");
		singleChar.put("1", "૧");
		singleChar.put("2", "૨");
		singleChar.put("3", "૩");
		singleChar.put("4", "૪");
		singleChar.put("5", "૫");
		singleChar.put("6", "૬");
		singleChar.put("7", "૭");
		singleChar.put("8", "૮");
		singleChar.put("9", "૯");
		singleChar.put("0", "૦");

		singleChar.put("#", "\u0953");
		singleChar.put("$", " \u0951");
		singleChar.put("^", "\u094d");
		singleChar.put(":", "\u0903");

		delimtrChar.put(" ", " ");
		delimtrChar.put("!", "!");
		delimtrChar.put("@", "@");
		delimtrChar.put("#", "#");
		delimtrChar.put("$", "$");
		delimtrChar.put("%", "%");
		delimtrChar.put("^", "\u0acd");
		delimtrChar.put("&", "\u0abd");
		delimtrChar.put("(", "(");
		delimtrChar.put(")", ")");
		delimtrChar.put("~", "~");
		delimtrChar.put("`", "`");
		delimtrChar.put("_", "_");
		delimtrChar.put("=", "=");
		delimtrChar.put("{", "{");
		delimtrChar.put("}", "}");
		delimtrChar.put("|", "\u0964");
		delimtrChar.put(":", "\u0a83");
		delimtrChar.put("\"", "\"");
		delimtrChar.put("<", "<");
		delimtrChar.put(">", ">");
		delimtrChar.put("?", "?");
		delimtrChar.put("+", "+");
		delimtrChar.put("-", "-");
		delimtrChar.put("[", "[");
		delimtrChar.put("]", "]");
		delimtrChar.put("\\", "\\");
		delimtrChar.put(";", ";");
		delimtrChar.put("'", "'");
		delimtrChar.put(",", ",");
		delimtrChar.put(".", ".");
		delimtrChar.put("/", "/");

		// Keys are two or three Latin chars, matched against the last typed keys plus the
		// current one.
		doubleChar.put("aa", "આ");
		doubleChar.put("ai", "ઐ");
		doubleChar.put("au", "ઔ");
		doubleChar.put("ou", "ઔ");
		doubleChar.put("ee", "ઈ");
		doubleChar.put("oo", "ઊ");
		doubleChar.put("NG", "ઙ");
		doubleChar.put("OM", "ૐ");
		doubleChar.put("+~", "\u5350");
		doubleChar.put("Rs", "₹");
		doubleChar.put("Ru", "ઋ");
		doubleChar.put("RU", "ૠ");
		doubleChar.put("||", "\u0965");
		doubleChar.put("NY", "ઞ");
		doubleChar.put("sh", "શ");
		doubleChar.put("Gy", "જ્ઞ");
		doubleChar.put("kh", "ખ");
		doubleChar.put("gh", "ઘ");
		doubleChar.put("Ch", "છ");
		doubleChar.put("chh", "છ");
		doubleChar.put("ch", "ચ");
		doubleChar.put("jh", "ઝ");
		doubleChar.put("Th", "ઠ");
		doubleChar.put("Dh", "ઢ");
		doubleChar.put("th", "થ");
		doubleChar.put("dh", "ધ");
		doubleChar.put("ph", "ફ");
		doubleChar.put("bh", "ભ");
		doubleChar.put("sh", "શ");
		doubleChar.put("Sh", "ષ");
		// Three-key entries are reached only through the triple lookup; "ksh" replaces three chars
		// because "ks" has no pair entry.
		doubleChar.put("ksh", "ક્ષ");

		// One-char keys follow a consonant. Two-vowel keys follow a vowel typed as a matra.
		matraChar.put("a", "ા");
		matraChar.put("A", "ા");
		matraChar.put("i", "િ");
		matraChar.put("I", "ી");
		matraChar.put("u", "ુ");
		matraChar.put("U", "ૂ");
		matraChar.put("e", "ે");
		matraChar.put("E", "ૅ");
		matraChar.put("o", "ો");
		matraChar.put("O", "ૉ");
		matraChar.put("ai", "ૈ");
		matraChar.put("au", "ૌ");
		matraChar.put("aa", "ા");
		matraChar.put("oo", "ૂ");
		matraChar.put("ee", "ી");
		matraChar.put("*", "઼");
		matraChar.put("M", "ં");
		matraChar.put("M~", "ઁ");
		matraChar.put("RU", "ૄ");
		matraChar.put("Ru", "ૃ");
		matraChar.put("r", "્ર");
		matraChar.put("R", "્ર");

	}
}
