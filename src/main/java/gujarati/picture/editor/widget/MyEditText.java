/*
 * Turns an EditText into a field typed through an in-app on-screen keyboard panel of
 * KeyboardButton views, whose keys insert Gujarati characters at the end of the text.
 * setKeyboardLayout must run first: it finds the 31 buttons in the given layout, sizes them from
 * the screen width, fills their labels and tags, and hides the system keyboard. Touching the field
 * shows the panel, resets it to its starting page and points the keys' listeners at this field, so
 * the field touched last receives the key presses. onClick then appends a key's tag, switches
 * among three 26-key pages, deletes from the end or closes the panel. A "hide keyboard" broadcast
 * also closes the panel; its receiver is registered on touch and released on close or detach.
 */
package gujarati.picture.editor.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import gujarati.picture.editor.R;
import gujarati.picture.editor.utility.LibConstants;

public class MyEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, View.OnClickListener
{
   private Context context;
   /**
    * Set true by the first focus and never cleared in this class; until then addText ignores every
    * key press.
    */
   private boolean isEdit;
   /**
    * Side of one square key, recomputed by each row method as a whole-number eleventh of the
    * screen width.
    */
   private int buttonSize;
   private int mWindowWidth;
   private boolean isEnglishEnabled = true;
   /**
    * Chosen through setMultiLine; makes done insert a newline and show the enter background
    * instead of closing the panel.
    */
   private boolean isMultilineEnabled = false;
   /**
    * Set by setNumeric; makes every touch open the symbol page with shift hidden.
    */
   private boolean isNumericEnabled = false;
   private LinearLayout llKeyboard;
   /**
    * Shift key tags: "upper" means the capital page is showing and the next shift tap returns to
    * the small page, "lower" the reverse.
    */
   private String mUpper = "upper";
   private String mLower = "lower";
   private KeyboardButton mBChange, mNum, mBdone, mBack, mBSpace;
   /**
    * Slots follow the three letter rows top to bottom, left to right, and each page array is laid
    * onto them by index.
    */
   private KeyboardButton[] letterButtons = new KeyboardButton[26];
   private BroadcastReceiver myBroadcastReceiver;
   private boolean isReceiverRegistered = false;
   private IntentFilter intentFilter;
   /**
    * Each page holds one string per letter slot; the loops index letterButtons by these lengths,
    * so every array must have exactly 26 entries.
    */
   private String[] smallLetters, capitalLetters, numericSymbols;
   private String appName = "";

   public MyEditText(Context context)
   {
      super(context);
      this.context = context;
      initialize();
   }

   public MyEditText(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      this.context = context;
      initialize();
   }

   public MyEditText(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      this.context = context;
      initialize();
   }

   public void setEnglishEnabled(boolean isEnabled)
   {
      isEnglishEnabled = isEnabled;
   }

   /**
    * Shared by all three constructors; it only prepares font, listeners and filter, since the key
    * buttons are not known until setKeyboardLayout.
    */
   private void initialize()
   {
      myBroadcastReceiver = new MyBroadcastReceiver();
      appName = PreferenceManager.getDefaultSharedPreferences(context).getString("app_name", "");
      Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/gujarati.ttf");
      setTypeface(font);
      setOnTouchListener(this);
      setOnFocusChangeListener(this);
      intentFilter = new IntentFilter();
      // MyBroadcastReceiver checks this same action string again.
      intentFilter.addAction("hide keyboard");
   }

   public void setMultiLine()
   {
      isMultilineEnabled = true;
   }

   public void setNumeric()
   {
      isNumericEnabled = true;
   }

   /**
    * Must run before the field is touched, because onTouch and onClick use the buttons found here.
    * The Latin arrays fill the pages first, then enableCustomKeyboard swaps in the Gujarati arrays
    * and relabels, so no Latin labels remain.
    */
   public void setKeyboardLayout(LinearLayout ll)
   {
      llKeyboard = ll;
      initializeDefaultKeyboard();
      // setKeys comes before the row methods, which need the button references and mWindowWidth it
      // stores.
      setKeys();
      setFrow();
      setSrow();
      setTrow();
      setForow();
      changeSmallLetters();
      changeSmallTags();
      enableCustomKeyboard();
      hideDefaultKeyboard();
   }

