/*
 * Drop-down selector made of a header row, holding a label and an arrow image, and a list that
 * starts hidden below it. Tapping the header toggles the list, sliding and fading it in when it
 * opens and rotating the arrow. Picking a different row writes that row's text into the label,
 * closes the list and reports the matching item from the list passed to setData. mSelIndex links
 * the label, setData and the getters: -1 means nothing is selected, and setHintStr and setData
 * both reset it. Rows can only be picked after setData, because that is where the adapter is
 * built.
 */
package com.renvanex.sgs.map.ctrl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bf.sgs.hdexq.R;
import com.renvanex.sgs.map.SgsMapView;
import com.renvanex.sgs.map.model.HotAreaData;
import com.support.autolayout.AutoRelativeLayout;

import java.util.List;

/**
 * 显示热门地区
 */
public class SgsPopUpView extends AutoRelativeLayout implements View.OnClickListener,AdapterView.OnItemClickListener { 
  /**
   * Duration in milliseconds shared by the list's slide and fade and by the arrow rotation.
   */
  private final long ANIM_TIME = 300;
  private View mUpLayout;
  private ListView mListView;
  private ImageView mImg;
  private TextView mTxt;
  private String mHintStr = "Please select one item";
  /**
   * -1 means no selection; otherwise it is both the adapter position and the index into data.
   */
  private int mSelIndex = -1;
  private List<HotAreaData> data;
  OnSelectChangedListener icallBack = null;
  private Typeface mTf;

  
  public void setOnSelectChanged(OnSelectChangedListener iBack) {
	  icallBack = iBack;
  }
  
  public interface OnSelectChangedListener {
	  void OnSelectChanged(HotAreaData item);
  }
  
  public SgsPopUpView(Context context)	{
    super(context);
    initUI();
  }

  public SgsPopUpView(Context context, AttributeSet as)	{
    super(context, as);
    initUI();
  }
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public SgsPopUpView(Context context, AttributeSet attrs, int defStyle)	{
    super(context, attrs, defStyle);
    initUI();
  }
  
  public void setHintStr(String hint) {
	  mHintStr = hint == null ? "" : hint;
	  // Before initUI binds mTxt, only the hint is stored. After that, the label is reset to the
	  // hint and the selection is cleared.
	  if(mTxt != null) {
		  mSelIndex = -1;
		  mTxt.setText(mHintStr);
	  }
  }
  
  private void initUI() {
	  LayoutInflater.from(getContext()).inflate(R.layout.sgs_pop_up_view, this, true);
	  mUpLayout = findViewById(R.id.sgs_hot_areas_up_lo);
	  mUpLayout.setOnClickListener(this);
	  mTxt = mUpLayout.findViewById(R.id.sgs_hot_areas_txt1);
	  mTf = SgsMapView.getTypeface();
	  mTxt.setTypeface(mTf);
	  // Shows the field's default hint for a moment; the setHintStr call at the end of initUI
	  // replaces it and clears the selection.
	  mTxt.setText(getHintStr());
	  mTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
	  mImg = mUpLayout.findViewById(R.id.sgs_hot_areas_img1);
	  mListView = findViewById(R.id.sgs_hot_areas_list1);
	  // The list starts closed; onClick opens and closes it.
	  mListView.setVisibility(View.GONE);
	  mListView.setOnItemClickListener(this);
	  
	  setHintStr("热门地区");
  }
  
  /**
   * 递归设置控件及其子控件的字体
   * @param view
   * @param tf
   */
  public static final void setAppFont( View view, Typeface tf) {
      if (view == null || tf == null) return;
      if (view instanceof ViewGroup){
          ViewGroup vg = (ViewGroup) view;
          int n = vg.getChildCount();
          for (int i = 0; i < n; i++) {
              View child = vg.getChildAt(i);
              // Direct TextView children get the typeface, nested groups are walked recursively,
              // and any other view is left as it is.
              if (child instanceof TextView)
                  ((TextView) child).setTypeface(tf);
              else if (child instanceof ViewGroup)
                  setAppFont(child, tf);
          }
      } else if (view instanceof TextView){
          ((TextView) view).setTypeface(tf);
      }
  }
  
