/*
 * Shows a dialog-style screen whose image, title, body text and action label come from the extras
 * of the starting intent, each read under one of the public key strings below. The content is read
 * once, during creation; a resource id of 0 hides its view, and the body may come as a literal
 * string instead of a resource id. The action view closes the screen, and while it is visible Back
 * cannot.
 */
package com.zaltafen.app.vacancy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.app.utilities.ExceptionHandler;
import com.zaltafen.app.utilities.GIFView;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;

public class ModalGeneric extends AppCompatActivity implements View.OnClickListener
{
	//region Variables

	public static String sImage = "modal_image";
	/**
	 * Intent extra keys: sImage, sTitle, sText and sButton carry resource ids, while sTextNoString
	 * carries literal text that is used only when no sText id is given.
	 */
	public static String sTitle = "modal_title";
	public static String sText = "modal_text";
	public static String sTextNoString = "modal_text_text";
	public static String sButton = "modal_button";
	/**
	 * Holds the most recently created modal.
	 */
	public static ModalGeneric instance;

	private GIFView gifImage;
	private AppCompatImageView image;
	private AppCompatTextView title;
	private AppCompatTextView description;
	private AppCompatTextView close;

	//endregion

	//region Override

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The shared context and active screen name are set before the layout is built, and the
		// app's handler is installed for uncaught exceptions.
		Singleton.setContext(this);
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
		Config.APP_ACTIVITY_NAME = Systems.getClassName(this);
		loadLayout();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Returning from another screen points the shared context and name back here before the
		// screen view is tracked.
		Singleton.setContext(this);
		Config.APP_ACTIVITY_NAME = Systems.getClassName(this);
		Tracker.send(Config.APP_ACTIVITY_NAME);
	}

	//endregion

	//region Layout

	private void loadLayout()
	{
		setContentView(R.layout.activity_modal);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Both side margins come off the screen width; getDimension gives pixels, truncated before
		// doubling, so a 24.5 px margin on a 1080 px screen gives 1080 - 48 = 1032 px.
		int margin = ((int) getResources().getDimension(R.dimen.dialog_margin)) * 2;
		params.width = Systems.getScreenWidth() - margin;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
		gifImage = findViewById(R.id.modal_gif);
		image = findViewById(R.id.modal_image);
		title = (AppCompatTextView)findViewById(R.id.modal_title);
		description = (AppCompatTextView)findViewById(R.id.modal_description);
		close = (AppCompatTextView)findViewById(R.id.modal_action);
		close.setOnClickListener(this);
		// A missing extra reads as 0, which below means not given; the image id is applied as a
		// background even when 0, and the view is then hidden.
		int imageURL = getIntent().getIntExtra(sImage, 0);
		int titleString = getIntent().getIntExtra(sTitle, 0);
		int descriptionString = getIntent().getIntExtra(sText, 0);
		int closeString = getIntent().getIntExtra(sButton, 0);
		String stringDescription = getIntent().getStringExtra(sTextNoString);
		// A non-zero sText id wins over the literal text; when neither is given the text is set to
		// null and the view is hidden below.
		if(descriptionString == 0)
			description.setText(stringDescription);
		else
			description.setText(descriptionString);
		image.setBackgroundResource(imageURL);
		if(titleString != 0)
			title.setText(titleString);
		if(closeString != 0)
			close.setText(closeString);
		// Each view shows only when its content was supplied; the body also shows for a non-empty
		// literal string.
		image.setVisibility(imageURL != 0 ? View.VISIBLE : View.GONE);
		title.setVisibility(titleString != 0 ? View.VISIBLE : View.GONE);
		description.setVisibility(descriptionString != 0 || !(stringDescription == null || stringDescription.isEmpty()) ? View.VISIBLE : View.GONE);
		close.setVisibility(closeString == 0 ? View.GONE : View.VISIBLE);
	}

	//endregion

	//region Events

	@Override
	public void onClick(View v)
	{
		// Only the action view has this listener, so any click ends the modal.
		this.finish();
	}

	//endregion

	//region Keyboard

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the action button shows, so the user must use it. Without a
		// button text the button is hidden, and Back closes the modal.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && close.getVisibility() == View.VISIBLE) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//endregion
}