   @Override
   public boolean onTouch(View view, MotionEvent event)
   {
      // The receiver is registered once, until disableKeyboard or detaching unregisters it.
      if (!isReceiverRegistered)
      {
         context.registerReceiver(this.myBroadcastReceiver, intentFilter);
         isReceiverRegistered = true;
      }
      // Each touch shows the panel and resets it to its starting page, dropping any shift or
      // symbol page chosen before.
      enableKeyboard();
      enableCustomKeyboard();
      hideDefaultKeyboard();

      // TYPE_NULL holds only while the touch is handled, so the field takes focus and cursor from
      // the touch without the system keyboard opening, then the original type is restored.
      int inType = getInputType();
      setInputType(InputType.TYPE_NULL);
      onTouchEvent(event);
      setInputType(inType);

      // The cursor is put at the end, since every key appends and backspace trims from the end.
      if (getText().toString() != null)
         setSelection(getText().toString().length());

      if (isMultilineEnabled)
      {
         mBdone.setBackgroundResource(R.drawable.keyboard_enter_bg);
      } else
      {
         mBdone.setBackgroundResource(R.drawable.keyboard_hide_bg);
      }

      // The panel's buttons are shared, so rewiring them on every touch makes the field touched
      // last receive all key presses.
      for (int i = 0; i < letterButtons.length; i++)
      {
         letterButtons[i].setOnClickListener(this);
      }
      mBSpace.setOnClickListener(this);
      mBdone.setOnClickListener(this);
      mBack.setOnClickListener(this);
      // The touched field also takes the long press, so back clears the field being typed in.
      mBack.setOnLongClickListener(new OnLongClickListener()
      {
         @Override
         public boolean onLongClick(View v)
         {
            setText("");
            return false;
         }
      });
      mBChange.setOnClickListener(this);
      mNum.setOnClickListener(this);

      // Returning true consumes the touch.
      return true;
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus)
   {
      if (hasFocus)
         isEdit = true;
   }

   /**
    * Inserts the key's tag, not its label; space arrives here too, and a button with no tag adds
    * nothing.
    */
   private void addText(View v)
   {
      if (isEdit)
      {
         String b = (String) v.getTag();
         if (b != null)
         {
            this.append(b);
            setSelection(getText().toString().length());
         }
      }
   }

   /**
    * Used by done on multiline fields to add a newline.
    */
   private void addText(String str)
   {
      if (isEdit)
      {
         this.append(str);
         setSelection(getText().toString().length());
      }
   }

   /**
    * Gujarati pages: the first holds consonants, the second more consonants, two conjuncts,
    * independent vowels and vowel signs, the third Gujarati digits, some punctuation and further
    * signs and vowels.
    */
   private void initializeKeyboard()
   {
      smallLetters = new String[]{"ક", "ખ", "ગ",
            "ઘ", "ઙ", "ચ", "છ", "જ", "ઝ", "ઞ",
            "ટ", "ઠ", "ડ", "ઢ", "ણ", "ત", "થ", "દ",
            "ધ", "ન", "પ", "ફ", "બ", "ભ", "મ", "ય"};

      capitalLetters = new String[]{"ર", "લ", "ળ",
            "વ", "શ", "ષ", "સ", "હ", "જ્ઞ", "શ્ર", "અ", "આ",
            "ઇ", "ઉ", "ઊ", "એ", "ઍ", "ઓ", "ઑ", "િ", "ા", "ી", "ૂ", "ો", "ે", "ૉ"};

      numericSymbols = new String[]{"૧", "૨", "૩", "૪", "૫",
            "૬", "૭", "૮", "૯", "૦", "!", ")", "'", "#", "◌ં ", "◌ઃ", "ૃ",
            "ૌ", "ૈ", "ુ", "ઁ", "ર્", "ઈ", "ઐ", "ઔ", "ઋ"};
   }

   /**
    * Latin pages in the same slot order as letterButtons; enableCustomKeyboard replaces them
    * before the first touch.
    */
   private void initializeDefaultKeyboard()
   {
      smallLetters = new String[]{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
            "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m"};

      capitalLetters = new String[]{"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
            "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M"};

      numericSymbols = new String[]{"1", "2", "3", "4", "5", "6", "7",
            "8", "9", "0", "!", ")", "'", ".", "$", "%", "&", "*", ",", "/", "+", "-", "@", "(", "\"", "_"};
   }

