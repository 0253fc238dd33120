/*
 * Wraps four controls from the activity's layout, two check boxes and two image buttons, looked up
 * once, and shows or hides them one at a time or all together. Hiding a check box also unchecks
 * it, so it reappears in its starting state, while hiding an image button only changes its
 * visibility. initTheme puts a themed drawable above the first check box's text. The getters hand
 * out the cached views so callers can attach listeners.
 */
package com.WelnoLia.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.WelnoLia.R;
import com.WelnoLia.bean.ThemeBean;

public class CheckBoxsGroupView
{
     private Activity activity ;
     private CheckBox checkBox1 ;
     private ImageButton imageButton2 ;
     private ImageButton imageButton3 ;
     private CheckBox checkBox4 ;


    /**
     * The activity's content view must already be set, because the four views are found by id here
     * and cached for the life of this object.
     */
    public CheckBoxsGroupView(Activity activity)
    {
         super() ;
         this.activity = activity ;
         checkBox1 = (CheckBox) activity.findViewById(R.id.checkBox1) ;
         imageButton2 = (ImageButton) activity.findViewById(R.id.imageButton2) ;
         imageButton3 = (ImageButton) activity.findViewById(R.id.imageButton3) ;
         checkBox4 = (CheckBox) activity.findViewById(R.id.checkBox4) ;
    }

    public void initTheme(ThemeBean bean)
    {
        // Only checkBox1 is themed; the other three controls keep the drawables from their layout.
        initCheckBox( checkBox1 , bean.getShow_dial_board_btn( ) );
    }

    private void initCheckBox(CheckBox checkBox, int drawableId)
    {
        Resources resources = activity.getResources( );
        Drawable drawable = resources.getDrawable( drawableId );
        // The drawable goes in the top slot and uses its intrinsic size as bounds; the other three
        // slots are cleared to null.
        checkBox.setCompoundDrawablesWithIntrinsicBounds( null, drawable, null, null);
    }

    /************************	 showCheck	 *********************************/

    public void showCheck1()
    {
        setViewVisible(checkBox1);
    }
    
    public void showImageButton2()
    {
        setViewVisible(imageButton2);
    }
    
    public void showImageButton3()
    {
        setViewVisible(imageButton3);
    }
    
    public void showCheck4()
    {
        setViewVisible( checkBox4 ) ;
    }

    /************************	 hideCheck	 *********************************/
    public void hideAllChecks()
    {
        // Each call here does its own reset, so both check boxes end up unchecked as well as
        // invisible.
        hideCheck1( ) ;
        hideImageButton2( ) ;
        hideImageButton3( ) ;
        hideCheck4( ) ;
    }


    public void hideCheck1()
    {
        setViewInvisible(checkBox1);
        initCheckBoxStartState(checkBox1);
    }
    
    public void hideImageButton2()
    {
        setViewInvisible(imageButton2);
    }
    
    public void hideImageButton3()
    {
        setViewInvisible(imageButton3);
    }
    
    public void hideCheck4()
    {
        setViewInvisible(checkBox4);
        initCheckBoxStartState(checkBox4);
    }

    /******************* -used by above- **********************************/
    
    public void setViewVisible(View v) {
    	v.setVisibility(View.VISIBLE);
    }
    public void setViewInvisible(View v) {
    	// INVISIBLE keeps the view's space in the layout, so hiding a control does not move its
    	// neighbours.
    	v.setVisibility(View.INVISIBLE);
    }

    public void initCheckBoxStartState(CheckBox c)
    {
    	// If the box was checked, this fires any change listener attached to it, because
    	// setChecked only notifies when the state actually changes.
    	c.setChecked( false ) ;
    }
    /************************	 getters	 *********************************/

    public CheckBox getCheckBox1()
    {
         return checkBox1;
    }

    public ImageButton getImageButton2()
    {
         return imageButton2;
    }

    public ImageButton getImageButton3()
    {
         return imageButton3;
    }

    public CheckBox getCheckBox4()
    {
         return checkBox4;
    }
}
