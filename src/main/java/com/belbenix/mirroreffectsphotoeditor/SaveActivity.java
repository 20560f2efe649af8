/*
 * Shows a saved photo and offers ways to share it. onCreate reads the file path from the launching
 * intent's data Uri, shows a thumbnail and asks the package manager for every activity that
 * accepts an image send intent. addPackage and mergeAll reorder that list so that matches for a
 * fixed list of package-name fragments come first, in call order. The first three targets fill
 * three fixed buttons that send the photo straight to that target through sendToShare, and a
 * fourth button opens the system chooser. Both share paths pass the file as a FileProvider content
 * Uri with a read grant.
 */
package com.belbenix.mirroreffectsphotoeditor;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbenix.mirroreffectsphotoeditor.bitmaps.BitmapLoader;
import com.belbenix.mirroreffectsphotoeditor.others.DisplayUtil;
import com.belbenix.mirroreffectsphotoeditor.others.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveActivity extends AppCompatActivity {

	/**
	 * All activities that handle an image ACTION_SEND; after mergeAll it holds them in display
	 * order, and the first three feed the buttons.
	 */
	private List<ResolveInfo> listResolve;
	/**
	 * Package names already moved to the front by addPackage; mergeAll uses it to skip them, then
	 * sets it to null.
	 */
	private List<String> preferredPackages;
	/**
	 * Targets in their new order while the list is built; mergeAll sets it to null, so addPackage
	 * may only run before mergeAll.
	 */
	private List<ResolveInfo> sortedTargets;
	/**
	 * Absolute path of the saved image; both share paths build their content Uri from it.
	 */
	private String pathSaved;
	private int mToolbarColor;
	private int mToolbarWidgetColor;
	private String mToolbarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		final Intent intent = getIntent();
		setupViews(intent);
		int width = DisplayUtil.getDisplayWidthPixels(this);

		int margin = DisplayUtil.dip2px(this, 10);
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

		final ImageView ivsharephoto = (ImageView) findViewById(R.id.ivsharephoto);
		// A square a third of the screen width, for example 360x360 px on a 1080 px display,
		// placed below the toolbar with a 10 dp top margin.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width / 3, width / 3);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParams.setMargins(0, margin, 0, 0);
		ivsharephoto.setLayoutParams(layoutParams);
		pathSaved = new File(intent.getData().getPath()).getAbsolutePath();
		// The thumbnail is decoded by BitmapLoader with 720x720 passed as the size.
		ivsharephoto.setImageBitmap(BitmapLoader.load(this, new int[]{720,720}, pathSaved));

		TextView tvshare = (TextView) findViewById(R.id.tvshare);
		tvshare.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
		// The share intent whose targets fill the buttons

		PackageManager pm = getPackageManager();
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/*");
		Uri photoURI = Uri.fromFile(new File(pathSaved));
		sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
		listResolve = pm.queryIntentActivities(sharingIntent, 0);
		preferredPackages = new ArrayList<>();
		sortedTargets=new ArrayList<>();
		// Each call moves the matching targets to the front, so call order sets priority; a
		// fragment can match anywhere in a package name, so one call can pick up several packages.
		addPackage("facebook.katana");
		addPackage("instagram.android");
		addPackage("facebook.orca");
		addPackage("snapchat.android");
		addPackage("whatsapp");
		addPackage("pinterest");
		addPackage("twitter.android");
		addPackage("naver.line.android");
		addPackage("viber.voip");
		addPackage("linkedin.android");
		addPackage("android.imoim");
		// Must run after the addPackage calls: it appends the remaining targets and rewrites
		// listResolve in the sorted order.
		mergeAll();
		// Each button is filled only if the list is long enough. With two targets, buttons 1 and 2
		// are set, and button 3 keeps its layout defaults and gets no click listener.
		if (listResolve.size() > 0) {
			final ImageView ivshare1 = (ImageView) findViewById(R.id.ivshare1);
			TextView tvshare1 = (TextView) findViewById(R.id.tvshare1);
			// info is final so this button's listener captures this particular target.
			final ResolveInfo info = listResolve.get(0);
			ivshare1.setImageDrawable(info.loadIcon(pm));
			tvshare1.setText(info.loadLabel(pm));
			tvshare1.setTypeface(face);
			ivshare1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendToShare(info);
				}
			});

		}
		if (listResolve.size() > 1) {

			final ImageView ivshare2 = (ImageView) findViewById(R.id.ivshare2);
			TextView tvshare2 = (TextView) findViewById(R.id.tvshare2);
			final ResolveInfo info = listResolve.get(1);
			ivshare2.setImageDrawable(info.loadIcon(pm));
			tvshare2.setText(info.loadLabel(pm));
			tvshare2.setTypeface(face);
			ivshare2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendToShare(info);
				}
			});
		}
		if (listResolve.size() > 2) {

			final ImageView ivshare3 = (ImageView) findViewById(R.id.ivshare3);
			TextView tvshare3 = (TextView) findViewById(R.id.tvshare3);
			final ResolveInfo info = listResolve.get(2);
			ivshare3.setImageDrawable(info.loadIcon(pm));
			tvshare3.setText(info.loadLabel(pm));
			tvshare3.setTypeface(face);
			ivshare3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendToShare(info);
				}
			});
		}

		ImageView ivsharemore = (ImageView) findViewById(R.id.ivsharemore);

		TextView tvsharemore = (TextView) findViewById(R.id.tvsharemore);
		tvsharemore.setTypeface(face);
		ivsharemore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					// A file:// Uri may not leave the app; the FileProvider's content Uri with a
					// read grant can.
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							FileProvider.getUriForFile(SaveActivity.this, "com.belbenix.mirroreffectsphotoeditor.provider", new File(pathSaved)));
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Intent chooser = Intent.createChooser(shareIntent, "Share");
					// The chooser is started in a new task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(chooser);
				} catch (Exception e) {
					// Any failure shows a short toast. This includes getUriForFile throwing for a
					// path outside the provider's configured roots, or no activity starting.
					Toast.makeText(SaveActivity.this, "Couldn't share this image", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends the photo to one target. The intent is pinned to that activity, and the content Uri
	 * with FLAG_GRANT_READ_URI_PERMISSION lets the receiver read the file; any exception shows the
	 * toast.
	 */
	private void sendToShare(ResolveInfo info) {
		try {
			ActivityInfo ai = info.activityInfo;
			ComponentName component = new ComponentName(ai.applicationInfo.packageName, ai.name);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.setClassName(ai.packageName, ai.name);
			shareIntent.putExtra(Intent.EXTRA_STREAM,
			FileProvider.getUriForFile(this, "com.belbenix.mirroreffectsphotoeditor.provider", new File(pathSaved)));
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// This replaces the class set by setClassName above with a component built from
			// applicationInfo.packageName and the same activity name.
			shareIntent.setComponent(component);

			startActivity(Intent.createChooser(shareIntent, "Share"));
		} catch (Exception e) {
			Toast.makeText(this, "Couldn't share this image", Toast.LENGTH_SHORT).show();
		}
	}

	// override methods
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The cross navigation icon arrives as android.R.id.home and closes the screen like Back;
		// the superclass still gets the event.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Same defaults rule as the toolbar extras elsewhere, with savephoto as the fallback title;
	 * the fields must be set before setupAppBar reads them.
	 */
	@SuppressLint("PrivateResource")
	private void setupViews(@NonNull Intent intent) {
		mToolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor",
				ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
		mToolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
				ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
		mToolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
		mToolbarTitle = !TextUtils.isEmpty(mToolbarTitle) ? mToolbarTitle : getResources()
				.getString(R.string.savephoto);

		setupAppBar();
	}

	/**
	 * Tints the toolbar, its custom title TextView and a mutated copy of the cross icon in the
	 * widget color, then hides the built-in title so only the custom one shows.
	 */
	private void setupAppBar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(mToolbarColor);
		toolbar.setTitleTextColor(mToolbarWidgetColor);
		TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setTextColor(mToolbarWidgetColor);
		toolbarTitle.setText(mToolbarTitle);
		toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), Util.FONT_MAIN));

		// Color buttons inside the Toolbar
		Drawable stateButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
		stateButtonDrawable.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(stateButtonDrawable);
		setSupportActionBar(toolbar);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}
	/**
	 * Scans listResolve and adds every target whose package name contains the fragment to
	 * sortedTargets, recording its package name. For example, a fragment "x.y" matches both
	 * com.x.y and com.x.y.lite.
	 */
	private void addPackage(String namePackage) {
		for (int i = 0; i < listResolve.size(); i++) {

			ResolveInfo ri = listResolve.get(i);
			String packagename = ri.activityInfo.packageName;

			if (packagename.contains(namePackage)) {
				preferredPackages.add(packagename);
				sortedTargets.add(ri);

			}
		}

	}

	// Appends the remaining share targets after the preferred ones
	private void mergeAll() {
		// Keeps listResolve's original order for the rest and skips any target whose package was
		// already picked: for targets A,B,C with only C preferred, the result is C,A,B.
		for (int i = 0; i < listResolve.size(); i++) {
			ResolveInfo ri = listResolve.get(i);
			String packagename = ri.activityInfo.packageName;
			if (!preferredPackages.contains(packagename)) {

				sortedTargets.add(ri);
			}
		}
		// Clear then addAll rewrites the same list object in place, so its reference stays the
		// same.
		listResolve.clear();
		listResolve.addAll(sortedTargets);
		preferredPackages.clear();
		sortedTargets.clear();
		// After this both lists are null, so calling addPackage or mergeAll again would throw.
		preferredPackages=null;
		sortedTargets=null;
	}
}
