/*
 * Soft-keyboard helpers for a chat input field, plus conversion of chat text containing face
 * markers into a styled string through FaceConversionUtil.
 */
package com.fenberix.imsdk.cs.utils;

import android.content.Context;
import android.text.SpannableString;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenberix.imsdk.view.face.FaceConversionUtil;

public class InputUtil {

	/**
	 * 输入框获取焦点，软键盘冒出来 显示出来
	 * 
	 * @param inputEditText
	 */
	public static void showSoftInput(EditText inputEditText, Window window) {
		inputEditText.requestFocus();
		String val = inputEditText.getText().toString();
		// Puts the caret after any existing text so typing continues at the end; with "abc" the
		// selection becomes 3, with empty text 0.
		if (val != null && val.length() > 0) {
			inputEditText.setSelection(val.length());
		} else {
			inputEditText.setSelection(0);
		}
		InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 强制打开键盘
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// Also asks the window to show the keyboard whenever it takes input focus, beyond the
		// one-time toggle above.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * 软键盘收回去
	 * 
	 * @param inputEditText
	 */
	public static void hideSoftInput(EditText inputEditText) {
		// A null field is ignored; otherwise the keyboard is hidden using the field's window
		// token.
		if (inputEditText != null) {
			InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 把包含表情标志的字符串转换成Spannable
	 * 
	 * @param context 上下文
	 * @param chatText 聊天文本
	 */
	public static SpannableString chatTextToString(Context context, String chatText) {
		return FaceConversionUtil.getInstace().getExpressionString(context, chatText);
	}
}
