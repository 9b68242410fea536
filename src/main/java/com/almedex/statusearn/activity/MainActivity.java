/*
 * Runs the app's main screen: a navigation drawer with a header, a title, a coin balance and a
 * frame whose content is swapped among eight fragments that are created once in onCreate. onCreate
 * finds the views, hooks the drawer, menu icon and logo to listener objects that receive this
 * activity, fills the drawer menu, and finally shows the dashboard. The listeners are handed the
 * activity itself, which is why the views and fragments are public fields. The coin balance is
 * read from Constants.database, so that must be assigned before this activity is created. Back
 * presses close an open drawer first, otherwise two presses within two seconds are needed to exit.
 */
package com.almedex.statusearn.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.listeners.MainAccountClickListener;
import app.listeners.MainDrawerOpenListener;
import app.listeners.MainNavigationListener;
import app.referral.ui.DashboardFragment;
import app.referral.ui.EarningFragment;
import app.referral.ui.InviteFragment;
import app.referral.ui.NetworkFragment;
import app.referral.ui.SaveNumberFragment;
import app.referral.ui.TaskFragment;
import app.referral.ui.WalletFragment;
import app.referral.ui.WithdrawHistoryFragment;
import app.ui.ImageHelper;
import app.util.CommonUtils;

public class MainActivity extends AppCompatActivity {
	/**
	 * Set to this activity in onCreate and used for resources, toasts and ImageHelper.
	 */
	public Context context;
	public NavigationView navigationView;
	public DrawerLayout drawerLayout;
	public ActionBarDrawerToggle drawerToggle;

	public TextView titleText, coinsText, appNameText, appVersionText;

	public ImageView menuIcon, backgroundImage,logoImage, headerBackground;
	/**
	 * backPressedOnce stays true for 2000 ms after a first back press. confirmExit starts false
	 * and no code in this activity changes it, so onBackPressed takes the double-press branch
	 * unless something holding the activity sets it.
	 */
	public boolean backPressedOnce = false, confirmExit = false;

	/**
	 * These fragment fields are filled once per onCreate and reused; showFragment swaps one of
	 * them into main_frame_container rather than creating a new one each time.
	 */
	public DashboardFragment dashboardFragment;
	public TaskFragment uploadFragment;
	public WalletFragment walletFragment;
	public WithdrawHistoryFragment walletHistoryFragment;

	public SaveNumberFragment saveNumberFragment;
	public InviteFragment inviteFragment;
	public NetworkFragment teamFragment;
	public EarningFragment earningFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		// coinsText must be found here, before updateCoinsText runs further down, or setText would
		// fail on a null view.
		coinsText = (TextView)findViewById(R.id.main_coins);
		backgroundImage = findViewById(R.id.background);
		drawerLayout = findViewById(R.id.drawer_layout);
		navigationView = findViewById(R.id.nav_view);
		menuIcon = findViewById(R.id.main_menu_icon);
		titleText = findViewById(R.id.main_title);
		// The header views are looked up in the navigation view's first header. If it has no
		// header, getHeaderView(0) returns null and the lookups below throw.
		View header = navigationView.getHeaderView(0);
		logoImage = header.findViewById(R.id.app_logo);
		appVersionText = header.findViewById(R.id.app_verion);
		appNameText = header.findViewById(R.id.app_name);
		headerBackground = header.findViewById(R.id.img_header_bg);
		// Each listener gets the activity itself, so it can reach the public views, fragments and
		// showFragment.
		menuIcon.setOnClickListener(new MainDrawerOpenListener(this));
		logoImage.setOnClickListener(new MainAccountClickListener(this));

		navigationView.setNavigationItemSelectedListener(new MainNavigationListener(this));
		dashboardFragment = new DashboardFragment();
		uploadFragment=new TaskFragment();
		walletFragment=new WalletFragment();
		walletHistoryFragment=new WithdrawHistoryFragment();
		saveNumberFragment=new SaveNumberFragment();
		inviteFragment=new InviteFragment();
		teamFragment=new NetworkFragment();
		earningFragment=new EarningFragment();


		// Reads the balance stored in Constants.database, which SplashActivity assigns before this
		// activity is started.
		updateCoinsText();

