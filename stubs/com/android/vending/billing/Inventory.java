package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

/** A stand-in for Google Play billing's inventory: the purchases owned and not consumed. */
public class Inventory {
	List<Purchase> purchases;

	Inventory(List<Purchase> purchases) {
		this.purchases = new ArrayList<Purchase>(purchases);
	}

	public List<Purchase> getAllPurchases() {
		// Returns the held list itself, not a new list as Google's Inventory does.
		return purchases;
	}
}
