package com.fenberix.imsdk.view.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji codes in chat text. The list that ships in assets/emoji ("drawable name,code" on each
 * line) is read once; every code found in a text is then shown as its image.
 */
public class FaceConversionUtil {
	private static final String EMOJI_FILE = "emoji";
	private static FaceConversionUtil mFaceConversionUtil;

	private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	private Map<String, ChatEmoji> emojiMap = new HashMap<String, ChatEmoji>();
	private Pattern pattern;

	/**
	 * Not synchronized: call it from one thread only, or two instances could be made.
	 */
	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * Reads the emoji list from assets; later calls find it read and return.
	 */
	public synchronized void getFileText(Context context) {
		// pattern is assigned last, so a non-null pattern means the list has been read and the
		// maps are complete.
		if (pattern != null) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(",");
				// Blank lines and lines without a comma are skipped; fields after the second are
				// ignored.
				if (parts.length < 2) {
					continue;
				}
				// getIdentifier gives 0 when no drawable has that name, and such lines are
				// dropped.
				int id = context.getResources().getIdentifier(parts[0].trim(), "drawable", context.getPackageName());
				if (id != 0) {
					ChatEmoji emoji = new ChatEmoji(id, parts[1].trim());
					emojis.add(emoji);
					// A duplicate code replaces the earlier map entry, but both entries stay in
					// emojis.
					emojiMap.put(emoji.getCharacter(), emoji);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Longest codes first, so that a code is never taken for a shorter one it starts with.
		List<String> codes = new ArrayList<String>(emojiMap.keySet());
		Collections.sort(codes, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		StringBuilder regex = new StringBuilder();
		for (String code : codes) {
			// Pattern.quote makes each code literal, so brackets or dots in a code need no
			// escaping.
			regex.append(regex.length() == 0 ? "" : "|").append(Pattern.quote(code));
		}
		// With no codes, "(?!)" never matches, so text passes through unchanged.
		pattern = Pattern.compile(codes.isEmpty() ? "(?!)" : regex.toString());
	}

	/**
	 * The emojis in the order of the list, for the face panel.
	 */
	List<ChatEmoji> getEmojis(Context context) {
		getFileText(context);
		return emojis;
	}

	/**
	 * The text with each emoji code shown as its image.
	 */
	public SpannableString getExpressionString(Context context, String str) {
		getFileText(context);
		// A null text gives an empty result.
		SpannableString spannable = new SpannableString(str == null ? "" : str);
		Matcher matcher = pattern.matcher(spannable);
		while (matcher.find()) {
			// pattern is built from the keys of emojiMap, so every match finds an emoji here.
			ChatEmoji emoji = emojiMap.get(matcher.group());
			spannable.setSpan(imageSpan(context, emoji.getId()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * As above, with the sender's name (at start in str) coloured: another user's name blue and
	 * underlined, one's own orange.
	 */
	public SpannableString getExpressionString(Context context, String str, boolean isOther, String name, int start) {
		SpannableString spannable = getExpressionString(context, str);
		// start is an index into str, and name must lie within it, or setSpan throws.
		int end = start + name.length();
		// ARGB, fully opaque: 0xff0999dc is the blue and 0xffffa820 the orange.
		spannable.setSpan(new ForegroundColorSpan(isOther ? 0xff0999dc : 0xffffa820), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (isOther) {
			spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * The code of one emoji, shown as its image, to put into an input field.
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		SpannableString spannable = new SpannableString(spannableString);
		// The image spans the whole string, so the code is drawn as a single image.
		spannable.setSpan(imageSpan(context, imgId), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private ImageSpan imageSpan(Context context, int id) {
		Drawable drawable = context.getResources().getDrawable(id);
		// 20dp in pixels, e.g. 60 at density 3.0; the cast truncates, so density 1.33 gives 26,
		// not 26.6.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		// ALIGN_BOTTOM puts the image on the bottom of the line, not on the text baseline.
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
