/*
 * Abstract ContentProvider base holding a per-thread flag in a ThreadLocal.
 */
package com.velvomex.empatbahasa;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
	private final ThreadLocal<Boolean> transactionActive = new ThreadLocal<Boolean>();
}
