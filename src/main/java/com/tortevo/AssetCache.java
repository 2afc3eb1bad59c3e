package com.tortevo;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

/**
 * Copies assets from one asset folder into the app's files dir, once, so native code can open
 * them by path.
 */
public class AssetCache {
	private final Context context;
	private final String dir;

	public AssetCache(Context context, String dir) {
		this.context = context;
		this.dir = dir;
	}

	/** The path of the cached copy of asset dir/name; IOException when there is no such asset. */
	public String getPath(String name) throws IOException {
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) {
			try (InputStream in = context.getAssets().open(dir.isEmpty() ? name : dir + "/" + name)) {
				FileUtils.copyInputStreamToFile(in, file);
			}
		}
		return file.getPath();
	}
}
