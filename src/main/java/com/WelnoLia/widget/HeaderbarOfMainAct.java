/*
 * Manages a three-button title bar that shows a user's virtual phone numbers. The center button
 * holds the chosen number and the two side buttons hold alternatives. Each button's tag caches the
 * UserInfo.Item it displays, and the refresh and swap logic matches against these tags, so text
 * and tag must always be set together. initBtnsTxt fills the bar from a UserInfo, refreshBtnsTxt
 * relabels buttons whose cached number matches, and switchBtnValueWithCenterBtn swaps a side item
 * into the center, with choosePhoneNum tracking the center's virtual phone.
 */
package com.WelnoLia.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;

import com.WelnoLia.R;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.utils.DensityUtils;
import com.WelnoLia.utils.LocalPreference;
import com.WelnoLia.utils.common.StringUtils;

import java.util.List;

public class HeaderbarOfMainAct
{
     private Activity activity ;
     private View layout;
     private Button titleBarLeftBtn ;
     private Button titleBarCenterBtn ;
     private Button titleBarRightBtn ;
	/**
	 * Stays null until initBtnsTxt sees a non-empty list, a swap succeeds, or setChoosePhoneNum is
	 * called.
	 */
	private String choosePhoneNum ;

    /**
     * The four int arguments are view ids looked up in the activity; the first is the container
     * whose visibility setVisiable controls.
     */
    public HeaderbarOfMainAct(Activity activity, int header_btns_layout, int titleBar_left_btn, int titleBar_center_btn, int titleBar_right_btn)
    {
         super() ;
         this.activity = activity ;
         layout =  activity.findViewById(header_btns_layout);
         titleBarLeftBtn = (Button) activity.findViewById(titleBar_left_btn) ;
         titleBarCenterBtn = (Button) activity.findViewById(titleBar_center_btn) ;
         titleBarRightBtn = (Button) activity.findViewById(titleBar_right_btn) ;
    }

     /************************	 set buttons value	 *********************************/
    public void setTitleBarCenterBtnTxt(String str)
    {
         titleBarCenterBtn .setText( str );
    }

    public void setTitleBarLeftBtnTxt(String str)
    {
         titleBarLeftBtn .setText( str );
    }

    public void setTitleBarRightBtnTxt(String str)
    {
         titleBarRightBtn .setText( str );
    }
    /************************	 get Btns	 *********************************/
    public Button getTitleBarLeftBtn()
    {
         return titleBarLeftBtn;
    }

    public Button getTitleBarCenterBtn()
    {
         return titleBarCenterBtn;
    }

    public Button getTitleBarRightBtn()
    {
         return titleBarRightBtn;
    }

	/**
	 * Expects a View visibility constant such as View.GONE and applies it to the whole button
	 * container.
	 */
	public void setVisiable(int visiable) {
		layout.setVisibility(visiable);
	}

	/**
	 * Entry 0 goes to the center, 1 to the left, 2 to the right; a side with no entry shows "+"
	 * and loses any tag it had before.
	 */
	public void initBtnsTxt(UserInfo accountBean) {
		List<UserInfo.Item> list = accountBean.getVirtualPhoneList();
		// With an empty list the center keeps its earlier text, tag and choosePhoneNum, and only
		// the two sides are reset. Side buttons are labelled with the group name, while the center
		// goes through initCenterBtnTxt.
		if (list.size() > 0) {
			initCenterBtnTxt( list.get( 0 ));
			titleBarCenterBtn.setTag(list.get(0));
			choosePhoneNum = list.get( 0 ).getVirtualPhone();
		}
		if (list.size() > 1) {
			titleBarLeftBtn.setText(list.get(1).getGroupName());
			titleBarLeftBtn.setTag(list.get(1));
		} else {
			titleBarLeftBtn.setText("+");//"+"
			titleBarLeftBtn.setTag(null);
		}
		if (list.size() > 2) {
			titleBarRightBtn.setText(list.get(2).getGroupName());
			titleBarRightBtn.setTag(list.get(2));
		} else {
			titleBarRightBtn.setText("+");
			titleBarRightBtn.setTag(null);
		}
	}