   /**
    * Tapping shift on "lower" (small page) opens the capital page and sets "upper"; tapping again
    * returns to the small page and "lower".
    */
   @Override
   public void onClick(View v)
   {
      if (v == mBChange)
      {
         if (mBChange.getTag().equals(mUpper))
         {
            changeSmallLetters();
            changeSmallTags();
         } else if (mBChange.getTag().equals(mLower))
         {
            changeCapitalLetters();
            changeCapitalTags();
         }
      } else if (v == mBdone || v == mBack || v == mBChange || v == mNum)
      {
         if (v == mBdone)
         {
            if (isMultilineEnabled)
            {
               addText("\n");
            } else
            {
               // On single-line fields done closes the panel and releases the receiver.
               disableKeyboard();
            }
         } else if (v == mBack)
         {
            deleteLastCharacter(v);
         } else if (v == mNum)
         {
            // nTag is read once, so after the first branch changes mNum's tag to "abc" the second
            // check still sees "num" and only one page change happens.
            String nTag = (String) mNum.getTag();
            if (nTag.equals("num"))
            {
               changeSyNuLetters();
               changeSyNuTags();
               mBChange.setVisibility(View.INVISIBLE);
            }
            if (nTag.equals("abc"))
            {
               changeSmallLetters();
               changeSmallTags();

            }
         }
      } else
      {
         addText(v);
      }
   }

   /**
    * Rebuilds the text without its last char whatever the cursor position, and append leaves the
    * cursor at the end; empty text is left alone. "abc" becomes "ab", while a key whose tag has
    * several chars, such as a conjunct key, needs as many presses to undo.
    */
   private void deleteLastCharacter(View view)
   {
      CharSequence cc = getText();
      if (cc != null && cc.length() > 0)
      {
         setText("");
         append(cc.subSequence(0, cc.length() - 1));
      }
   }

   /**
    * Labels only; callers pair it with changeSmallTags so inserted strings match labels. It also
    * shows shift again after the symbol page hid it.
    */
   private void changeSmallLetters()
   {
      mBChange.setVisibility(View.VISIBLE);
      for (int i = 0; i < smallLetters.length; i++)
      {
         letterButtons[i].setText(smallLetters[i]);
      }
      mNum.setText("12#");
   }

   private void changeSmallTags()
   {
      for (int i = 0; i < smallLetters.length; i++)
      {
         letterButtons[i].setTag(smallLetters[i]);
      }
      // "lower" marks the small page, so the next shift tap opens the capital page.
      mBChange.setTag("lower");
      mNum.setTag("num");
   }

   private void changeCapitalLetters()
   {
      mBChange.setVisibility(View.VISIBLE);
      for (int i = 0; i < capitalLetters.length; i++)
      {
         letterButtons[i].setText(capitalLetters[i]);
      }
      // Unlike the small page, the capital page sets its shift tag together with its labels, so
      // changeCapitalTags leaves the shift tag alone.
      mBChange.setTag("upper");
      mNum.setText("12#");
   }

   private void changeCapitalTags()
   {
      for (int i = 0; i < capitalLetters.length; i++)
      {
         letterButtons[i].setTag(capitalLetters[i]);
      }
      mNum.setTag("num");
   }

   /**
    * Leaves shift as it is; each caller hides shift after this.
    */
   private void changeSyNuLetters()
   {
      for (int i = 0; i < numericSymbols.length; i++)
      {
         letterButtons[i].setText(numericSymbols[i]);
      }
      mNum.setText("abc");
   }

   private void changeSyNuTags()
   {
      for (int i = 0; i < numericSymbols.length; i++)
      {
         // A sign's label carries a dotted circle to show on; its tag is the sign alone.
         letterButtons[i].setTag(numericSymbols[i].replace("◌", "").trim());
      }
      mNum.setTag("abc");
   }

   // Enabling the virtual keyboard
   private void enableKeyboard()
   {
      llKeyboard.setVisibility(View.VISIBLE);
   }

   // Disabling the virtual keyboard
   private void disableKeyboard()
   {
      llKeyboard.setVisibility(View.GONE);
      LibConstants.KEYBOARD_ENABLED = false;
      context.unregisterReceiver(myBroadcastReceiver);
      isReceiverRegistered = false;
   }

