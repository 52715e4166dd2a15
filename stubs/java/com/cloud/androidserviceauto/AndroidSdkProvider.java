/*
 * STAND-IN for the TV platform's content provider
 * content://com.cloud.androidserviceauto.AndroidSdkProvider/ipaddr/1, which tells com.Sdk where
 * the SDK server is (column ip_addr). This one hands out the SDK stand-in (stubs.SdkServer) on
 * this machine, for the TV user of the setting xq.tvuser. It is registered under Robolectric
 * (Robolectric.setupContentProvider), not in the app's manifest: the platform owns it.
 */
package com.cloud.androidserviceauto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AndroidSdkProvider extends ContentProvider {
	public static final String AUTHORITY = "com.cloud.androidserviceauto.AndroidSdkProvider";
	/** host:port/path of the SDK server; the settings xq.sdk.port and xq.tvuser make the default. */
	public static String address = "127.0.0.1:" + System.getProperty("xq.sdk.port", "18085") + "/start?user="
			+ URLEncoder.encode(System.getProperty("xq.tvuser", "tvuser"), StandardCharsets.UTF_8);

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "ip_addr" });
		cursor.addRow(new Object[] { address });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
