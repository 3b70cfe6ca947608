/*
 * Hosts the app's three-page home screen as an ActivityGroup. Each page embeds the decor view of a
 * child activity (search, local, more) started through the local activity manager, and the page
 * observer recolours the tab titles so the shown one is highlighted. On creation it binds the
 * global playback service, forwards a custom view intent to the external-file player, and may show
 * a store-rating prompt at most once a day until the user accepts it. Back needs two presses to
 * exit, and exitApp stops playback and both services before finishing.
 */
package com.galbeto.music.activities;

import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.music.playback.MediaPlaybackService;
import com.galbeto.music.playback.MusicUtils;
import com.galbeto.music.view.ExitDialog;

import braridor.widget.PageView;
import braridor.widget.ScrollableHomePageView;
import braridor.widget.ScrollablePageView;

import java.util.List;

import mp3.download.mp3.download.free.mp3.download.R;

import my.providers.downloads.DownloadService;

@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup {
	
	/**
	 * Builds pages on demand: index 0 embeds the search activity, 1 the local activity, and any
	 * other index the more activity; mChildDecorView keeps only the decor view of the most
	 * recently built page.
	 */
	private ScrollablePageView.PageProvider mPageProvider = new ScrollablePageView.PageProvider() {
		@Override
		public PageView requestPage(int pageIndex) {
			PageView pageView = new PageView(MainActivity.this);
			pageView.setDrawingCacheEnabled(true);

			if (pageIndex == 0) {
				Intent intent = new Intent(MainActivity.this,
						MusicSearchActivity.class);
				mChildDecorView = getLocalActivityManager().startActivity("Search",
						intent).getDecorView();

				pageView.addView(mChildDecorView);
			} else if (pageIndex == 1) {

				Intent intent = new Intent(MainActivity.this, LocalActivity.class);
				mChildDecorView = getLocalActivityManager().startActivity("Local",
						intent).getDecorView();
				pageView.addView(mChildDecorView);
			} else {
				Intent intent = new Intent(MainActivity.this, MoreActivity.class);
				mChildDecorView = getLocalActivityManager().startActivity("More", intent)
						.getDecorView();
				pageView.addView(mChildDecorView);
			}
			return pageView;
		}

		// This overload always declines, so pages are only built through the index-based variant.
		@Override
		public boolean requestPage(PageView pageView) {
			return false;
		}
	};
	private View mChildDecorView;

	/**
	 * Only the title at the shown index gets the highlight colour; e.g. with three titles and
	 * index 2, titles 0 and 1 get the normal colour.
	 */
	private ScrollablePageView.PageEventObserver mPageEventObserver = new ScrollablePageView.PageEventObserver() {
		@Override
		public void onPageShown(PageView pageView, List<TextView> viewList,
				int index) {

			final int size = viewList.size();

			for (int i = 0; i < size; i++) {
				TextView tv = viewList.get(i);
				if (i == index) {
					tv.setTextColor(mHightlightColor);
				} else {
					tv.setTextColor(mNormalColor);
				}
			}
		}
	};

	private int mHightlightColor;
	private int mNormalColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the window is built so the hardware volume keys change the music stream while
		// this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this has to come before the
		// layout.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.main);
		checkShowRateDiaog();
		// 绑定全局的服务
		MusicUtils.bindToService(this);
		Intent intent = getIntent();
		openExternalMusic(intent);
		init(this);
	}

	private void init(Context ctx) {
		mNormalColor = ctx.getResources().getColor(R.color.titlenormal);
		mHightlightColor = ctx.getResources().getColor(R.color.title_hightlight);
		View pageContainer = findViewById(R.id.page_container);

		ScrollableHomePageView view = (ScrollableHomePageView) pageContainer;
		view.setPageEventObserver(mPageEventObserver);
		view.setPageProvider(mPageProvider);

		// Three pages match the provider's three branches, and search (index 0) is shown first.
		view.setTotalPages(3);
		view.prepareAllPages();
		view.showPage(0);
	}

	/**
	 * Resetting here means a back press from an earlier visit never counts toward the double
	 * press.
	 */
	protected void onResume() {
		super.onResume();
		mExitStatus = EXIT_DEFAULT;
	}
	
	/**
	 * Runs when the activity is relaunched while already running, and checks the new intent for
	 * the same view action as onCreate.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openExternalMusic(intent);
	}
	
	private void openExternalMusic(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Only this custom action is handled: its data URI is copied into an explicit intent
			// for OpenExternalMusicFileActivity, and any other action is ignored.
			if ("mp3.download.mp3.download.free.mp3.download.action.download.view".equals(action)) {
				Intent newIntent = new Intent();
				newIntent.setData(intent.getData());
				newIntent.setClass(this, OpenExternalMusicFileActivity.class);
				startActivity(newIntent);
			}
		}
	}
	
	private void doRating(String packageName) {
		if (!isPackageInstalled(this, MARKET_PACKAGE_NAME)) {
			Toast.makeText(this, getString(R.string.market_not_installed),
					Toast.LENGTH_SHORT).show();
		} else {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(intent);
		}
	}

	// it is used for control exit logic
	private int mExitStatus;
	/**
	 * EXIT_DEFAULT means the next back press only warns; EXIT_EXIT means it exits.
	 */
	private static final int EXIT_DEFAULT = 0;
	private static final int EXIT_EXIT = 1;

	/**
	 * Back is always consumed. The first press arms the exit and shows the hint, and the second
	 * exits unless onResume or onPause has reset the state in between. Other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mExitStatus == EXIT_DEFAULT) {
				mExitStatus = EXIT_EXIT;
				Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				exitApp(this);
			}
			break;
		default:
			handle = super.onKeyDown(keyCode, event);
			break;
		}

		return handle;
	}

	/**
	 * Labels and listeners share indexes: 0 minimises by launching the home screen, 1 exits the
	 * app, and 2 does nothing.
	 */
	public ExitDialog onCreateExitDialog() {
		ExitDialog dialog = new ExitDialog(this);
		dialog.setTitle(getString(R.string.app_name));
		int ids[] = { R.string.exit_btn_minimzie, R.string.exit_btn_exit,
				R.string.exit_btn_cancel };
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			texts[i] = getString(ids[i]);
		}

		DialogInterface.OnClickListener listeners[] = new DialogInterface.OnClickListener[ids.length];
		listeners[0] = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			}
		};

		listeners[1] = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitApp(MainActivity.this);
			}
		};
		listeners[2] = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		dialog.setButton(texts, listeners);
		return dialog;
	}

	/**
	 * A missing package raises NameNotFoundException, which is mapped to false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		PackageInfo packageInfo = null;
		boolean installed = false;

		try {
			packageInfo = manager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}

		if (packageInfo != null) {
			installed = true;
		}
		return installed;
	}

	public void exitApp(Context ctx) {
		 MusicUtils.stop();
		 MusicUtils.unbindFromService(ctx);
		 ctx.stopService(new Intent(ctx, DownloadService.class));
		 ctx.stopService(new Intent(ctx, MediaPlaybackService.class));
		 finish();
	}
	
	public static final String MARKET_PACKAGE_NAME = "com.android.vending";

	private static final String PRE_FILE = "rate_app_mp3_file";
	private static final String KEY_RATE_APP = "rate_app_mp3";

	private static final String KEY_LAST_LAUNCH_TIME = "last_launch";

	/**
	 * Once the prompt has been accepted the flag stays set and this returns early on every later
	 * launch. Otherwise the time is stored before showing, so the prompt appears at most once a
	 * day even after Cancel.
	 */
	private void checkShowRateDiaog() {
		SharedPreferences sp = getSharedPreferences(PRE_FILE, MODE_PRIVATE);
		boolean isRated = sp.getBoolean(KEY_RATE_APP, false);
		if (isRated) {
			return;
		}

		if (isShowByTime()) {
			sp.edit().putLong(KEY_LAST_LAUNCH_TIME, System.currentTimeMillis())
					.commit();
			showRateDialog();
		}
	}

	/**
	 * The stored time defaults to 0, so the first launch always qualifies. Example: a prompt shown
	 * at T and a relaunch at T plus 23 hours give a delta below INTERVAL_DAY (86,400,000 ms), so
	 * this returns false; at T plus 25 hours it returns true.
	 */
	private boolean isShowByTime() {
		SharedPreferences sp = getSharedPreferences(PRE_FILE, MODE_PRIVATE);
		long launchTime = sp.getLong(KEY_LAST_LAUNCH_TIME, 0);
		long detal = System.currentTimeMillis() - launchTime;
		return detal > AlarmManager.INTERVAL_DAY;
	}

	private void showRateDialog() {
		new AlertDialog.Builder(this)
				.setTitle("Rate me in market")
				.setMessage(
						"Dear users, If you like our app, please give us 5 stars. Your sustained support is the source of our improvement.").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					// The app is marked rated before the store is opened, so the prompt never
					// returns, even if the market app is missing.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences sp = getSharedPreferences(PRE_FILE,
								MODE_PRIVATE);
						sp.edit().putBoolean(KEY_RATE_APP, true).commit();
						doRating(getPackageName());
					}
				})
				.setNegativeButton("Cancel", null)
				.create().show();
	}

	@Override
	protected void onPause() {
		mExitStatus = EXIT_DEFAULT;
		super.onPause();
	}
}
