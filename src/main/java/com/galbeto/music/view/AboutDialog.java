/*
 * Shows an untitled dialog with the about text and the installed version name appended to it, read
 * from the package manager when the dialog is created.
 */
package com.galbeto.music.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import mp3.download.mp3.download.free.mp3.download.R;

public class AboutDialog extends Dialog{

	public AboutDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_about);
		
		getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
		
		TextView appname = (TextView) findViewById(R.id.appname);
		String name = getContext().getString(R.string.about_app_name);
		try {
			PackageManager pm = getContext().getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(
					getContext().getPackageName(), 0);
			String version = pinfo.versionName;
			// With a versionName of 2.1 the label becomes the about name followed by " V2.1". If
			// the lookup throws, the plain name is shown.
			name = String.format(name + " V%s", version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		appname.setText(name);
	}

}