  /**
   * OnClickListener
   */
  @SuppressLint("NewApi")
  @Override
  public void onClick(View v) {
    if(v == mUpLayout) {
      final int oldVisibility = mListView.getVisibility();
      mListView.setVisibility(mListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
      
      // The visibility read before the toggle decides the branch: a list that was hidden is now
      // opening and gets the entry animation.
      if (oldVisibility == View.GONE) {
    	Log.v(getClass().getName(), "list w=" + mListView.getWidth() + " h=" + mListView.getHeight());
      	final AlphaAnimation aanim = new AlphaAnimation(0, 1);
      	// Starts one list height above its final place, so the list slides down while it fades in.
      	// The height is the one from the last layout pass.
      	final TranslateAnimation tanim = new TranslateAnimation(0, 0, -mListView.getHeight(), 0);
      	aanim.setInterpolator(new AccelerateInterpolator());
        aanim.setDuration(ANIM_TIME);
        tanim.setDuration(ANIM_TIME);
        final AnimationSet as = new AnimationSet(true);
        as.addAnimation(aanim);
        as.addAnimation(tanim);
        mListView.startAnimation(as);
        final ViewPropertyAnimator imgA = mImg.animate();
        imgA.setDuration(ANIM_TIME);
        // rotation sets an absolute angle, so the arrow is flipped while the list is open; the
        // close branch sets it back to 0.
        imgA.rotation(180);
        imgA.start();
        mUpLayout.setBackgroundResource(R.drawable.sgs_hot_areas_sel_bg);
      }
      else {
        final ViewPropertyAnimator imgA = mImg.animate();
        imgA.setDuration(ANIM_TIME);
        imgA.rotation(0);
        imgA.start();
        mUpLayout.setBackgroundResource(android.R.color.transparent);
      }
    }
  }
  
	
  /**
   * OnItemClickListener
   */
  @SuppressLint("NewApi")
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Tapping the row that is already selected returns here, which leaves the list open and does
    // not call the listener.
    if(mSelIndex != position) {
      mSelIndex = position;
      mTxt.setText(parent.getItemAtPosition(position).toString());
    } else {
    	return;
    }
    
    mListView.setVisibility(View.GONE);
    mUpLayout.setBackgroundResource(android.R.color.transparent);
    final ViewPropertyAnimator imgA = mImg.animate();
    imgA.setDuration(ANIM_TIME);
    // This is a relative turn: from 180 after opening, it brings the arrow back to 0.
    imgA.rotationBy(-180);
    imgA.start();
    if (icallBack != null) {
    	// The adapter was built over this same list, so the row position indexes data directly.
    	icallBack.OnSelectChanged(data.get(mSelIndex));
    }
  }

  public int getSelIndex()	{
    return mSelIndex;
  }
  
  public HotAreaData getSelectedData()	{
	// Returns null when nothing is selected or when the index lies outside the current list.
	return 	mSelIndex >= 0 && mSelIndex < data.size()? data.get(mSelIndex) : null;
  }
  
  public String getHintStr() {
	return mHintStr;
  }
  
  public List<HotAreaData> getData() {
	return data;
  }
  
  
  public void setData(List<HotAreaData> data){
	this.data = data;
	// The selection indexed the old list, so it is cleared. A null list clears data but keeps the
	// previous adapter.
	mSelIndex = -1;
	if(data != null && mListView != null) {
		ArrayAdapter<HotAreaData> adapter = new ArrayAdapter<HotAreaData>(getContext(),R.layout.sgs_pop_up_list_item1, R.id.sgs_simple_list_item_txt1, data) {
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// The typeface is applied only when a row view is newly inflated; recycled views
				// already carry it.
				if(convertView == null) {
					SgsPopUpView.setAppFont(view, mTf);
				}

				return view;
			}
		};
		mListView.setAdapter(adapter);
		// Redraws the visible rows so they are built from the new adapter.
		mListView.invalidateViews();
	}
  }
}
