/*
 * A ContentProvider whose call method answers every request with a Bundle holding one content URI
 * under the external images path, taking its id from the argument's hashCode. Its other methods
 * return null or 0, and onCreate returns true so the provider counts as started.
 */
package com.rallaren.owner;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/** The device's media scanner, which turns the camera's output file into a media item. */
public class MediaScanner extends ContentProvider {
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// The hashCode ties the id to the argument, so the same argument always yields the same
		// URI.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + arg.hashCode()));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
		return null;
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
	public int delete(Uri uri, String s, String[] a) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String s, String[] a) {
		return 0;
	}
}
