/*
 * Builds one version string from the first two lines of two asset files, joined as
 * "first_second-first_second". Each first line loses its spaces and has ':' turned into '_'. Each
 * second line keeps the text after its first ':' minus the last two characters. An IOException
 * yields "unknown".
 */
package com.belrevex.access.open.fastaccess.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class VersionUtils {

	public static String getSdkVersion(Context context) {
		AssetManager assetManager = context.getAssets();
		StringBuffer sbSdkVersion = new StringBuffer();
		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			inputStream = assetManager.open("fastsdk_version.cfg");
			reader = new BufferedReader(new InputStreamReader(inputStream));
			// For example, " lib : 2 " becomes "lib_2".
			String depend = reader.readLine().trim().replace(" ", "").replace(":", "_");
			sbSdkVersion.append(depend).append("_");
			// For example, "ver: 1.4ab" gives "1.4ab" and then "1.4". A missing line or a missing
			// ':' throws an unchecked exception that the IOException catch does not handle.
			depend = reader.readLine().trim().replace(" ", "").split(":")[1];
			depend = depend.substring(0, depend.length() - 2);
			sbSdkVersion.append(depend).append("-");

			// Closing the reader closes the first stream too.
			reader.close();
			// The same reader variable is reused, so the finally block only ever sees the second
			// file's reader.
			inputStream = assetManager.open("sdk_version.cfg");
			reader = new BufferedReader(new InputStreamReader(inputStream));
			depend = reader.readLine().trim().replace(" ", "").replace(":", "_");
			sbSdkVersion.append(depend).append("_");
			depend = reader.readLine().trim().replace(" ", "").split(":")[1];
			depend = depend.substring(0, depend.length() - 2);
			sbSdkVersion.append(depend);
			return sbSdkVersion.toString();
		} catch (IOException e) {
			// 读取失败时返回 "unknown"
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an IOException, such as a missing asset.
		return "unknown";

	}

}
