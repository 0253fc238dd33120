/*
 * Builds a focusable PopupWindow from a layout resource, with a given width and height and a
 * transparent background, so that a touch outside closes it. The two methods differ only in
 * whether an Activity or any Context does the inflation and resource lookup. Neither method shows
 * the window; the caller positions and shows it.
 */
package com.WelnoLia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.WelnoLia.R;

public class CommonPopupWindowUtil
{

    public static PopupWindow iniPopupWindow(Activity activity,int layoutXml,int width,int height)
    {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context. LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's layout parameters, so the popup's size
        // comes only from the width and height passed in.
        View layout = layoutInflater.inflate(layoutXml, null );
        final PopupWindow pwMyPopWindow = new PopupWindow(layout);
        //设置PopupWindow的背景,安发现setOutsideTouchable（）和setBackgroundDrawable（）一起使用,点击外界才会消失
        pwMyPopWindow.setFocusable(true);
        pwMyPopWindow.setWidth(width);//设置PopupWindow的宽
        pwMyPopWindow.setHeight(height);
        // The transparent color resource is loaded as a drawable so the window has a non-null
        // background.
        Drawable drawable = activity.getResources( ).getDrawable( R.color.transparent );
        pwMyPopWindow.setBackgroundDrawable(drawable);//必须设置否则setOutsideTouchable不起作用
        pwMyPopWindow.setOutsideTouchable( true ) ;
        return pwMyPopWindow;
    }

    public static PopupWindow iniPopupWindowByContext(Context context,int layoutXml,int width,int height)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context. LAYOUT_INFLATER_SERVICE);
        // Same steps as iniPopupWindow, so a change to one should be made to both.
        View layout = layoutInflater.inflate(layoutXml, null );
        final PopupWindow pwMyPopWindow = new PopupWindow(layout);
        //设置PopupWindow的背景,安发现setOutsideTouchable（）和setBackgroundDrawable（）一起使用,点击外界才会消失
        pwMyPopWindow.setFocusable(true);
        pwMyPopWindow.setWidth(width);//设置PopupWindow的宽
        pwMyPopWindow.setHeight(height);
        Drawable drawable = context.getResources( ).getDrawable( R.color.transparent );
        pwMyPopWindow.setBackgroundDrawable(drawable);//必须设置否则setOutsideTouchable不起作用
        pwMyPopWindow.setOutsideTouchable( true ) ;
        return pwMyPopWindow;
    }
}