		ImageHelper.getInstance(context).displayResource(R.drawable.background, backgroundImage);
		ImageHelper.getInstance(context).displayResource(R.drawable.main_menu_icon, menuIcon);

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
		// register the toggle as drawer listener
		drawerLayout.addDrawerListener(drawerToggle);
		// sync the toggle indicator with the current drawer state
		drawerToggle.syncState();
		appNameText.setText(context.getResources().getString(R.string.app_name));
		// The version name comes from the installed package info for this app. If the lookup
		// throws NameNotFoundException, it is only printed and the version text keeps whatever the
		// layout gave it.
		try {
			String versionName = context.getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName;
			appVersionText.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		ImageHelper.getInstance(context).displayResource(R.drawable.ic_logo, logoImage);
		// Passing null turns off the navigation view's icon tinting, so menu icons keep their own
		// drawable colors.
		navigationView.setItemIconTintList(null);

		// The title is set to the dashboard label to match the fragment shown at the end of
		// onCreate.
		titleText.setText(context.getResources().getString(R.string.nav_dashboard));
		// Eleven items are added to the drawer menu through CommonUtils, each labelled with its
		// own string resource and all given the same login_mobile_icon drawable.
		MenuItem dashboard = CommonUtils.addMenuItem(context, R.string.nav_dashboard, navigationView.getMenu());
		CommonUtils.setMenuItemTitleIcon(context, R.string.nav_dashboard, dashboard, R.drawable.login_mobile_icon);

		MenuItem uploadss = CommonUtils.addMenuItem(context, R.string.nav_upload_ss, navigationView.getMenu());
		CommonUtils.setMenuItemTitleIcon(context, R.string.nav_upload_ss, uploadss, R.drawable.login_mobile_icon);

		MenuItem savenumber = CommonUtils.addMenuItem(context, R.string.nav_save_number, navigationView.getMenu());
		CommonUtils.setMenuItemTitleIcon(context, R.string.nav_save_number, savenumber, R.drawable.login_mobile_icon);

		MenuItem earning = CommonUtils.addMenuItem(context, R.string.nav_earning, navigationView.getMenu());
		CommonUtils.setMenuItemTitleIcon(context, R.string.nav_earning, earning, R.drawable.login_mobile_icon);

		MenuItem wallet = CommonUtils.addMenuItem(context, R.string.nav_wallet, navigationView.getMenu());
		CommonUtils.setMenuItemTitleIcon(context, R.string.nav_wallet, wallet, R.drawable.login_mobile_icon);

		MenuItem wallethistory = CommonUtils.addMenuItem(context, R.string.nav_wallet_history, navigationView.getMenu());
		CommonUtils.setMenuItemTitleIcon(context, R.string.nav_wallet_history, wallethistory, R.drawable.login_mobile_icon);

		MenuItem myteam = CommonUtils.addMenuItem(context, R.string.nav_team, navigationView.getMenu());
		CommonUtils.setMenuItemTitleIcon(context, R.string.nav_team, myteam, R.drawable.login_mobile_icon);

		MenuItem download = CommonUtils.addMenuItem(context, R.string.nav_download, navigationView.getMenu());
		CommonUtils.setMenuItemTitleIcon(context, R.string.nav_download, download, R.drawable.login_mobile_icon);

		MenuItem notify = CommonUtils.addMenuItem(context, R.string.nav_notify, navigationView.getMenu());
		CommonUtils.setMenuItemTitleIcon(context, R.string.nav_notify, notify, R.drawable.login_mobile_icon);

		MenuItem invite = CommonUtils.addMenuItem(context, R.string.nav_invite, navigationView.getMenu());
		CommonUtils.setMenuItemTitleIcon(context, R.string.nav_invite, invite, R.drawable.login_mobile_icon);

		MenuItem rate = CommonUtils.addMenuItem(context, R.string.nav_rate, navigationView.getMenu());
		CommonUtils.setMenuItemTitleIcon(context, R.string.nav_rate, rate, R.drawable.login_mobile_icon);


		// The dashboard is the first content; since onCreate runs again when the activity is
		// recreated, this replace also runs again then.
		showFragment(dashboardFragment);
	}
	/**
	 * Replaces whatever is in main_frame_container with the given fragment, tagged with its class
	 * name so it can be found by tag later. No back stack entry is added, so the back key does not
	 * step back through fragments and goes to onBackPressed instead. commit() is applied
	 * asynchronously and throws IllegalStateException if called after the activity's state has
	 * been saved.
	 */
	public void showFragment(Fragment fragment){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// enter, exit, pop enter and pop exit animations
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		ft.replace(R.id.main_frame_container, fragment, fragment.getClass().getName());
		ft.commit();
	}

	public void updateCoinsText() {
		// Prepending the empty string turns whatever getUserField returns for finalbalance into
		// text for the view.
		coinsText.setText(""+Constants.database.getUserField("finalbalance"));
	}

	@Override
	public void onBackPressed() {
		// Order matters: an open drawer is closed first, so a back press never exits while the
		// drawer is showing.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawers();
		} else if (!confirmExit) {
			// Worked case: a press at 0 s sets the flag and shows the toast; a second press at 1.5
			// s finds the flag set and calls finishAffinity; a press at 2.5 s instead finds the
			// flag cleared by the delayed Runnable and shows the toast again.
			if (backPressedOnce) {
				this.finishAffinity();
			}
			this.backPressedOnce = true;
			Constants.showInfoToast(context, "Please click BACK again to exit");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressedOnce = false;
				}
			}, 2000);
		} else {
			// Used only when confirmExit is true: the default back handling runs, then finish()
			// closes this activity.
			super.onBackPressed();
			finish();
		}
	}
}