	private void initCenterBtnTxt(UserInfo.Item item){
		//状态为0时在号码前显示停用图标
		String state = LocalPreference.getPreferences( activity ).getString( item.getVirtualPhone(), "" );
		// Only a stored value of exactly "0" takes the icon branch; any other value, or none,
		// shows plain text.
		if (!StringUtils.isBlank( state ) && "0".equals( state )) {
			//1.前面留一个字符给图片
			String str = ":" + item.getPhoneNumAndPhoneNumName( ) ;
			//2.先设置该txt
			SpannableString ss = new SpannableString( str );
			//3.设置图片
			Drawable drawable = activity.getResources().getDrawable( R.drawable.close_icon );
			// The icon is 20dp square converted to pixels, because ImageSpan draws the drawable at
			// its bounds.
			drawable.setBounds( 0, 0, DensityUtils.dipTopx( activity, 20), DensityUtils.dipTopx(  activity , 20) );
			//4.new 一个 ImageSpan
			ImageSpan imageSpan = new ImageSpan( drawable );
			//5.然后再把图片设置到该txt
			ss.setSpan( imageSpan, 0, 1, Spanned. SPAN_EXCLUSIVE_EXCLUSIVE);
			titleBarCenterBtn.setText( ss );//实现效果：文字带图片
		}else {
			titleBarCenterBtn.setText( item.getPhoneNumAndPhoneNumName( ));
		}
	}

	public void refreshBtnsTxt(UserInfo accountBean) {
		List<UserInfo.Item> list = accountBean.getVirtualPhoneList();
		// For each item, every button whose cached tag has the same virtual phone gets new text
		// and the new item as its tag. Buttons with a null tag, such as a "+" side, are skipped,
		// and an item that matches no button changes nothing.
		for (UserInfo.Item item : list) {
			refreshCenterBtn(item, item.getPhoneNumAndPhoneNumName(), titleBarCenterBtn);
			refreshBtn(item, item.getGroupName(), titleBarLeftBtn);
			refreshBtn(item, item.getGroupName(), titleBarRightBtn);
		}
	}

	/**
	 * Matching is by virtual phone rather than by object, so a newly loaded item replaces the
	 * cached one; the label is rebuilt so the disabled icon follows the current preference.
	 */
	private void refreshCenterBtn(UserInfo.Item item , String text ,  Button btn) {
		if (item != null && btn != null && (btn.getTag() != null)) {
			// 获取缓存在btn里面的具体虚拟号信息
			UserInfo.Item btnPhoneNumInfo = (UserInfo.Item) btn.getTag();
			if (item.getVirtualPhone().equals(btnPhoneNumInfo.getVirtualPhone())) {
				initCenterBtnTxt(item);
				btn.setTag(item);
			}
		}
	}

	/**
	 * Side buttons take the group name passed in by refreshBtnsTxt as their label.
	 */
	private void refreshBtn(UserInfo.Item item , String text ,  Button btn) {
		if (item != null && btn != null && (btn.getTag() != null)) {
			// 获取缓存在btn里面的具体虚拟号信息
			UserInfo.Item btnPhoneNumInfo = (UserInfo.Item) btn.getTag();
			if (item.getVirtualPhone().equals(btnPhoneNumInfo.getVirtualPhone())) {
				btn.setText( text );
				btn.setTag(item);
			}
		}
	}
	 
	 /** 
	 * @return 是否改变中间号码成功
	 */
	public boolean switchBtnValueWithCenterBtn(Button clickedBtn)
	{
		// Stays false, with nothing changed, when the clicked button has no cached item, as with a
		// "+" side after initBtnsTxt.
		boolean flag = false ;

		UserInfo.Item clickedBtnPhoneNumInfo = (UserInfo.Item) clickedBtn.getTag( );
		// 第一步:判断btn里面有没有缓存UserInfo.Item对象
		if ( clickedBtnPhoneNumInfo != null )
		{
			// 第二步:获取中间按钮里面的UserInfo.Item对象,然后换掉点击按钮之前的值
			UserInfo.Item centerNumInfo = (UserInfo.Item) titleBarCenterBtn.getTag( );
			// The center must already carry a tag, which initBtnsTxt sets whenever the list was
			// non-empty. Example: with A in the center and B on the left, clicking left makes the
			// left button show A's group name with tag A, while the center shows B with tag B and
			// choosePhoneNum becomes B's number.
			clickedBtn.setText(centerNumInfo.getGroupName( ));//分组名称
			//重新设置viewTag
			clickedBtn.setTag(centerNumInfo);

			// 第三步:设置中间按钮的新值,同时也要设置缓存
			initCenterBtnTxt(clickedBtnPhoneNumInfo);
			titleBarCenterBtn .setTag( clickedBtnPhoneNumInfo ) ;
			choosePhoneNum = clickedBtnPhoneNumInfo.getVirtualPhone();

			flag = true ;
		}
		return flag;
	}

	public String getChoosePhoneNum() {
		return choosePhoneNum;
	}

	/**
	 * Only the field changes; the center button's text and tag stay as they are.
	 */
	public void setChoosePhoneNum(String choosePhoneNum) {
		this.choosePhoneNum = choosePhoneNum;
	}

}
