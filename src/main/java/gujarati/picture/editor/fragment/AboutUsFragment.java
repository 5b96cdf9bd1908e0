/*
 * Shows an about screen with three social icons. Each icon launches an external page and sends an
 * analytics event first. Touch handling runs alongside clicks: pressing an icon swaps in its hover
 * image and releasing it restores the normal one, while pressing the background hides two sliding
 * panels that belong to the host activity. onCreateView looks up the widgets before binding
 * handlers, because the handlers are attached to those references.
 */
package gujarati.picture.editor.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import gujarati.picture.editor.R;
import gujarati.picture.editor.utility.Utils;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener{

	private ImageView  ivTwiter,ivFacebook,ivGPlush;
	private RelativeLayout rlMain;
	/**
	 * These panels are looked up in the activity rather than in this fragment's view, so the
	 * activity's layout must already contain them when onCreateView runs.
	 */
	private LinearLayout llSelectKeyboard,llMainSlider;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.about_us, container,false);
		
		getWidgetReferences();
		bindEventHandlers();
		initilizeData();
		return v;
	}
	
	private void initilizeData() {

	}

	private void getWidgetReferences()
	{
		rlMain = (RelativeLayout) v.findViewById(R.id.rlMain);
		llSelectKeyboard = (LinearLayout) getActivity().findViewById(R.id.llSelectKeyboard);
		llMainSlider = (LinearLayout) getActivity().findViewById(R.id.llMainSlider);
		
		ivTwiter=(ImageView)v.findViewById(R.id.ivTwiter);
		ivFacebook=(ImageView)v.findViewById(R.id.ivFacebook);
		ivGPlush=(ImageView)v.findViewById(R.id.ivGPlush);
		
	}

	private void bindEventHandlers()
	{
		rlMain.setOnTouchListener(this);
		ivTwiter.setOnClickListener(this);
		ivFacebook.setOnClickListener(this);
		ivGPlush.setOnClickListener(this);
		ivTwiter.setOnTouchListener(this);
		ivFacebook.setOnTouchListener(this);
		ivGPlush.setOnTouchListener(this);
	}

	/**
	 * If a launch fails, the exception is caught and a toast is shown instead of the app crashing.
	 * The analytics event is sent before startActivity, so it is logged even when the launch
	 * fails.
	 */
	@Override
	public void onClick(View v) {
		if (v == ivTwiter) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://twitter.com/ExampleDeveloper"));
				Utils.sendGoogleAnalitics(getActivity(), "Hindi Picture Editor", "Twitter Clicked");
				startActivity(intent);
			} catch (Exception e) {
				Utils.showToast(getActivity(), "oops! twitter not install..");
			}

		} else if (v == ivFacebook) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("FACEBOOK_PAGE_ID"));
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				Utils.sendGoogleAnalitics(getActivity(), "Hindi Picture Editor", "Facebook Clicked");
				startActivity(i);
			} catch (Exception e) {
				Utils.showToast(getActivity(), "oops! facebook not install..");
			}
		} else if (v == ivGPlush) {
			openGPlus("GOOGLE_PLUS_PROFILE_ID");
		}

	}
	/**
	 * First tries an explicit app component and passes the profile as an extra. If that activity
	 * is not installed, ActivityNotFoundException falls back to a browser view of a web address
	 * built from the profile id followed by /about.
	 */
	public void openGPlus(String profile) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.google.android.apps.plus","com.google.android.apps.plus.phone.UrlGatewayActivity");
			intent.putExtra("customAppUri", profile);
			Utils.sendGoogleAnalitics(getActivity(), "Hindi Picture Editor", "Google Plus Clicked");
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/" + profile + "/about")));
		}
	}

	/**
	 * Returns false so the touch still reaches the click listener. Consuming it here would stop
	 * the icons' clicks from firing.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press switches the icon to its hover image.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == rlMain) {
				hideMenuSlider();
				hideSelectKeyboardSlider();
			} else if (v == ivTwiter) {
				ivTwiter.setImageResource(R.drawable.twitter_hover);
			} else if (v == ivFacebook) {
				ivFacebook.setImageResource(R.drawable.facebook_hover);
			} else if (v == ivGPlush) {
				ivGPlush.setImageResource(R.drawable.google_plush_hover);
			}
		}

		// A release restores the normal icon.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == ivTwiter) {
				ivTwiter.setImageResource(R.drawable.twitter);
			} else if (v == ivFacebook) {
				ivFacebook.setImageResource(R.drawable.facebook);
			} else if (v == ivGPlush) {
				ivGPlush.setImageResource(R.drawable.google_plush);
			}
		}
		return false;
	}
	
	/**
	 * Acts only while the panel is visible, so repeated touches do not replay the slide-out
	 * animation. The panel's visibility is set to GONE right after the animation starts.
	 */
	public void hideSelectKeyboardSlider() {
		if (llSelectKeyboard.getVisibility() == LinearLayout.VISIBLE) {
			Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.share_slide_out);
			llSelectKeyboard.startAnimation(slideUp);
			llSelectKeyboard.setVisibility(View.GONE);
		}

	}

	/**
	 * Follows the same pattern for the menu panel, using the slide_out animation.
	 */
	public void hideMenuSlider() {
		if (llMainSlider.getVisibility() == LinearLayout.VISIBLE) {
			Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
			llMainSlider.startAnimation(slideUp);
			llMainSlider.setVisibility(View.GONE);
		}
	}
	
}
