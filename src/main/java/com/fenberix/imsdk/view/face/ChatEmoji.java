package com.fenberix.imsdk.view.face;

/**
 * One emoji of the list in assets: its image (a drawable resource) and the code that stands for
 * it in chat text.
 */
public class ChatEmoji {
	/**
	 * A drawable resource id; FaceConversionUtil only builds these with an id that resolved, never
	 * 0.
	 */
	private int id;
	private String character;

	public ChatEmoji(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
