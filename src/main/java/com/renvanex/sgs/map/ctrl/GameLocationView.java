/*
 * Map control that shows the user's city and district and reports taps on its setting button.
 * Construction inflates the layout and, outside the layout editor, binds the label and the button.
 * setData keeps the user and shows city and district joined by one space. A click hands the kept
 * user to the listener set with setOnSgsLocationClick.
 */
package com.renvanex.sgs.map.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bf.sgs.hdexq.R;
import com.renvanex.sgs.map.SgsMapView;
import com.renvanex.sgs.map.model.UserData;
import com.support.autolayout.AutoRelativeLayout;
import com.umeng.socialize.utils.Log;

/**
 * 地图界面的地区修改组件
 */
public class GameLocationView extends AutoRelativeLayout implements View.OnClickListener{
	/**
	 * Starts null, so a click before setData passes null to the listener.
	 */
	private UserData mUserData = null;
	private TextView mTextView;
	private ImageView mSettingButton;
	
	/**
	 * Optional; while it is null, clicks do nothing.
	 */
	OnSgsLocationClickListener icallBack = null;
	public interface OnSgsLocationClickListener {
		void OnSgsLocationClick(UserData user);
	}
	
	public GameLocationView(Context context) {
		super(context);
		init(context);
	}
	
	public GameLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public GameLocationView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.sgs_location_setting, this, true);
		
		if(!isInEditMode()) {
			mTextView = findViewById(R.id.tvLocation);
			mTextView.getPaint().setTypeface(SgsMapView.getTypeface());
			
			mSettingButton = findViewById(R.id.btnLocation);
			mSettingButton.setOnClickListener(this);
		}
	}
	
	public void setOnSgsLocationClick(OnSgsLocationClickListener iBack) {
		icallBack = iBack;
	}
	
	/**
	 * 用户所在地区
	 * @param data
	 */
	public void setData(UserData data) {
		mUserData = data;
		Log.i("setData",  String.format("%s %s", data.getCity(), data.getDistrict()));
		// For example, city "A" and district "B" show as "A B"; String.format writes a null part
		// as the text "null".
		mTextView.setText(String.format("%s %s", data.getCity(), data.getDistrict()));
	}

	@Override
	public void onClick(View v) {
		if (icallBack != null) {
			icallBack.OnSgsLocationClick(mUserData);
		}
	}
}