   @Override
   protected void onDetachedFromWindow()
   {
      // A screen left with the panel open still holds the receiver, so it is released here.
      if (isReceiverRegistered)
      {
         context.unregisterReceiver(myBroadcastReceiver);
         isReceiverRegistered = false;
      }
      super.onDetachedFromWindow();
   }

   // Hiding the default keyboard of android
   private void hideDefaultKeyboard()
   {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      // Flag 0 hides the system keyboard however it was opened for this field's window.
      imm.hideSoftInputFromWindow(getWindowToken(), 0);
   }

   /**
    * On a 1080 px wide screen buttonSize is 1080 / 11 = 98, so these ten keys take 980 px.
    */
   private void setFrow()
   {
      buttonSize = mWindowWidth / 11;
      letterButtons[0].setLayoutParams(buttonSize, buttonSize);
      letterButtons[1].setLayoutParams(buttonSize, buttonSize);
      letterButtons[2].setLayoutParams(buttonSize, buttonSize);
      letterButtons[3].setLayoutParams(buttonSize, buttonSize);
      letterButtons[4].setLayoutParams(buttonSize, buttonSize);
      letterButtons[5].setLayoutParams(buttonSize, buttonSize);
      letterButtons[6].setLayoutParams(buttonSize, buttonSize);
      letterButtons[7].setLayoutParams(buttonSize, buttonSize);
      letterButtons[8].setLayoutParams(buttonSize, buttonSize);
      letterButtons[9].setLayoutParams(buttonSize, buttonSize);
   }

   /**
    * Nine keys: 882 px at a 1080 px width.
    */
   private void setSrow()
   {
      buttonSize = mWindowWidth / 11;

      letterButtons[10].setLayoutParams(buttonSize, buttonSize);
      letterButtons[11].setLayoutParams(buttonSize, buttonSize);
      letterButtons[12].setLayoutParams(buttonSize, buttonSize);
      letterButtons[13].setLayoutParams(buttonSize, buttonSize);
      letterButtons[14].setLayoutParams(buttonSize, buttonSize);
      letterButtons[15].setLayoutParams(buttonSize, buttonSize);
      letterButtons[16].setLayoutParams(buttonSize, buttonSize);
      letterButtons[17].setLayoutParams(buttonSize, buttonSize);
      letterButtons[18].setLayoutParams(buttonSize, buttonSize);
   }

   /**
    * Seven letters at 98 plus back and shift at (int) (98 * 1.5) = 147 each give 980 px at a 1080
    * px width, matching the top row.
    */
   private void setTrow()
   {
      buttonSize = mWindowWidth / 11;
      letterButtons[19].setLayoutParams(buttonSize, buttonSize);
      letterButtons[20].setLayoutParams(buttonSize, buttonSize);
      letterButtons[21].setLayoutParams(buttonSize, buttonSize);
      letterButtons[22].setLayoutParams(buttonSize, buttonSize);
      letterButtons[23].setLayoutParams(buttonSize, buttonSize);
      letterButtons[24].setLayoutParams(buttonSize, buttonSize);
      letterButtons[25].setLayoutParams(buttonSize, buttonSize);

      mBack.setBackgroundResource(R.drawable.keyboard_back_bg);
      mBack.setLayoutParams((int) (buttonSize * 1.5), buttonSize);

      mBChange.setBackgroundResource(R.drawable.keyboard_change_bg);
      mBChange.setLayoutParams((int) (buttonSize * 1.5), buttonSize);
   }

   /**
    * Space at six sizes (588), num at two (196) and done at one and a half (147) give 931 px at a
    * 1080 px width. Done starts with the hide background; onTouch swaps it on multiline fields.
    */
   private void setForow()
   {
      buttonSize = mWindowWidth / 11;
      mBSpace.setBackgroundResource(R.drawable.keyboard_space_bg);
      mBSpace.setLayoutParams(buttonSize * 6, buttonSize);
      mNum.setLayoutParams(buttonSize * 2, buttonSize);
      mBdone.setBackgroundResource(R.drawable.keyboard_hide_bg);
      mBdone.setLayoutParams((int) (buttonSize * 1.5), buttonSize);
   }

