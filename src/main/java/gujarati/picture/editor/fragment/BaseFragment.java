/*
 * Common parent of the home screen fragments; it holds the root view each one inflates into v.
 */
package gujarati.picture.editor.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Parent of the home screen's fragments: each one inflates its layout into v.
 */
public class BaseFragment extends Fragment {

	protected View v;
}
