/*
 * Runs the app's home screen: a header with a slide-in menu and a keyboard chooser, a frame whose
 * content fragment the menu swaps, ad banners, a feedback form and an exit dialog. Clicks go to
 * onClick, which opens fragments or starts an editor activity chosen by the checked keyboard radio
 * button, while onTouch only recolours pressed views. Feedback goes from the dialog's fields to a
 * worker thread that sends them to a web endpoint, then to the handler on the UI thread, which
 * reads the shared status and message fields. The interstitial ad is shown only after its listener
 * has marked it loaded.
 */
package gujarati.picture.editor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import gujarati.picture.editor.R;
import gujarati.picture.editor.database.DbHelper;
import gujarati.picture.editor.fragment.AboutUsFragment;
import gujarati.picture.editor.fragment.BrowseSmsFragment;
import gujarati.picture.editor.fragment.ListOpenFragment;
import gujarati.picture.editor.utility.JSONParser;
import gujarati.picture.editor.utility.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class HomeActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener{
	private TextView tvHeaderText,tvNewNote,tvOpenNote,tvBrowseSms,tvAboutUs,tvFeedback;
	private 	ImageView ivMainMenu,ivKeyboard;
	private LinearLayout llMainSlider,llSelectKeyboard;
	private FrameLayout flMain;
	private RadioGroup rbgSelectKeyboard;
	private Dialog dialog;
	private Button btSend,btReset,btExit,btRateAs;
	private EditText etName,etEmail,etMobile,etMessage;
	private ProgressBar progress;
	/**
	 * Set true only by the interstitial's onAdLoaded callback; displayInterstitial checks it so an
	 * ad still loading is never shown.
	 */
	private boolean isFullAdsLoaded = false;
	/**
	 * rbSelectedKeyboard is looked up again from the radio group each time a new note is opened,
	 * so it holds the choice at that moment.
	 */
	private RadioButton rbDefaultKeyboard,rbOffLineKeyboard,rbOnLineKeyboard,rbSelectedKeyboard;
	private AdView adView;
	private InterstitialAd interstitial;
	/**
	 * Holds the view id returned by the radio group when a new note is opened, not an index into
	 * the buttons.
	 */
	private int selectedId=0;
	public static final String TAG_STATUS = "Status";
	public static final String TAG_MESSAGE = "Message";
	/**
	 * Written by the feedback worker thread from the JSON reply and read by the handler. They
	 * start empty and keep the last reply's values if a later parse fails.
	 */
	private String message = "",status="";
	/**
	 * Base query string ending in "?", so submitData appends the name=...&email=...&comments=...
	 * pairs straight after it.
	 */
	public static String url ="https://feedback.example/hindi_notes/feedback.php?";
	  /**
	   * Built once when the activity object is created and used for the interstitial load in
	   * showAdmobAdd.
	   */
	  AdRequest adRequestFullAds = new AdRequest.Builder().build();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Every screen starts here, so the image loader the adapters and editors use is set up once.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Utils.sendGoogleAnalitics(this, "Gujarati Picture Editor", "Home Activity");
		// Ads start loading before the widgets are bound; the banner view is found by its own
		// findViewById, so it does not depend on getWidgetReferences.
		showAdmobAdd();
		new DbHelper(this);
		getWidgetReferences();
		bindEventHandlers();
		// The list fragment fills flMain first. onOpenNoteClicked hides the menu, and showSlider
		// on the next line opens it again, so the app starts with the list visible and the menu
		// out.
		onOpenNoteClicked();
		showSlider();
	}


	public void displayInterstitial() {
		if (interstitial != null && isFullAdsLoaded) {
			interstitial.show();
		}
	}
	

	private void getWidgetReferences() {
		tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);
		tvHeaderText.setText("Gujarati Picture Editor");
		flMain=(FrameLayout)findViewById(R.id.flMain);
		ivMainMenu=(ImageView)findViewById(R.id.ivMainMenu);
		ivKeyboard=(ImageView)findViewById(R.id.ivKeyboard);
		llMainSlider=(LinearLayout)findViewById(R.id.llMainSlider);		
		llSelectKeyboard=(LinearLayout)findViewById(R.id.llSelectKeyboard);
		rbgSelectKeyboard=(RadioGroup)findViewById(R.id.rbgSelectKeyboard);
		rbDefaultKeyboard=(RadioButton)findViewById(R.id.rbDefaultKeyboard);
		rbOffLineKeyboard=(RadioButton)findViewById(R.id.rbOffLineKeyboard);
		rbOnLineKeyboard=(RadioButton)findViewById(R.id.rbOnLineKeyboard);
		
		tvNewNote=(TextView)findViewById(R.id.tvNewNote);
		tvOpenNote=(TextView)findViewById(R.id.tvOpenNote);
		tvBrowseSms=(TextView)findViewById(R.id.tvBrowseSms);
		tvAboutUs=(TextView)findViewById(R.id.tvAboutUs);
		tvFeedback=(TextView)findViewById(R.id.tvFeedback);
	}
	

	private void bindEventHandlers() {
		ivMainMenu.setOnClickListener(this);
		ivKeyboard.setOnClickListener(this);
		tvNewNote.setOnClickListener(this);
		tvOpenNote.setOnClickListener(this);
		tvBrowseSms.setOnClickListener(this);
		tvAboutUs.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		flMain.setOnTouchListener(this);
		ivMainMenu.setOnTouchListener(this);
		ivKeyboard.setOnTouchListener(this);
		tvNewNote.setOnTouchListener(this);
		tvOpenNote.setOnTouchListener(this);
		tvBrowseSms.setOnTouchListener(this);
		tvAboutUs.setOnTouchListener(this);
		tvFeedback.setOnTouchListener(this);
		rbDefaultKeyboard.setOnClickListener(this);
		rbOnLineKeyboard.setOnClickListener(this);
		rbOffLineKeyboard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		 // The menu button toggles the main slider, and the keyboard button toggles the chooser.
		 // Opening either one closes the other, so these paths never leave both open. Every menu
		 // entry also closes the chooser before acting.
		 if (v == ivMainMenu) {
			hideSelectKeyboardSlider();
			if (llMainSlider.getVisibility() == View.GONE) {				
				showSlider();
				hideSelectKeyboardSlider();
			} else {
				hideSlider();
			}
		}else if (v == ivKeyboard) {
			if (llSelectKeyboard.getVisibility() == View.VISIBLE) {
				hideSelectKeyboardSlider();
			} else {
				showSelectKeyboardSlider();
				hideSlider();
			}
		}else if (v == tvNewNote) {
			hideSelectKeyboardSlider();
			onOpenNewNoteClicked();
		}else if (v == tvOpenNote) {
			hideSelectKeyboardSlider();
			onOpenNoteClicked();
		}else if (v == tvBrowseSms) {
			hideSelectKeyboardSlider();
			onOpenBrowserSmsClicked();
		}else if (v == tvAboutUs) {
			hideSelectKeyboardSlider();
			onAboutUsClicked();
		}else if (v == tvFeedback) { 
			hideSelectKeyboardSlider();
			hideSlider();
			showFeedbackDialog();
		}
		 else if (v == rbDefaultKeyboard) {
				hideSelectKeyboardSlider();
			}
		 else if (v == rbOffLineKeyboard) {
				hideSelectKeyboardSlider();
			}
		 else if (v == rbOnLineKeyboard) {
				hideSelectKeyboardSlider();
			}
		
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN paints the pressed colour and UP restores each view's resting background: grey for
		// menu entries, none for the header icons, and the yellow drawable for the dialog buttons.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Touching the content frame closes both sliders, so tapping outside dismisses them.
			if (v == flMain) {
				hideSlider();
				hideSelectKeyboardSlider();
			} else if (v == ivMainMenu) {
				ivMainMenu.setBackgroundResource(R.color.dark_blue);
			} else if (v == ivKeyboard) {
				ivKeyboard.setBackgroundResource(R.color.dark_blue);
			}else if (v == tvNewNote) {
				tvNewNote.setBackgroundResource(R.color.dark_blue);
			}else if (v == tvOpenNote) {
				tvOpenNote.setBackgroundResource(R.color.dark_blue);
			}else if (v == tvBrowseSms) {
				tvBrowseSms.setBackgroundResource(R.color.dark_blue);
			}
			else if (v == tvAboutUs) {
				tvAboutUs.setBackgroundResource(R.color.dark_blue);
			}else if (v == tvFeedback) {
				tvFeedback.setBackgroundResource(R.color.dark_blue);
			}else if (v == btSend) {
				btSend.setBackgroundResource(R.drawable.grey_rounded);
			}else if (v == btReset) {
				btReset.setBackgroundResource(R.drawable.grey_rounded);
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == tvNewNote) {
				tvNewNote.setBackgroundResource(R.color.grey);
			} else if (v == ivMainMenu) {
				ivMainMenu.setBackgroundResource(0);
			} else if (v == ivKeyboard) {
				ivKeyboard.setBackgroundResource(0);
			} else if (v == tvOpenNote) {
				tvOpenNote.setBackgroundResource(R.color.grey);
			}else if (v == tvBrowseSms) {
				tvBrowseSms.setBackgroundResource(R.color.grey);
			}else if (v == tvAboutUs) {
				tvAboutUs.setBackgroundResource(R.color.grey);
			}else if (v == tvFeedback) {
				tvFeedback.setBackgroundResource(R.color.grey);
			}else if (v == btSend) {
				btSend.setBackgroundResource(R.drawable.yellow_rounded);
			}else if (v == btReset) {
				btReset.setBackgroundResource(R.drawable.yellow_rounded);
			}
		}
		// Returning false leaves the event unconsumed, so the click listeners on the same views
		// still fire after the colour change.
		return false;
	}

	private void onOpenNoteClicked() {
		hideSlider();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		ListOpenFragment fragment = new ListOpenFragment();		
		// replace removes whatever fragment flMain held, so only one of the list, browse and about
		// fragments is shown at a time.
		fragmentTransaction.replace(R.id.flMain, fragment);		
		fragmentTransaction.commit();
	}
	private void onOpenBrowserSmsClicked() {
		hideSlider();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		BrowseSmsFragment fragment = new BrowseSmsFragment();		
		fragmentTransaction.replace(R.id.flMain, fragment);		
		fragmentTransaction.commit();
	}
	
	private void onOpenNewNoteClicked() {
		hideSlider();
		// The editor is chosen by the checked button's label, not its id. "Phonetic", "Default"
		// and "Online" map to the phonetic, offline and online editors, matched without regard to
		// case. Any other label only shows the toast.
		selectedId = rbgSelectKeyboard.getCheckedRadioButtonId();
		rbSelectedKeyboard = (RadioButton) findViewById(selectedId);
		Toast.makeText(HomeActivity.this, ""+rbSelectedKeyboard.getText()+" Keyboard", Toast.LENGTH_SHORT).show();
		if(rbSelectedKeyboard.getText().toString().equalsIgnoreCase("Phonetic")){
			phoneticActivity();
		}
		else if(rbSelectedKeyboard.getText().toString().equalsIgnoreCase("Default")){
			offlineActivity();
		}else if(rbSelectedKeyboard.getText().toString().equalsIgnoreCase("Online")){
			onlineActivity();
		}
		
	}
	
	private void phoneticActivity(){
		Intent intent=new Intent(HomeActivity.this,PhoneticKeyboardNewNoteActivity.class);
		// All three editors are started with request code 1, so a result cannot tell which one
		// returned.
		startActivityForResult(intent, 1);
	}
	
	private void offlineActivity(){
		Intent intent=new Intent(HomeActivity.this,OfflineKeyboardNewNoteActivity.class);
		startActivityForResult(intent, 1);
	}
	
	private void onlineActivity(){
		Intent intent=new Intent(HomeActivity.this,OnlineKeyboardNewNoteActivity.class);
		startActivityForResult(intent, 1);
	}
	
	private void onAboutUsClicked(){
		hideSlider();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		AboutUsFragment fragment = new AboutUsFragment();		
		fragmentTransaction.replace(R.id.flMain, fragment);		
		fragmentTransaction.commit();
	}
	public void hideSlider() {
		// Only a visible slider is animated out, so repeated hide calls from onClick and onTouch
		// do nothing once it is gone.
		if(llMainSlider.getVisibility()==View.VISIBLE){
			Animation slideUp = AnimationUtils.loadAnimation(this,R.anim.slide_out);
			llMainSlider.startAnimation(slideUp);
			llMainSlider.setVisibility(View.GONE);
		}
	}

	private void showSlider() {
		// Slides in from 200 pixels left over 100 ms; startAnimation below then runs the slide_in
		// resource on the same view.
		TranslateAnimation anim = new TranslateAnimation(-200, 0, 0, 0);
		anim.setDuration(100);
		llMainSlider.setAnimation(anim);
		Animation slideUp = AnimationUtils.loadAnimation(this,R.anim.slide_in);
		llMainSlider.startAnimation(slideUp);
		llMainSlider.setVisibility(View.VISIBLE);
	}

	
	public void hideSelectKeyboardSlider() {
		// Same guard as hideSlider, applied to the keyboard chooser with its own share_slide
		// animations.
		if(llSelectKeyboard.getVisibility()==View.VISIBLE){
			Animation slideUp = AnimationUtils.loadAnimation(this,R.anim.share_slide_out);
			llSelectKeyboard.startAnimation(slideUp);
			llSelectKeyboard.setVisibility(View.GONE);
		}
	}

	private void showSelectKeyboardSlider() {
		Animation slideUp = AnimationUtils.loadAnimation(this,R.anim.share_slide_in);
		llSelectKeyboard.startAnimation(slideUp);
		llSelectKeyboard.setVisibility(View.VISIBLE);
	}
	
	

	/**
	 * A new Dialog is built on every call and stored in the dialog field. The handler cancels
	 * the dialog the field holds when the reply arrives.
	 */
	private void showFeedbackDialog() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.feedback);
		btSend=(Button)dialog.findViewById(R.id.btSend);
		btReset=(Button)dialog.findViewById(R.id.btReset);
		progress=(ProgressBar)dialog.findViewById(R.id.progress);
		// MULTIPLY tints the spinner's indeterminate drawable with dark_blue.
		progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.dark_blue), PorterDuff.Mode.MULTIPLY);
		etName=(EditText)dialog.findViewById(R.id.etName);
		etEmail=(EditText)dialog.findViewById(R.id.etEmail);
		etMessage=(EditText)dialog.findViewById(R.id.etMessage);
		
		btSend.setOnTouchListener(this);
		btReset.setOnTouchListener(this);
		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline nothing happens. When online, displayInterstitial runs right after
				// onSubmitClicked whether or not the form passed validation.
				if(Utils.isOnline(HomeActivity.this)){
					onSubmitClicked();
					displayInterstitial();				
				}
			}
		});
		
		btReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etName.setText("");
				etEmail.setText("");
				etMessage.setText("");
			}
		});
		
		
		dialog.show();		
	}
	private void onSubmitClicked() {
		// Checks run in order and stop at the first failure: name, then email blank, then email
		// format, then message. Only when all pass is the request sent.
		if (Utils.validateBlankField(etName, this,"Please Enter UserName!")
				&& Utils.validateBlankField(etEmail, this,"Please Enter Email!")) {
			if (Utils.emailValidator(etEmail.getText().toString(), this)) {
				if (Utils.validateBlankField(etMessage, this,
						"Please Enter Message!")) {								
					submitData();
				}
			}
		}
		
	}

	private void submitData() {
		// The progress bar stays visible until the handler receives message 0 or 1.
		progress.setVisibility(View.VISIBLE);
	
		new Thread(new Runnable() {

			@Override
			public void run() {

				JSONParser jsonParse = new JSONParser();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				// Each field is trimmed and URL-encoded with the platform default charset, so a
				// name "Ravi Shah " becomes name=Ravi+Shah. The values travel in the query string,
				// and the name-value list passed below stays empty.
				String requestUrl = url+"name="+URLEncoder.encode(etName.getText().toString().trim())+"&"+"email="+URLEncoder.encode(etEmail.getText().toString().trim())+"&"+"comments="+URLEncoder.encode(etMessage.getText().toString().trim());

				JSONObject json = jsonParse.getJsonFromUrlByPostWithFile(requestUrl,nameValuePairs, "image/jpg");
				// A null reply sends 1. Any parsed reply sends 0 even if a key was missing, in
				// which case status and message keep their earlier values.
				if (json != null) {
					try {
						status = json.getString(TAG_STATUS);
						message = json.getString(TAG_MESSAGE);
						

					} catch (JSONException e) {
						e.printStackTrace();

					}
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}

		}).start();

	}

	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch the dialog and progress views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On 0, the progress bar is hidden, the dialog is cancelled and the server's message
			// is toasted, whether the status is "Success" or not.
			if (msg.what == 0) {
				if (status.equalsIgnoreCase("Success")) {
					progress.setVisibility(View.GONE);
					dialog.cancel();
					Utils.showToast(HomeActivity.this, message);
				} 
				else {
					progress.setVisibility(View.GONE);
					dialog.cancel();
					Utils.showToast(HomeActivity.this, message);
				}

			} else if (msg.what == 1) {
				// On 1 the progress bar stops and the dialog stays open.
				progress.setVisibility(View.GONE);
				Utils.showAlert(HomeActivity.this, "Alert", "Invalid data");
			}

		}
	};
	
	public void onBackPressed() {
		// super.onBackPressed is never called, so Back only opens this dialog and the activity
		// finishes through Exit. The exit dialog is its own, so the feedback dialog stays in the field.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exit_dilaog);
		btExit = (Button) dialog.findViewById(R.id.btExit);
		btRateAs = (Button) dialog.findViewById(R.id.btRateAs);
		btExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HomeActivity.this.finish();
			}
		});
		btRateAs.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				String appPackageName = getPackageName();
				// Prints the package name to standard output before the store link is opened.
				System.out.println("Package name:::" + appPackageName);
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appPackageName));
				// NO_HISTORY keeps the store page off the back stack once the user leaves it, and
				// the other flags let it open as a separate task.
				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(marketIntent);
			}
		});
		dialog.show();

	}

	
	private void showAdmobAdd() {
		

		adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// The listener is set after loadAd is called. The banner becomes visible when an ad loads
		// and is removed from the layout when loading fails.
		adView.loadAd(adRequest);
		 adView.setAdListener(new AdListener(){
			 @Override
			public void onAdLoaded() {
				 adView.setVisibility(View.VISIBLE);
				 super.onAdLoaded();
			}
			 
			 @Override
			public void onAdFailedToLoad(int errorcode) {
				 adView.setVisibility(View.GONE);
			
				 
			}
			
		 });
		 interstitial = new InterstitialAd(HomeActivity.this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			// Unlike the banner, a failed interstitial load has no handler here, so
			// isFullAdsLoaded stays false and displayInterstitial does nothing.
			interstitial.loadAd(adRequestFullAds);
			 interstitial.setAdListener(new AdListener(){

				 @Override
				public void onAdLoaded() {
					isFullAdsLoaded = true;
					super.onAdLoaded();

				}


			 });
		}
 
}