   /**
    * The context must be an Activity, since its window manager gives the screen width every key
    * size comes from. Each lookup is cast to KeyboardButton, so all 31 ids must be that class in
    * the layout.
    */
   private void setKeys()
   {
      Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

      mWindowWidth = display.getWidth();

      letterButtons[0] = (KeyboardButton) llKeyboard.findViewById(R.id.xQ);   // Q
      letterButtons[1] = (KeyboardButton) llKeyboard.findViewById(R.id.xW);   // W
      letterButtons[2] = (KeyboardButton) llKeyboard.findViewById(R.id.xE);   // E
      letterButtons[3] = (KeyboardButton) llKeyboard.findViewById(R.id.xR);   // R
      letterButtons[4] = (KeyboardButton) llKeyboard.findViewById(R.id.xT);   // T
      letterButtons[5] = (KeyboardButton) llKeyboard.findViewById(R.id.xY);   // Y
      letterButtons[6] = (KeyboardButton) llKeyboard.findViewById(R.id.xU);   // U
      letterButtons[7] = (KeyboardButton) llKeyboard.findViewById(R.id.xI);   // I
      letterButtons[8] = (KeyboardButton) llKeyboard.findViewById(R.id.xO);   // O
      letterButtons[9] = (KeyboardButton) llKeyboard.findViewById(R.id.xP);   // P

      letterButtons[10] = (KeyboardButton) llKeyboard.findViewById(R.id.xA);   // A
      letterButtons[11] = (KeyboardButton) llKeyboard.findViewById(R.id.xS);   // S
      letterButtons[12] = (KeyboardButton) llKeyboard.findViewById(R.id.xD);   // D
      letterButtons[13] = (KeyboardButton) llKeyboard.findViewById(R.id.xF);   // F
      letterButtons[14] = (KeyboardButton) llKeyboard.findViewById(R.id.xG);   // G
      letterButtons[15] = (KeyboardButton) llKeyboard.findViewById(R.id.xH);   // H
      letterButtons[16] = (KeyboardButton) llKeyboard.findViewById(R.id.xJ);   // J
      letterButtons[17] = (KeyboardButton) llKeyboard.findViewById(R.id.xK);   // K
      letterButtons[18] = (KeyboardButton) llKeyboard.findViewById(R.id.xL);   // L

      letterButtons[19] = (KeyboardButton) llKeyboard.findViewById(R.id.xZ);   // Z
      letterButtons[20] = (KeyboardButton) llKeyboard.findViewById(R.id.xX);   // X
      letterButtons[21] = (KeyboardButton) llKeyboard.findViewById(R.id.xC);   // C
      letterButtons[22] = (KeyboardButton) llKeyboard.findViewById(R.id.xV);   // V
      letterButtons[23] = (KeyboardButton) llKeyboard.findViewById(R.id.xB);   // B
      letterButtons[24] = (KeyboardButton) llKeyboard.findViewById(R.id.xN);   // N
      letterButtons[25] = (KeyboardButton) llKeyboard.findViewById(R.id.xM);   // M

      mBSpace = (KeyboardButton) llKeyboard.findViewById(R.id.xSpace);   // space
      mBdone = (KeyboardButton) llKeyboard.findViewById(R.id.xDone);

      mBChange = (KeyboardButton) llKeyboard.findViewById(R.id.xChange);         // shift key
      mBack = (KeyboardButton) llKeyboard.findViewById(R.id.xBack);         // backspace

      mNum = (KeyboardButton) llKeyboard.findViewById(R.id.xNum);   // 12#
   }

   /**
    * Loads the Gujarati arrays on every call and relabels from scratch, so numeric fields open on
    * the symbol page with shift hidden and others on the small page.
    */
   public void enableCustomKeyboard()
   {
      initializeKeyboard();
      if (isNumericEnabled)
      {
         changeSyNuLetters();
         changeSyNuTags();
         mBChange.setVisibility(View.INVISIBLE);
      } else
      {
         changeSmallLetters();
         changeSmallTags();
         mBChange.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Broadcast Receiver:
    * Receiving the message to disable the keyboard
    */
   class MyBroadcastReceiver extends BroadcastReceiver
   {
      /**
       * Each field registers its own instance, so one broadcast closes the panel from every field
       * whose receiver is registered.
       */
      @Override
      public void onReceive(Context context, Intent intent)
      {
         if (intent.getAction().equals("hide keyboard"))
         {
            disableKeyboard();
         }
      }
   }
}
