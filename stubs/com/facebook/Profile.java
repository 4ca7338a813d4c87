package com.facebook;

/** A stand-in for Facebook's profile of the signed-in user: id, name and last name. */
public class Profile {
	static Profile current;

	final String id;
	final String name;
	final String lastName;

	public Profile(String id, String name, String lastName) {
		this.id = id;
		this.name = name;
		this.lastName = lastName;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		current = profile;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLastName() {
		return lastName;
	}
}
