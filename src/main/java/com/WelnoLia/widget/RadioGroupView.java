/*
 * Wraps the bottom tab bar, a RadioGroup and its four radio buttons, all found once from the
 * activity's layout. initTheme puts a themed drawable above each button's text. showAllView makes
 * all four buttons visible, and resetAllText restores their fixed labels. The getters expose the
 * cached group and buttons so callers can react to tab changes.
 */
package com.WelnoLia.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.WelnoLia.R;
import com.WelnoLia.bean.ThemeBean;

public class RadioGroupView
{
     private Activity activity ;
     private RadioGroup footRadioGroup ;
     private RadioButton callHistoryRadioBtn ;
     private RadioButton msgRadioBtn ;
     private RadioButton contactsRadioBtn ;
     private RadioButton moreRadioBtn ;


    public RadioGroupView(Activity activity)
    {
         super() ;
         this.activity = activity ;
         // The buttons are searched inside footRadioGroup, so the group must exist in the content
         // view or the lookups that follow fail.
         footRadioGroup = (RadioGroup) activity.findViewById(R.id.footRadioGroup) ;
         callHistoryRadioBtn = (RadioButton) footRadioGroup.findViewById(R.id.call_history_btn) ;
         msgRadioBtn = (RadioButton) footRadioGroup.findViewById(R.id.msg_btn) ;
         contactsRadioBtn = (RadioButton) footRadioGroup.findViewById(R.id.contacts_btn) ;
         moreRadioBtn = (RadioButton) footRadioGroup.findViewById(R.id.more_btn) ;
    }

    public void initTheme(ThemeBean bean)
    {
        initRadioBtn( R.id.call_history_btn , bean.getCall_history_tab_btn( ) );
        initRadioBtn(R.id.msg_btn, bean.getMsg_tab_btn( )  );
        initRadioBtn(R.id.contacts_btn ,bean.getContacts_tab_btn( )  );
        initRadioBtn(R.id.more_btn ,bean.getMore_tab_btn( )  );
    }

    /**
     * Looks the button up again by id instead of using the cached fields, so any button id inside
     * the group works here.
     */
    private void initRadioBtn(int btnId  , int drawableId)
    {
        RadioButton radio = (RadioButton) footRadioGroup.findViewById(  btnId );
        Resources resources = activity.getResources( );
        Drawable drawable = resources.getDrawable( drawableId );
        // Only the top drawable slot is set, with intrinsic bounds; the left, right and bottom
        // slots are cleared to null.
        radio.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }
    
    public RadioGroup getFootRadioGroup()
    {
         return footRadioGroup;
    }
    public RadioButton getCallHistoryRadioBtn()
    {
         return callHistoryRadioBtn;
    }

    public RadioButton getMsgRadioBtn()
    {
         return msgRadioBtn;
    }

    public RadioButton getContactsRadioBtn()
    {
         return contactsRadioBtn;
    }

    public RadioButton getMoreRadioBtn()
    {
         return moreRadioBtn;
    }
    /************************	 showView	 *********************************/
    
    public void showView(View v) {
    	v.setVisibility(View.VISIBLE);
    }
    public void hideView(View v) {
    	// INVISIBLE keeps the button's space, so the other tabs stay where they are.
    	v.setVisibility(View.INVISIBLE);
    }
    public void showAllView()
    {
    	showView( callHistoryRadioBtn ) ;
    	showView( contactsRadioBtn ) ;
    	showView( moreRadioBtn ) ;
    	showView( msgRadioBtn ) ;
    }
    /************************	 resetText	 *********************************/
    public void resetAllText()
    {
    	// Restores the fixed labels meaning calls, messages, contacts and more, replacing any text
    	// set since.
    	callHistoryRadioBtn.setText( "通话" ) ;
    	msgRadioBtn.setText( "信息" ) ;
    	contactsRadioBtn.setText( "联系人" ) ;
    	moreRadioBtn.setText( "更多" ) ;
    }
    
}
