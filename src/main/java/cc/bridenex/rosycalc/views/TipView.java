/*
 * A popup view that shows one tip at a time, chosen at random from CycleInfo.tips, in a
 * non-cancelable SimpleAlertDialog. The dialog is created once and reused. Tips already shown are
 * removed, so no tip repeats until every tip in the list has been shown. The title and content
 * fields are bound by TipView_.
 */
package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.util.AttributeSet;

import app.calendar.CycleInfo;

import cc.bridenex.rosycalc.R;

import com.simplealertdialog.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import nl.v.LinearLayout;
import nl.v.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tips_popup)public  class TipView extends LinearLayout{



	SimpleAlertDialog alertDialog;

	Random random;
	
	public void showRandomTip(Context context) {

		// The list is refilled only once it is empty. If CycleInfo.tips is itself empty,
		// nextInt(0) below throws IllegalArgumentException.
		if (tips.isEmpty()) {
			tips.clear();
			for (String s : CycleInfo.tips)
				tips.add(s);

		}
		
		if(random == null) random = new Random();
		int i = random.nextInt(tips.size());
		content.setText(tips.get(i));

		// Removing the shown tip makes each round go through every tip once; for example, with 3
		// tips the third call always shows the last remaining one.
		tips.remove(i);
		// The dialog is created on the first call with this view as its content. Later calls only
		// change the text and show it again if it is hidden.
		if(alertDialog == null){
				alertDialog = new SimpleAlertDialog(context);
				alertDialog.setView(this);
				alertDialog.setCancelable(false);

		}
		
		if(!alertDialog.isShowing())
			alertDialog.show();
		
	}

	@ViewById
	protected TextView title;
	
	@ViewById
	protected TextView content;
	
	protected List<String> tips = new ArrayList<String>();
	
	public TipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


}
