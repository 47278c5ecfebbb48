/*
 * A preference row that shows an 80x80 image to the left of the preference's normal layout. The
 * constructor reads the packageName and viewImage attributes from the XML, and onCreateView uses
 * them to look up the drawable by name.
 */
package com.fenvinex.gl_livewallpaper_lib;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MyImagePreference extends Preference{

	private String packageName;
	private String viewImage;
	private ImageView myImageView;
	private int originalLayoutId = -1;

	public MyImagePreference(Context context, AttributeSet attrs){
		super(context, attrs);

		// Attributes are read with no namespace, so they are written without a prefix in the XML;
		// a missing one comes back null.
		packageName = attrs.getAttributeValue(null, "packageName");
		viewImage = attrs.getAttributeValue(null, "viewImage");
	}

	@Override
	protected View onCreateView(ViewGroup parent){
		myImageView = new ImageView(getContext());
		myImageView.setImageResource(getContext().getResources().getIdentifier(viewImage, "drawable", packageName));
		LinearLayout baseLayout = new LinearLayout(getContext());
		baseLayout.setOrientation(LinearLayout.HORIZONTAL);
		baseLayout.setGravity(Gravity.CENTER_VERTICAL);

		LayoutInflater layoutInflater =
			(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The first layout resource is kept because setLayoutResource below changes it, so later
		// calls still inflate the original layout.
		if(originalLayoutId == -1){
			originalLayoutId = getLayoutResource();
		}

		View orgLayout = layoutInflater.inflate(originalLayoutId, null);

		// The image keeps a fixed 80x80 size with no weight, and the weight of 1 gives the
		// inflated layout the rest of the row.
		baseLayout.addView(myImageView, new LinearLayout.LayoutParams(80, 80, 0.0f));
		baseLayout.addView(orgLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

		setLayoutResource(android.R.id.widget_frame);

		return baseLayout;
	}
}
