/*
 * Empty class with no fields or methods; it carries no state or behavior.
 */
package com.fenberix.im.sdk.lib.json;

public class MyHander {
}
