package com.renvanex.sgs.map.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bf.sgs.hdexq.R;
import com.renvanex.sgs.map.SgsMapView;
import com.support.autolayout.AutoRelativeLayout;
import com.umeng.socialize.utils.Log;

public class GameActivityView extends AutoRelativeLayout {
	private TextView mTextView;
	private ImageView mPrizeView;
	
	public GameActivityView(Context context) {
		super(context);
		init(context);
	}
	
	public GameActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public GameActivityView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init(context);
	}
	
	/**
	 * Fields are bound only outside the layout editor, so the setter below works only at runtime.
	 * The prize icon starts hidden until setPrizeStatus shows it.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.sgs_activity, this, true);
		if (!isInEditMode()) {
			mTextView = findViewById(R.id.tvActTitle);
			mPrizeView = findViewById(R.id.prizeIcon);
			
			mTextView.getPaint().setTypeface(SgsMapView.getTypeface());
			
			mPrizeView.setVisibility(View.GONE);
		}
	}
	
	public void setAcitivityName(String name) {
		mTextView.setText(name);
	}
	
	/**
	 * Shows the prize icon when the status is above 0 and hides it otherwise.
	 */
	public void setPrizeStatus(int status) {
		Log.i("AMapHelper", "setPrizeStatus=" + status);
		mPrizeView.setVisibility(status > 0 ? View.VISIBLE : View.GONE);
	}
}
