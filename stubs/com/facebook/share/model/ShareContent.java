package com.facebook.share.model;

/** A stand-in for Facebook's share content (what FacebookActivity shows comes from toString). */
public abstract class ShareContent {
}
