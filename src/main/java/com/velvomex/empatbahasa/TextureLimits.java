/*
 * Shares the limits as static fields, which stay 0 until something sets them.
 */
package com.velvomex.empatbahasa;

/** The largest bitmap the hardware canvas can draw, as MaxTextureSizeLinearLayout reads it. */
public class TextureLimits {
	public static int maxWidth;
	public static int maxHeight;
}
