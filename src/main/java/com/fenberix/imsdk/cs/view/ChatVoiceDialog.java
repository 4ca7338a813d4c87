/*
 * Shows a centered dialog while a voice message is recorded and switches it between two states.
 * One state is an animated recording image with a white tip saying that sliding the finger up
 * cancels sending. The other is a static cancel image with a tip saying that releasing the finger
 * cancels sending. getDialogInstance builds the dialog and stores it in a static field that every
 * other method reads, so it must run before goonVoice or cancleSend.
 */
package com.fenberix.imsdk.cs.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberix.imsdk.cs.res.Res;

public class ChatVoiceDialog extends Dialog {

	/**
	 * Holds the dialog most recently built by getDialogInstance; the instance methods work on this
	 * one, not necessarily on the object they are called on.
	 */
	private static ChatVoiceDialog voiceDlg = null;
	private Context context = null;

	public ChatVoiceDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ChatVoiceDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Builds a new dialog on every call and replaces the one held in voiceDlg, so only the latest
	 * dialog gets animated.
	 */
	public static ChatVoiceDialog getDialogInstance(Context context) {
		voiceDlg = new ChatVoiceDialog(context, Res.style.chatVoiceDialog);
		voiceDlg.setContentView(Res.layout.chatvoicedlg);
		voiceDlg.getWindow().getAttributes().gravity = Gravity.CENTER;
		return voiceDlg;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on both focus gain and focus loss; the background is set again before the cast, so
		// the cast always sees the animation drawable.
		if (voiceDlg != null) {
			ImageView ivImage = (ImageView) voiceDlg.findViewById(Res.id.chat_voice_dlg_img);
			ivImage.setBackgroundResource(Res.drawable.chat_voice_dlg);
			AnimationDrawable animationDrawable = (AnimationDrawable) ivImage.getBackground();
			animationDrawable.start();
		}

	}

	public void goonVoice() {
		// Throws a NullPointerException if getDialogInstance has not run yet, because voiceDlg is
		// still null.
		ImageView ivImage = (ImageView) voiceDlg.findViewById(Res.id.chat_voice_dlg_img);
		ivImage.setBackgroundResource(Res.drawable.chat_voice_dlg);
		AnimationDrawable animationDrawable = (AnimationDrawable) ivImage.getBackground();
		animationDrawable.start();

		TextView tvTipText = (TextView) voiceDlg.findViewById(Res.id.chat_voice_dlg_text);
		tvTipText.setTextColor(context.getResources().getColor(Res.color.white));
		tvTipText.setText("手指上滑，取消发送");
	}

	public void cancleSend() {
		ImageView ivImage = (ImageView) voiceDlg.findViewById(Res.id.chat_voice_dlg_img);
		// A static image replaces the animation drawable, so the moving frames stop showing until
		// goonVoice sets the animation again.
		ivImage.setBackgroundResource(Res.drawable.chat_vocie_cancle);

		TextView tvTipText = (TextView) voiceDlg.findViewById(Res.id.chat_voice_dlg_text);
		tvTipText.setTextColor(context.getResources().getColor(Res.color.voicecancle));
		tvTipText.setText("松开手指，取消发送");

	}
}
