/*
 * Builds a custom two-button dialog. Callers chain the setters to store a title, a message, button
 * texts and a listener, then show the dialog. When the dialog is created, onCreate applies
 * whatever is stored at that moment to the inflated layout. An empty title or message hides its
 * view, and an empty button text keeps the layout's own label. Both buttons go through onClick,
 * which forwards to the listener by view id and does not dismiss the dialog itself.
 */
package cc.bridenex.rosycalc.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.bridenex.rosycalc.R;

public class AlertDialoge
		extends Dialog
		implements View.OnClickListener
{

	CharSequence titleText;
	CharSequence messageText;
	CharSequence okText;
	CharSequence cancelText;
	TextView okButton;
	TextView cancelButton;
	TextView titleView;
	TextView messageView;
	FrameLayout customContent;
	ButtonListener listener;

	public AlertDialoge( Context context )
	{
		super( context );
	}
	/**
	 * Each setter returns this so calls can be chained. onCreate reads the stored values only when
	 * the dialog is created, so values set afterwards do not reach the views.
	 */
	public AlertDialoge setCancelText(String cancelText){
		this.cancelText = cancelText;
		return this;
	}


	/**
	 * A null listener is allowed; clicks then do nothing.
	 */
	public AlertDialoge setListener( ButtonListener listener )
	{
		this.listener = listener;
		return this;
	}


	public AlertDialoge setMessageText( CharSequence messageText )
	{
		this.messageText = messageText;
		return this;
	}

	public AlertDialoge setOkText( String okText )
	{
		this.okText = okText;
		return this;
	}

	public AlertDialoge setTitleText( String titleText )
	{
		this.titleText = titleText;
		return this;
	}


	@Override
	public void onClick( View v )
	{
		int id = v.getId();
		// Dispatches on the clicked view's id. Ids other than ok and cancel match no case and are
		// ignored.
		switch ( id )
		{
			case R.id.ok:
				if( listener != null ) listener.onOk();
				break;
			case R.id.cancel:
				if( listener != null ) listener.onCancel();
				break;
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Must come before setContentView, because a window feature can no longer be requested
		// once content has been added.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.view_alert_dialog );
		// Removes the window's default background, so only the layout's own drawables show.
		getWindow().setBackgroundDrawable( null );
		okButton = (TextView) findViewById( R.id.ok );
		cancelButton = (TextView) findViewById( R.id.cancel );
		titleView = (TextView) findViewById( R.id.Title );
		messageView = (TextView) findViewById( R.id.message );
		customContent = (FrameLayout) findViewById( R.id.customContent );
		okButton.setOnClickListener( this );
		cancelButton.setOnClickListener( this );
		okButton = (TextView) findViewById( R.id.ok );
		cancelButton = (TextView) findViewById( R.id.cancel );

		// TextUtils.isEmpty treats null and "" alike, so a title that was never set hides the
		// title view.
		if( TextUtils.isEmpty( titleText ) )
		{
			titleView.setVisibility( View.GONE );
		}
		else
		{
			titleView.setText( titleText );
			titleView.setVisibility( View.VISIBLE );
		}
		if( TextUtils.isEmpty( messageText ) )
		{
			messageView.setVisibility( View.GONE );
		}
		else
		{
			messageView.setText( messageText );
		}
		customContent.setVisibility( View.GONE );

		// Only non-empty texts replace the button labels; otherwise the labels come from the
		// layout.
		if( !TextUtils.isEmpty( okText ) )
		{
			okButton.setText( okText );
		}
		if( !TextUtils.isEmpty( cancelText ) )
		{
			cancelButton.setText( cancelText );
		}
	}

	/**
	 * Callback for the two buttons; each method runs when its button is clicked.
	 */
	public interface ButtonListener
	{

		void onCancel();

		void onOk();
	}
}
