package com.gardetor.android.ui.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;

/**
 * The quick menu: one small floating "Help" button on the game activity, in corner pos (0 top
 * left, 1 top right, 2 bottom left, 3 bottom right), that opens the CS center.
 */
public class WidgetMenu {
	private static WidgetMenu instance = null;
	private View widgetButton = null;

	public static WidgetMenu getInstance() {
		if (instance == null) instance = new WidgetMenu();
		return instance;
	}

	public void show(int pos) {
		hide();
		widgetButton = showFloatingButton(PgpLink.getCurAct(), pos, "Help", "pgmpsdk_widget_menu", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Pgmp2Sdk.getInstance().openCSCenterAcitivity();
			}
		});
	}

	public void hide() {
		removeFloatingButton(widgetButton);
		widgetButton = null;
	}

	/**
	 * Puts a small floating button with a word on the activity's content, in corner pos.
	 */
	public static View showFloatingButton(Activity act, int pos, String word, String drawableName, View.OnClickListener onClickListener) {
		int[] gravities = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT};
		Button button = new Button(act);
		button.setText(word);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(PgpLink.getResourceIdToDrawable(drawableName));
		button.setOnClickListener(onClickListener);
		act.addContentView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravities[(pos >= 0 && pos < gravities.length) ? pos : 0]));
		return button;
	}

	public static void removeFloatingButton(View button) {
		if (button != null && button.getParent() != null) ((ViewGroup) button.getParent()).removeView(button);
	}
}
