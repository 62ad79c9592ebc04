/*
 * Map control that shows the name of an activity the user has joined and reports taps on its
 * setting button. Each constructor inflates the layout and, outside the layout editor, binds the
 * label and button. setData keeps the activity and shows its name. A click on the button hands
 * that kept activity to the listener set with setOnSgsActLocationClick.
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
import com.renvanex.sgs.map.model.ActivityData;
import com.support.autolayout.AutoRelativeLayout;

/**
 * 地图上显示用户参加活动的控件
 */
public class GameActivityLocationView extends AutoRelativeLayout implements View.OnClickListener{
	private ActivityData mActivityData;
	private TextView mTextView;
	private ImageView mSettingButton;
	
	/**
	 * Optional; while it is null, button clicks do nothing.
	 */
	OnSgsActLocationClickListener icallBack = null;
	public interface OnSgsActLocationClickListener {
		void OnSgsActLocationClick(ActivityData act);
	}
	
	public GameActivityLocationView(Context context) {
		super(context);
		init(context);
	}
	
	public GameActivityLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public GameActivityLocationView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.sgs_activity_location_setting, this, true);
		//非编辑模式下 初始化控件
		if(!isInEditMode()) {
			mTextView = findViewById(R.id.tvLocation);
			mTextView.getPaint().setTypeface(SgsMapView.getTypeface());
			
			mSettingButton = findViewById(R.id.btnLocation);
			// The view itself is the listener, and only the button is registered, so onClick fires
			// only for button taps.
			mSettingButton.setOnClickListener(this);
		}
	}
	
	/**
	 * 设置点击回调
	 * @param iBack
	 */
	public void setOnSgsActLocationClick(OnSgsActLocationClickListener iBack) {
		icallBack = iBack;
	}
	
	public void setData(ActivityData data) {
		mActivityData = data;
		mTextView.setText(data.getName());
	}

	@Override
	public void onClick(View v) {
		if (icallBack != null)	{
			// Passes null if setData has not been called yet, since mActivityData starts unset.
			icallBack.OnSgsActLocationClick(mActivityData);
		}
	}
}
