// Stand-in for the old ad SDK's com.google.ads.AdView (not served by any registry; an ad service is not rebuilt):
// an empty view placed in layouts under the id "ad". It requests and shows no ad, so its listener is never called.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
		removeAllViews();
	}
}
