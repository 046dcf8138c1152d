/*
 * Looks up the app's own PackageInfo once, at construction, and serves it through the NamedRecord
 * getters: the package name, the version name, and the version code as text.
 */
package com.quaderio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.insights.core.log.Logger;

public class AppInfoProvider implements NamedRecord {
	private static Logger log = Logger.a(AppInfoProvider.class);
	
	private PackageInfo packageInfo;
	private Context context;
	
	public AppInfoProvider(Context context) {
		this.context = context.getApplicationContext();
		
		try {
			packageInfo = this.context.getPackageManager().getPackageInfo(
				this.context.getPackageName(), 0
			);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure packageInfo stays null, so every getter below returns null instead of
			// throwing.
			log.f("Unable to get details for package " + this.context.getPackageName());
		}
	}
	
	@Override
	public String getName() {
		if(packageInfo != null) {
			return packageInfo.packageName;
		}
		
		return null;
	}

	@Override
	public String getTitle() {
		if(packageInfo != null) {
			return packageInfo.versionName;
		}
		
		return null;
	}

	@Override
	public String getDescription() {
		if(packageInfo != null) {
			// The integer version code becomes text, e.g. 42 gives "42".
			return String.valueOf(packageInfo.versionCode);
		}
		
		return null;
	}

}
