/*
 * Draws a column of 27 index letters ("#" then A to Z) and turns touches into list jumps. The
 * caller supplies the ListView and a letter-to-position map. A touch picks a cell by its y,
 * highlights it and selects the map's position for that letter. Releasing the touch clears the
 * highlight.
 */
package com.WelnoLia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;

/**
 * 联系人列表旁的字母条：按下一个字母，列表跳到第一个姓名以该字母开头的联系人
 */
public class QuickAlphabeticBar extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private ListView listView;
	/**
	 * Starts empty, so touches before setAlphaIndexer highlight letters without scrolling. The
	 * setter keeps the given map itself.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	/**
	 * A height set by the caller. A value of 0 or less means the view's own height is used.
	 */
	private int hight;
	/**
	 * The index of the highlighted letter, or -1 when none is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void init(Activity ctx) {
		// Sets 12 scaled pixels for the text size. Until this runs, the paint keeps its default
		// size.
		paint.setTextSize(12 * ctx.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setHight(int hight) {
		this.hight = hight;
	}

	/** 字母 -> 该字母的第一个联系人在列表中的位置 */
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	/** 姓名的首字母（大写），不是字母时为 "#" */
	public static String letterOf(String name) {
		// Non-Latin first characters also fall outside A to Z after upper-casing, so they map to
		// "#". For example, "bob" gives "B" and "3am" gives "#".
		if (name == null || name.length() == 0) {
			return LETTERS[0];
		}
		char c = Character.toUpperCase(name.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : LETTERS[0];
	}

	private float cellHeight() {
		// For a height of 540, each of the 27 cells is 20 pixels.
		return (float) (hight > 0 ? hight : getHeight()) / LETTERS.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = cellHeight();
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			// The baseline sits at the bottom of cell i minus the descent, so the glyph fits in
			// its cell. With CENTER alignment, x is the horizontal middle.
			canvas.drawText(LETTERS[i], getWidth() / 2, cell * (i + 1) - paint.descent(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float cell = cellHeight();
		int action = event.getAction();
		// The cell > 0 check skips touches before layout, when the division below would not give a
		// cell.
		if (cell > 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
			// Truncates y over the cell height. With 20-pixel cells, y = 95 gives index 4, which
			// is "D". Moves within the same cell are ignored through the choose comparison.
			int index = (int) (event.getY() / cell);
			if (index >= 0 && index < LETTERS.length && index != choose) {
				choose = index;
				// A letter with no entry in the map is still highlighted, but the list does not
				// move.
				Integer position = alphaIndexer.get(LETTERS[index]);
				if (position != null && listView != null) {
					listView.setSelection(position);
				}
				invalidate();
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
		}
		// Every event is consumed. Keeping ACTION_DOWN is what makes Android deliver the MOVE and
		// UP events that follow.
		return true;
	}
}
