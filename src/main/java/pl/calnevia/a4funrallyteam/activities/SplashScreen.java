/*
 * Runs the app's single screen: a splash dialog covers it while the shared custom-view
 * configuration is parsed, and then the main menu, module lists, full items, account, settings,
 * gallery and QR views are swapped in and out of one wrapper layout. Navigation state lives in the
 * shared ActiveView, and clearViewsAndShow rebuilds the wrapper from that state after going back
 * or syncing. onStart subscribes listeners to signals from the shared managers, with this activity
 * as host, and onStop removes them, so the two calls must stay paired. QR scan results are matched
 * to a local item by global id; on a miss the code asks the server, syncs and then looks the item
 * up once more.
 */
package pl.calnevia.a4funrallyteam.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import pl.garvivo.orm.providers.ContentProviderDb;
import pl.garvivo.orm.utils.Util;
import pl.calnevia.a4funrallyteam.DatabaseHelper;
import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.ScrollItem;
import pl.calnevia.a4funrallyteam.adapters.ArticleAdapter;
import pl.calnevia.a4funrallyteam.adapters.BaseCustomAdapterInterface;
import pl.calnevia.a4funrallyteam.adapters.BonusAdapter;
import pl.calnevia.a4funrallyteam.adapters.CardAdapter;
import pl.calnevia.a4funrallyteam.adapters.FilesAdapter;
import pl.calnevia.a4funrallyteam.adapters.FormAdapter;
import pl.calnevia.a4funrallyteam.adapters.MessageAdapter;
import pl.calnevia.a4funrallyteam.adapters.NoteAdapter;
import pl.calnevia.a4funrallyteam.adapters.OffertAdapter;
import pl.calnevia.a4funrallyteam.adapters.PromotionAdapter;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.application.Constants;
import pl.calnevia.a4funrallyteam.db_model.User;
import pl.calnevia.a4funrallyteam.db_model.UserQuery;
import pl.calnevia.a4funrallyteam.model.ActiveView;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.model.Footer;
import pl.calnevia.a4funrallyteam.model.Header;
import pl.calnevia.a4funrallyteam.model.IdWithType;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.Module;
import pl.calnevia.a4funrallyteam.model.Submodule;
import pl.calnevia.a4funrallyteam.synchronization.SyncPromotions;
import pl.calnevia.a4funrallyteam.synchronization.SyncTask;
import pl.calnevia.a4funrallyteam.tasks.AppStatusTask;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import pl.calnevia.a4funrallyteam.utils.PathUtils;
import pl.calnevia.a4funrallyteam.utils.VersionUtils;
import pl.calnevia.a4funrallyteam.view.AccountEditView;
import pl.calnevia.a4funrallyteam.view.AccountHistoryView;
import pl.calnevia.a4funrallyteam.view.AccountView;
import pl.calnevia.a4funrallyteam.view.FooterItemView;
import pl.calnevia.a4funrallyteam.view.FooterItemView.FooterItemType;
import pl.calnevia.a4funrallyteam.view.GalleryFullItem;
import pl.calnevia.a4funrallyteam.view.InfoView;
import pl.calnevia.a4funrallyteam.view.ModuleGalleryItemView;
import pl.calnevia.a4funrallyteam.view.ModuleGalleryItemView.ModuleIdWithPosition;
import pl.calnevia.a4funrallyteam.view.QRView;
import pl.calnevia.a4funrallyteam.view.RSSView;
import pl.calnevia.a4funrallyteam.view.SettingsView;
import pl.calnevia.a4funrallyteam.view.fullviews.AddNoteView;
import pl.calnevia.a4funrallyteam.view.fullviews.ArticleMainView;
import pl.calnevia.a4funrallyteam.view.fullviews.BonusMainView;
import pl.calnevia.a4funrallyteam.view.fullviews.CardMainView;
import pl.calnevia.a4funrallyteam.view.fullviews.FormMainView;
import pl.calnevia.a4funrallyteam.view.fullviews.GalleryMainView;
import pl.calnevia.a4funrallyteam.view.fullviews.MessageMainView;
import pl.calnevia.a4funrallyteam.view.fullviews.NoteMainView;
import pl.calnevia.a4funrallyteam.view.fullviews.OffertMainView;
import pl.calnevia.a4funrallyteam.view.fullviews.PromotionMainView;
import pl.calnevia.a4funrallyteam.view.menu.Menu;
import pl.calnevia.a4funrallyteam.view.visitingCardViews.VisitingCardView;

import tech.obvara.SignalListener;

/**
 * Header, content wrapper and footer are rebuilt by hand on every navigation step, and each step
 * records where it is in ActiveView so that the back button and share links can follow it.
 */
public class SplashScreen extends Activity
{
	/**
	 * Log tag used by logCallingMethod, setContent and the scan-result logging.
	 */
	private static final String TAG = "Splash";

	/**
	 * Full-screen dialog shown in onCreate before anything else and dismissed only by
	 * goToMainMenu.
	 */
	private Dialog mSplashDialog;
	/**
	 * Set to this activity in onCreate; the anonymous listeners and all view constructors use it
	 * instead of SplashScreen.this.
	 */
	private Context context;

	private RelativeLayout stylebackground;
	private ProgressBar progressBar;
	/**
	 * Driven by the progressDialog signal: true creates and shows it, false cancels it and drops
	 * the reference.
	 */
	public ProgressDialog progressDlg;

	/**
	 * Fade-out and fade-in animations loaded once in onCreate and replayed on the wrapper and
	 * footer slots each time views are swapped.
	 */
	Animation out;
	Animation in;
	IntentIntegrator integrator;
	/**
	 * Set by every setMenuContent call and cleared by onDestroy; other code only uses it to flag
	 * that the menu template needs a refresh, and it is null-checked first.
	 */
	public static Menu mainMenu = null;
	private Button addNoteButton;

	/**
	 * Progress dialog shared by a manual sync and the promo-code check; whichever
	 * SynchronizationTask or syncAndCheckPromo finishes the flow cancels it.
	 */
	private ProgressDialog progress;

	/**
	 * Global id of a scanned item still awaited after a server request; 0 means nothing is
	 * pending. SynchronizationTask reads and resets it.
	 */
	private static Integer waitingForSync = 0;

	/**
	 * Parsed configuration cached on first use; several methods reload it from the manager when it
	 * is still null.
	 */
	private CustomView customView;
	
	/**
	 * Non-cancelable overlay shown while the settings report the app as not valid; lockUnlockApp
	 * shows or hides it.
	 */
	private Dialog lockedAppDialog;

	/**
	 * True while a GalleryFullItem overlay sits on the window's decor view; onBackPressed uses it
	 * to remove that overlay before navigating back.
	 */
	private boolean showingPhoto = false;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before setWidgets, because setWidgets looks up its views by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		setWidgets();

		// The ORM gets its database helper here, before onStart runs the first UserQuery.
		ContentProviderDb.setDatabaseHelper(new DatabaseHelper(this));

		lockedAppDialog = new Dialog(this, R.style.splash);
		lockedAppDialog.setContentView(R.layout.locked);
		lockedAppDialog.setCancelable(false);
		// Back is forwarded to onBackPressed, which offers to quit while the app is locked.
		// Returning true for every key keeps other keys from reaching or dismissing the dialog.
		lockedAppDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					onBackPressed();
				}
				return true;  
			}
		});

		// The splash is shown at once, so it covers the main layout until goToMainMenu dismisses
		// it.
		mSplashDialog = new Dialog(this, R.style.splash);
		mSplashDialog.setContentView(R.layout.splashscreen);
		mSplashDialog.setCancelable(false);
		mSplashDialog.show();

		// progressBar now points at the splash spinner; the next setWidgets call points it back at
		// the main layout's loader.
		progressBar = (ProgressBar) mSplashDialog.findViewById(R.id.splashProgressBar);
		context = this;

		out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

		// The parse result arrives through the onLoadedCustomView signal that onStart subscribes
		// to.
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().parseCustomView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Current user loading if is logged
		int currentUserId = AppsCube.getInstance().getAppsCubeManager().getSettingManager().getCurrentUserId();
		User user = null;
		Util.log("Current user: " + currentUserId);
		if (currentUserId > 0) {
			// If the stored id has no matching row, user stays null and null is stored as the
			// current user.
			user = (User) new UserQuery(this)
				.filterBy("id", currentUserId)
				.findOne()
			;
			if (user == null) {Util.log("user is null");}
		}
		AppsCube.setCurrentUser(user);

		logActiveViewInfo();

		// Event when loaded custom view parser
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onLoadedCustomView.add(new SignalListener<CustomView>(this) {
			@Override
			public void onSignal(CustomView _customView) {
				progressBar.setVisibility(View.GONE);
				if (_customView != null) {
					customView = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();

					// The app status check runs as an AsyncTask, beside the rest of the startup
					// work.
					new AppStatusTask(SplashScreen.this).execute((Void) null);

					// Must run after customView is assigned, because lockUnlockApp reads the title
					// colour from it.
					lockUnlockApp();

					// With a visible splash, the style image stays up for two seconds before the
					// main menu; otherwise the menu is built at once.
					if (customView.splash.visible)
					{
						setSplashHeader();
						setSplashContent();
						waitForSplashScreen();
					}
					else
					{
						goToMainMenu();
					}
					// The first start syncs once, and the flag is cleared straight away so later
					// starts skip this step.
					if (AppsCube.getInstance().getAppsCubeManager().getSettingManager().getFirstRun()) {
						synchronization();
						AppsCube.getInstance().getAppsCubeManager().getSettingManager().setFirstRun(false);
					}
					final SyncPromotions sp = new SyncPromotions(context);
					// Device registration runs on a plain background thread so the network call
					// stays off the UI thread; failures are only printed.
					Thread thread = new Thread(new Runnable () {
						public void run () {
							try {
								sp.deviceRegister();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					thread.start();
				} else {
			        showError();
				}
			}

			// The Handler is created on the UI thread, so goToMainMenu runs there 2000 ms later.
			private void waitForSplashScreen() {
				new Handler().postDelayed(new Runnable() {
	                @Override
	                public void run() {
	        			goToMainMenu();
	                }
				}, 2000);
			}
		});

		// EVENTS	
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.add(new SignalListener<FooterItemType>(this) {
			@Override
			public void onSignal(FooterItemType type) {
				doActionFromFooter(type);
			}
		});
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onMenuItemListener.add(new SignalListener<Module>(this) {
			@Override
			public void onSignal(Module module) {
				doActionFromMenu(module);
			}
		});
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onDialogListener.add(new SignalListener<Void>(this) {
			@Override
			public void onSignal(Void v) {
				showQRView();
			}
		});

		// Lets other code show or hide a blocking "processing" dialog; a show call that throws is
		// printed and leaves progressDlg unset.
		AppsCube.getInstance().getAppsCubeManager().getSettingManager().progressDialog.add(new SignalListener<Boolean>(this) {
			@Override
			public void onSignal(Boolean switcher) {
				if (switcher) {
					try {
			            progressDlg = ProgressDialog.show(context, "", "Przetwarzanie...");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (progressDlg != null && progressDlg.isShowing()){
		            progressDlg.cancel();
					progressDlg = null;
				}
			}
		});

		// A successful login wipes the local data and resets the last-sync stamp to 0, then
		// dispatches the ACCOUNT footer action so the account view is redrawn for the new user.
		AppsCube.getInstance().getAppsCubeManager().getSettingManager().onLogin.add(new SignalListener<Boolean>(this) {
			@Override
			public void onSignal(Boolean success) {
				if (success) {
					AppsCube.getInstance().getAppsCubeManager().getDatabase().deleteAll();
					AppsCube.getInstance().getAppsCubeManager().getSettingManager().setLastSync(0L);
					AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemType.ACCOUNT);
				} else {
					Toast.makeText(context, "Blędne dane logowania", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Same handling as login: on success, clear local data, reset the sync stamp and show the
		// account view; on failure, show a toast.
		AppsCube.getInstance().getAppsCubeManager().getSettingManager().onRegister.add(new SignalListener<Boolean>(this) {
			@Override
			public void onSignal(Boolean success) {
				if (success) {
					AppsCube.getInstance().getAppsCubeManager().getDatabase().deleteAll();
					AppsCube.getInstance().getAppsCubeManager().getSettingManager().setLastSync(0L);
					AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemType.ACCOUNT);
				} else {
					Toast.makeText(context, "Błędne zakładanie konta", Toast.LENGTH_LONG).show();
				}
			}
		});

		AppsCube.getInstance().getAppsCubeManager().getInformationManager().onClickedItem.add(new SignalListener<IdWithType>(this) {
			@Override
			public void onSignal(final IdWithType idWithType) {
				setFullContent(idWithType);
			}
		});
		// A long-pressed item is deleted only after confirmation. The list is then rebuilt from a
		// Module holding just the item's module id and type, which is enough for setContent to
		// reload submodules and database items.
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().onLongClickedItem.add(new SignalListener<IdWithType>(this) {
			@Override
			public void onSignal(final IdWithType idWithType) {
				if (context != null) {
					new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Usuń")
					.setMessage("Czy na pewno chcesz usunąć ten element?")
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							AppsCube.getInstance().getAppsCubeManager().getDatabase().removeinformation(idWithType.id);
							Module module = new Module();
							module.id = idWithType.moduleId;
							module.type = idWithType.type;
							if (wrapper.getChildCount() > 0) {
								wrapper.startAnimation(out);
								wrapper.removeAllViews();
							}
							setContent(module);
						}
					})
					.setNegativeButton(R.string.no, null)
					.show();
				}
			}
		});
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().gallery.add(new SignalListener<ModuleGalleryItemView.ModuleIdWithPosition>(this) {

			@Override
			public void onSignal(ModuleIdWithPosition moduleIdWithPosition) {
				showGallery(moduleIdWithPosition);
			}
		});

		// /EVENTS

		if (getActiveView().isMainView()) {
			setWidgets();
			setHeader();
			setMenuContent();
			setFooter();
			addNoteButton.setVisibility(View.GONE);
		}

		// Event when add post or editing post
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().onAddedNoteSignal.add(new SignalListener<Boolean>(this) {
			@Override
			public void onSignal(Boolean isNew) {
				int message = isNew ? R.string.addedNote : R.string.editedNote;
				Toast.makeText(context, context.getResources().getString(message), Toast.LENGTH_SHORT).show();

				onBackPressed();
			}
		});

		// Reading an item only flags the menu for refresh; the menu itself is not rebuilt here.
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().onSetWasRead.add(new SignalListener<Void>(this) {
			@Override
			public void onSignal(Void v) {
				if (mainMenu != null) {
					mainMenu.setRefreshTemplate(true);
				}
			}
		});

	}
	
	/**
	 * Styles the lock overlay with the app background and title colour, then lets the valid flag
	 * from the settings decide. The lock state is also stored in ActiveView, where onBackPressed
	 * reads it to offer quitting.
	 */
	public void lockUnlockApp() {
        setMainBackground(lockedAppDialog.findViewById(R.id.main));
        
        TextView tv1 = (TextView) lockedAppDialog.findViewById(R.id.textView1);
        TextView tv2 = (TextView) lockedAppDialog.findViewById(R.id.textView2);
        int titleColor = DrawableUtils.getColor(customView.other.titleColor);
        tv1.setTextColor(titleColor);
        tv2.setTextColor(titleColor);

        boolean valid = AppsCube.getInstance().getAppsCubeManager().getSettingManager().getIsValid();
        
        if (valid) {
        	getActiveView().setIsLocked(false);
        	lockedAppDialog.dismiss();
        } else {
        	getActiveView().setIsLocked(true);
        	lockedAppDialog.show();
        }
        
	}

	/**
	 * The full-screen gallery is added straight to the window's root frame above the content, so
	 * it becomes child index 1, the index onBackPressed removes. Recording the gallery as a
	 * level-0 submodule lets back navigation restore the previous screen.
	 */
	protected void showGallery(ModuleIdWithPosition moduleIdWithPosition) {
		FrameLayout rootLayout = (FrameLayout) this.getWindow().getDecorView().getRootView();
		
		
		getActiveView().setSubmoduleId(moduleIdWithPosition.globalId, 0);
		
		GalleryFullItem galleryFullItem = new GalleryFullItem(context, moduleIdWithPosition.globalId, moduleIdWithPosition);
		rootLayout.addView(galleryFullItem.getView());
		
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().loadFullGallery(moduleIdWithPosition);

		showingPhoto = true;
	}

	/**
	 * Replaces the wrapper with the detail view for one information item, chosen by its type.
	 * Types 0, catalogue and shop all use PromotionMainView. A type with no branch leaves the
	 * wrapper empty, but the footer is still rebuilt.
	 */
	@SuppressWarnings("deprecation")
	protected void setFullContent(IdWithType idWithType)
	{		
		
		if (wrapper.getChildCount() > 0) {
			wrapper.startAnimation(out);
			wrapper.removeAllViews();
		}

		int id = idWithType.id;
		Integer type = idWithType.type;
		
		// The content id is stored first, so clearViewsAndShow can redraw this item later from
		// ActiveView alone.
		getActiveView().setContentId(id);

		if (type == 4)
		{
			BonusMainView view = new BonusMainView(id, context);
			wrapper.addView(view.getView());
		}
		else if (type == Constants.CARD_TYPE_ID)
		{	
			CardMainView view = new CardMainView(id, context);
			wrapper.addView(view.getView());
		}
		else if (type == 0)
		{
			PromotionMainView view = new PromotionMainView(id, context);
			wrapper.addView(view.getView());
		}
		else if (type == Constants.FORM_TYPE_ID)
		{
			FormMainView view = new FormMainView(id, context);
			wrapper.addView(view.getView());
		}
		else if (type == Constants.NOTES_TYPE_ID)
		{
			NoteMainView view = new NoteMainView(id, context);
			wrapper.addView(view.getView());
		}
		else if (type == 3)
		{
			MessageMainView view = new MessageMainView(id, context);
			wrapper.addView(view.getView());
		}
		else if (type == 7)
		{
			OffertMainView view = new OffertMainView(id, context);
			wrapper.addView(view.getView());
		}
		else if (type == Constants.CATALOGUE_TYPE_ID || type == Constants.SHOP_TYPE_ID)
		{
			PromotionMainView view = new PromotionMainView(id, context);
			wrapper.addView(view.getView());
		}
		else if (type == 30)
		{
			ArticleMainView view = new ArticleMainView(id, context);
			wrapper.addView(view.getView());
		}

		setFooter();

	}

	/**
	 * Swaps the splash spinner for the configured style image, loaded from the assets.
	 */
	@SuppressLint("NewApi")
	private void setSplashHeader()
	{
		ImageView iv = (ImageView) mSplashDialog.findViewById(R.id.imageView1);

		iv.setImageBitmap(PathUtils.getBitmapFromAsset(customView.content.styleImage, "", context));

		progressBar.setVisibility(View.GONE);
		iv.setVisibility(View.VISIBLE);
	}

	private void setSplashContent()
	{
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The lock dialog is dismissed while stopped; lockUnlockApp shows it again the next time
		// the configuration is loaded.
		if (lockedAppDialog != null) {
			lockedAppDialog.dismiss();
		}
		// The listeners onStart added (with this activity as host) go, so the next onStart adds them once again.
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onLoadedCustomView.removeAll(this);
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.removeAll(this);
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onMenuItemListener.removeAll(this);
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onDialogListener.removeAll(this);
		AppsCube.getInstance().getAppsCubeManager().getSettingManager().progressDialog.removeAll(this);
		AppsCube.getInstance().getAppsCubeManager().getSettingManager().onLogin.removeAll(this);
		AppsCube.getInstance().getAppsCubeManager().getSettingManager().onRegister.removeAll(this);
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().onClickedItem.removeAll(this);
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().onLongClickedItem.removeAll(this);
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().gallery.removeAll(this);
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().onAddedNoteSignal.removeAll(this);
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().onSetWasRead.removeAll(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The menu's static cache lets go of this activity's views.
		if (Menu.cacheView != null && Menu.cacheView.getContext() == this) {
			Menu.cacheView = null;
			mainMenu = null;
		}
	}

	/**
	 * Re-binds the fields to the main layout's views. goToMainMenu calls it again so progressBar
	 * stops pointing at the splash spinner.
	 */
	private void setWidgets()
	{
		addNoteButton = (Button) findViewById(R.id.addNoteButton);
		addNoteButton.setOnClickListener(addNoteClickListener);
		wrapper = (LinearLayout) findViewById(R.id.wrapper);
		progressBar = (ProgressBar) findViewById(R.id.loaderProgressBar);
		stylebackground = (RelativeLayout) findViewById(R.id.mainBackgroundLayer2Rel);
	}

	/**
	 * Leaves the splash state and dismisses the dialog. The wrapper is redrawn from ActiveView
	 * unless a content item is already recorded there.
	 */
	@SuppressLint("NewApi")
	private void goToMainMenu()
	{
		getActiveView().setSplash(false);
		setWidgets();

		if (customView == null)
		{
			customView = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
		}

		setHeader();

		mSplashDialog.dismiss();
		
		if (!getActiveView().isContent()) {
			clearViewsAndShow();
		}
	}

	/**
	 * The single container that every screen's view is added to and removed from.
	 */
	private LinearLayout wrapper;

	/**
	 * Rebuilds all four footer slots. Main views get account or about, then settings, share and
	 * refresh; every other view gets back, home, share and refresh. The configuration must supply
	 * at least six footer icons, or the get calls below throw.
	 */
	private void setFooter()
	{
		if (customView == null)
		{
			customView = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
		}

		Footer footer = customView.footer;

		RelativeLayout footerWrapper1 = (RelativeLayout) findViewById(R.id.footerItem1);
		RelativeLayout footerWrapper2 = (RelativeLayout) findViewById(R.id.footerItem2);
		RelativeLayout footerWrapper3 = (RelativeLayout) findViewById(R.id.footerItem3);
		RelativeLayout footerWrapper4 = (RelativeLayout) findViewById(R.id.footerItem4);

		if (footerWrapper1.getChildCount() > 0)
		{
			footerWrapper1.startAnimation(out);
			footerWrapper1.removeAllViews();
		}

		if (footerWrapper2.getChildCount() > 0)
		{
			footerWrapper2.startAnimation(out);
			footerWrapper2.removeAllViews();
		}

		if (footerWrapper3.getChildCount() > 0)
		{
			footerWrapper3.startAnimation(out);
			footerWrapper3.removeAllViews();
		}

		if (footerWrapper4.getChildCount() > 0)
		{
			footerWrapper4.startAnimation(out);
			footerWrapper4.removeAllViews();
		}

		Footer.Icon icon1 = footer.icons.get(0);
		Footer.Icon icon2 = footer.icons.get(1);
		Footer.Icon icon3 = footer.icons.get(2);
		Footer.Icon icon4 = footer.icons.get(3);
		Footer.Icon icon5 = footer.icons.get(4);
		Footer.Icon icon6 = footer.icons.get(5);

		// The about icon is built here from a fixed asset path instead of coming from the
		// configuration.
		Footer.Icon icon7 = footer.new Icon();
		icon7.name = "info";
		icon7.image = "images/info.png";

		FooterItemView fiv1 = new FooterItemView(context, icon1, FooterItemType.BACK);
		FooterItemView fiv2 = new FooterItemView(context, icon2, FooterItemType.HOME);
		FooterItemView fiv3 = new FooterItemView(context, icon3, FooterItemType.ACCOUNT);
		FooterItemView fiv4 = new FooterItemView(context, icon4, FooterItemType.SETTINGS);
		FooterItemView fiv5 = new FooterItemView(context, icon5, FooterItemType.SHARE);
		FooterItemView fiv6 = new FooterItemView(context, icon6, FooterItemType.REFRESH);
		FooterItemView fiv7 = new FooterItemView(context, icon7, FooterItemType.ABOUT_US);

		if (getActiveView().isMainView())
		{
			// An account value of 1 enables the account button; any other value shows the about
			// button in that slot.
			if (customView.account == 1) {
				footerWrapper1.startAnimation(in);
				footerWrapper1.addView(fiv3.getView());
			} else {
				footerWrapper1.startAnimation(in);
				footerWrapper1.addView(fiv7.getView());
			}
			
			footerWrapper2.startAnimation(in);
			footerWrapper2.addView(fiv4.getView());

			footerWrapper3.startAnimation(in);
			footerWrapper3.addView(fiv5.getView());

			footerWrapper4.startAnimation(in);
			footerWrapper4.addView(fiv6.getView());
		}
		else
		{
			footerWrapper1.startAnimation(in);
			footerWrapper1.addView(fiv1.getView());

			footerWrapper2.startAnimation(in);
			footerWrapper2.addView(fiv2.getView());

			footerWrapper3.startAnimation(in);
			footerWrapper3.addView(fiv5.getView());

			footerWrapper4.startAnimation(in);
			footerWrapper4.addView(fiv6.getView());
		}

	}

	private void setMainBackground()
	{
		setMainBackground(wrapper);
	}

	/**
	 * Loads the configured app background from its path, closes the stream, and sizes the drawable
	 * with the display ratios. The API check uses setBackgroundDrawable below Jelly Bean and
	 * setBackground from it on. If the stream yields no drawable, the background stays as it was.
	 */
	@SuppressLint("NewApi")
	private void setMainBackground(View element)
	{
		InputStream is = PathUtils.getInputStream(customView.content.appbackground, context);
		Drawable d = Drawable.createFromStream(is, null);
		try { if (is != null) is.close(); } catch (IOException e) {}

		if (d != null)
		{
			d.setBounds(0, 0, (int) DisplayUtils.getWidthRatio(d.getIntrinsicWidth(), context) * d.getIntrinsicWidth(),
					(int) DisplayUtils.getHeightRatio(d.getIntrinsicHeight(), context) * d.getIntrinsicWidth());

			if (VersionUtils.getSDK() < Build.VERSION_CODES.JELLY_BEAN)
			{
				element.setBackgroundDrawable(d);
			}
			else
			{
				element.setBackground(d);
			}
		}
	}
	
	
	/**
	 * Logs which method led to a call. On Android the stack array starts with the runtime's own
	 * frames, so index 4 is the caller of the method that called this one; for setMenuContent,
	 * that is the method that asked for the menu.
	 */
	public static void logCallingMethod(String name)
	{
		StackTraceElement e = Thread.currentThread().getStackTrace()[4];

		String methodName = e.getMethodName();

		Log.d(TAG, name + " called by " + methodName);

	}

	/**
	 * Builds a fresh Menu each time, puts it in the emptied wrapper and stores it in mainMenu,
	 * then hides the loader and rebuilds the footer.
	 */
	@SuppressLint("NewApi")
	private void setMenuContent()
	{
		logCallingMethod("setMenuContent");

		setMainBackground();

		if (wrapper.getChildCount() > 0) {
			wrapper.startAnimation(out);
			wrapper.removeAllViews();
		}

		if (customView == null)
		{
			customView = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
		}

		mainMenu = new Menu(this);
		wrapper.startAnimation(in);
		wrapper.addView(mainMenu.getView());

		progressBar.setVisibility(View.GONE);

		setFooter();
	}

	/**
	 * Applies the configured title text, colour, size and style, and paints the header background
	 * with the splash gradient.
	 */
	@SuppressLint("NewApi")
	private void setHeader()
	{
		if (customView == null)
		{
			customView = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
		}

		Header header = customView.header;

		RelativeLayout backgroundRl = (RelativeLayout) findViewById(R.id.headerBackgroundRl);
		findViewById(R.id.headerBackgroundStyleLl);
		TextView tv = (TextView) findViewById(R.id.headerTitleTv);

		Header.Title title = header.title;

		tv.setText(title.name);
		tv.setTextColor(DrawableUtils.getColor(title.color));
		tv.setTextSize(title.size);
		if (title.bold)
		{
			tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		}
		// When both flags are set, this second setTypeface replaces the bold-only face with
		// BOLD_ITALIC, so the title keeps both styles.
		if (title.italic)
		{
			tv.setTypeface(Typeface.DEFAULT, title.bold ? Typeface.BOLD_ITALIC : Typeface.ITALIC);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			backgroundRl.setBackgroundDrawable(DrawableUtils.getGradient(customView.splash.gradientTop, customView.splash.gradientBottom));
		}
		else
		{
			backgroundRl.setBackground(DrawableUtils.getGradient(customView.splash.gradientTop, customView.splash.gradientBottom));
		}

		addNoteButton.setVisibility(View.GONE);
	}


	private void showError() {
	}

	/**
	 * Runs a footer action. Every action except REFRESH clears the wrapper first; refresh keeps
	 * the current view, because a successful sync redraws it through clearViewsAndShow. All
	 * account screens record the account module id, so back and share treat them as one module.
	 */
	protected void doActionFromFooter(FooterItemType type)
	{
		addNoteButton.setVisibility(View.GONE);
		if (type != FooterItemType.REFRESH && wrapper.getChildCount() > 0)
		{
			wrapper.startAnimation(out);
			wrapper.removeAllViews();
		}
		switch (type)
		{
			case BACK:
				onBackPressed();
				break;
				
			case SETTINGS:
				getActiveView().setModuleId(Constants.SETTINGS_MODULE_ID);
				setFooter();
				
				SettingsView settingsView = new SettingsView(context);
				wrapper.startAnimation(in);
				wrapper.addView(settingsView.getView());
				setAdditionalBackground();
				break;
			case ACCOUNT:
				getActiveView().setModuleId(Constants.ACCOUNT_MODULE_ID);
				setFooter();

				AccountView accountView = new AccountView(context);
				wrapper.startAnimation(in);
				wrapper.addView(accountView.getView());
				setAdditionalBackground();
				break;
			case ACCOUNT_HISTORY:
				getActiveView().setModuleId(Constants.ACCOUNT_MODULE_ID);
				setFooter();

				AccountHistoryView historyView = new AccountHistoryView(context);
				wrapper.startAnimation(in);
				wrapper.addView(historyView.getView());
				setAdditionalBackground();
				break;
			case ACCOUNT_EDIT:
				getActiveView().setModuleId(Constants.ACCOUNT_MODULE_ID);
				setFooter();

				AccountEditView accountEditView = new AccountEditView(context);
				wrapper.startAnimation(in);
				wrapper.addView(accountEditView.getView());
				setAdditionalBackground();
				break;
				
			// setMenuContent already rebuilds the footer; the second call repeats that with the
			// same home state.
			case HOME:
				getActiveView().setHome();

				setMenuContent();
				setFooter();
				break;
				
			case REFRESH:
				synchronization();
				break;
				
			case ABOUT_US:
				getActiveView().setSubmoduleId(Constants.ABOUT_US_SUBMODULE_ID, 0);

				InfoView infoView = new InfoView(context);
				wrapper.startAnimation(in);
				wrapper.addView(infoView.getView());
				setAdditionalBackground();
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Paints the wrapper with the configured content background, replacing the app background set
	 * by setMainBackground, as module screens do.
	 */
	@SuppressLint("NewApi")
	public void setAdditionalBackground() {
		InputStream is = PathUtils.getInputStream(customView.content.background, context);
		Drawable d = Drawable.createFromStream(is, null);
		try { if (is != null) is.close(); } catch (IOException e) {}
		if (d != null)
		{
			d.setBounds(0, 0, (int) DisplayUtils.getWidthRatio(d.getIntrinsicWidth(), context) * d.getIntrinsicWidth(),
					(int) DisplayUtils.getHeightRatio(d.getIntrinsicHeight(), context) * d.getIntrinsicWidth());

			if (VersionUtils.getSDK() < Build.VERSION_CODES.JELLY_BEAN)
			{
				wrapper.setBackgroundDrawable(d);
			}
			else
			{
				wrapper.setBackground(d);
			}
		}
	}

	/**
	 * Menu taps get the content background and an empty wrapper before setContent builds the
	 * module's screen.
	 */
	@SuppressLint("NewApi")
	protected void doActionFromMenu(Module module) {
		setAdditionalBackground();

		if (wrapper.getChildCount() > 0)
		{
			wrapper.startAnimation(out);
			wrapper.removeAllViews();
		}

		setContent(module);
	}

	/**
	 * Opens an empty note editor and records it as a level-0 submodule, so back returns to the
	 * note list.
	 */
	private View.OnClickListener addNoteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{

			getActiveView().setSubmoduleId(Constants.NOTE_EDIT_ACTION_ID, 0);
			
			if (wrapper.getChildCount() > 0)
			{
				wrapper.startAnimation(out);
				wrapper.removeAllViews();
			}
			AddNoteView view = new AddNoteView(context);

			wrapper.startAnimation(in);
			wrapper.addView(view.getView());

		}
	};

	/**
	 * The view's tag must hold an Integer note id, since a missing tag fails on unboxing. The
	 * editor opens without changing ActiveView.
	 */
	public void editNote(View v)
	{
		int noteId = (Integer) v.getTag();
		if (wrapper.getChildCount() > 0)
		{
			wrapper.startAnimation(out);
			wrapper.removeAllViews();
		}
		AddNoteView view = new AddNoteView(context, noteId);

		wrapper.startAnimation(in);
		wrapper.addView(view.getView());
	}

	/**
	 * Looks the module up by id. A negative id unknown to the configuration becomes a module whose
	 * type equals its id, which lets the type switch pick a built-in screen; an unknown id of 0 or
	 * more gives null, and nothing is shown.
	 */
	@SuppressWarnings("deprecation")
	private void setContent(int moduleId)
	{
		Module module = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().getModule(moduleId);
		if (module == null && moduleId < 0) {
			module = new Module();
			module.id = moduleId;
			module.type = moduleId;
		}
		setContent(module);
	}
	/**
	 * Builds the screen for a module. Scanner and browser types start other activities and leave
	 * the wrapper alone. Every other type is first recorded in ActiveView as a module or submodule
	 * at its level, so back navigation and share links can find it.
	 */
	@SuppressWarnings("deprecation")
	private void setContent(Module module)
	{
		if (module == null)
		{
			return;
		}

		Integer type = module.type;
		int moduleId = module.id;

		if (type == Constants.SCANNER_TYPE_ID)
		{
			Intent intent = new Intent("pl.calnevia.a4funrallyteam.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			// Request code 0 is the one onActivityResult checks for a scan result.
			startActivityForResult(intent, 0);
		}
		else if (type == Constants.BROWSER_TYPE_ID)
		{
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(module.url));
			startActivity(browserIntent );
		}
		else
		{
			Log.d(TAG,module.toString());
			if (module.isSubmodule) {
				getActiveView().setSubmoduleId(moduleId, module.submoduleLevel);
			} else {
				getActiveView().setModuleId(moduleId);
			}

			addNoteButton.setVisibility(View.GONE);

			// Settings, RSS, gallery and visiting-card types have their own views; every other
			// type, notes included, goes through the list branch below.
			switch (type)
			{
				case Constants.SETTINGS_MODULE_ID:
					SettingsView settingsView = new SettingsView(context);
					wrapper.startAnimation(in);
					wrapper.addView(settingsView.getView());
					setAdditionalBackground();
					break;

				case Constants.NOTES_TYPE_ID:
					// notes also show the add button, then the list
					addNoteButton.setVisibility(View.VISIBLE);

				default:
					Util.log("Item click");
					View v = LayoutInflater.from(this).inflate(R.layout.listview_layout, wrapper, false);

					TextView headerText = (TextView) v.findViewById(R.id.headerText);

					ListView listView = (ListView) v.findViewById(R.id.listview);

					BaseAdapter adapter = null;

					headerText.setText(module.name);
					headerText.setTextColor(DrawableUtils.getColor(AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other.titleColor));

				// Picks the list adapter by type; several types share one adapter, such as 3 and 7
				// with MessageAdapter. An adapter must also implement BaseCustomAdapterInterface,
				// because the code below casts to it.
				switch (type)
				{
					case 0:
						adapter = new PromotionAdapter(this);
						break;

					case Constants.FORM_TYPE_ID:
						adapter = new FormAdapter(this);
						break;

					case Constants.CARD_TYPE_ID:
						adapter = new CardAdapter(this);
						break;

					case 3:
						adapter = new MessageAdapter(this);
						break;

					case 4:
						adapter = new BonusAdapter(this);
						break;

					case 5:
						adapter = new FilesAdapter(this);
						break;

					case 6:
						adapter = new FormAdapter(this);
						break;

					case 7:
						adapter = new MessageAdapter(this);
						break;

					case 8:
						adapter = new ArticleAdapter(this);
						break;

					case 9:
						adapter = new OffertAdapter(this);
						break;

					case Constants.NOTES_TYPE_ID:
						adapter = new NoteAdapter(this);
						break;

					case Constants.FILES_TYPE_ID:
						adapter = new FilesAdapter(this);
						break;

					case 30:
						adapter = new ArticleAdapter(this);
						break;

					case Constants.CATALOGUE_TYPE_ID:
						adapter = new PromotionAdapter(this);
						break;

					case Constants.SHOP_TYPE_ID:
						adapter = new PromotionAdapter(this);
						break;

					default:
						break;
				}
				
					// With no adapter for the type, nothing is added and the footer is not
					// rebuilt.
					if (adapter == null)
					{
						Util.log("adapter is null - cancelling");
						return;
					}

				Util.log("Submodules count: " + module.submodules.size());
				// Submodules come first, then the module's stored items from the database. Each
				// row is tagged with its layout type, which the adapter and the long-click handler
				// use to tell them apart.
				ArrayList<ScrollItem> list = new ArrayList<ScrollItem>();
				for (int i = 0; i < module.submodules.size(); i++) {
					Submodule item = module.submodules.get(i);
					item.setLayoutType(ScrollItem.TYPE_SUBMODULE);
					list.add(item);
				}

				Util.log("Load from db");
				{
					DatabaseAdapter database = AppsCube.getInstance().getAppsCubeManager().getDatabase();
					ArrayList<InformationForAll> items = database.getInformationList(""+module.id);
					Util.log("Items count: " + items.size());
					for (int i = 0; i < items.size(); i++) {
						InformationForAll item = items.get(i);
						item.setLayoutType(ScrollItem.TYPE_INFORMATION);
						list.add(item);
					}
				}
				((BaseCustomAdapterInterface)adapter).setItems(list);

					listView.setOnItemClickListener(((BaseCustomAdapterInterface)adapter).getOnItemClickListener());
					// Long presses on submodule rows return false and are not consumed;
					// information rows go to the adapter, which decides whether to handle them.
					listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
							ScrollItem s = (ScrollItem) parent.getAdapter().getItem(position);
							return s.getLayoutType() != ScrollItem.TYPE_SUBMODULE && ((BaseCustomAdapterInterface) parent.getAdapter()).processInfoItemLongClick((InformationForAll) s);
						}
					});
				Util.log("Type:"+module.type);
					listView.setAdapter(adapter);
	

					wrapper.startAnimation(in);
					wrapper.addView(v);

					break;

					// From here the cases belong to the outer type switch again, after the list
					// branch's break.
					case Constants.RSS_TYPE_ID:
						RSSView view = new RSSView(context, module);
					wrapper.startAnimation(in);
						wrapper.addView(view.getView());
						break;

					case Constants.GALLERY_TYPE_ID:
						loadGallery(module.id);
						break;

					case Constants.VISITING_CARD_TYPE_ID:
						VisitingCardView visitingCardView = new VisitingCardView(context);
					wrapper.startAnimation(in);
						wrapper.addView(visitingCardView.getView());

						break;
				}
				// Runs for every in-app module type, including types that matched no case.
				setFooter();
			}
		}

	/**
	 * Shows the gallery grid for a module id, without the fade-in used elsewhere.
	 */
	private void loadGallery(int id)
	{
		if (wrapper.getChildCount() > 0)
		{
			wrapper.startAnimation(out);
			wrapper.removeAllViews();
		}
		GalleryMainView galleryMainView = new GalleryMainView(context, id);

		wrapper.addView(galleryMainView.getView());
	}
	
	public void logActiveViewInfo() {
		Log.d("ActiveView", AppsCube.getInstance().getAppsCubeManager().getActiveView().toString());
	}
	
	/**
	 * Static so that the static getShareUrl can read the navigation state held by the shared
	 * manager.
	 */
	public static ActiveView getActiveView() {
		return AppsCube.getInstance().getAppsCubeManager().getActiveView();
	}

	/**
	 * On the main view, or while locked, back asks to quit and finishes the activity. Anywhere
	 * else it removes the photo overlay if one is shown (the root frame's child 1, above the
	 * content at index 0), steps ActiveView back and redraws from it.
	 */
	@Override
	public void onBackPressed() {

		logActiveViewInfo();

		if (getActiveView().isMainView() || getActiveView().getIsLocked()) {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.quit)
			.setMessage(R.string.really_quit)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
					{
				public void onClick(DialogInterface dialog, int which)
				{
					if (wrapper.getChildCount() > 0)
					{
						wrapper.startAnimation(out);
						wrapper.removeAllViews();
					}

					finish();
				}
					})
		.setNegativeButton(R.string.no, null).show();
		} else {

			if (showingPhoto) {
				((FrameLayout) this.getWindow().getDecorView().getRootView()).removeViewAt(1);
				showingPhoto = false;
			}
			getActiveView().goBack();
			logActiveViewInfo();
			clearViewsAndShow();
		}


	}

	/**
	 * Redraws the wrapper from ActiveView, checked in order: content item, then submodule, then
	 * module, then home. An item's type is read from the database by its content id.
	 */
	public void clearViewsAndShow()
	{
		if (addNoteButton != null)
		{
			addNoteButton.setVisibility(View.GONE);
		}
		if (wrapper.getChildCount() > 0)
		{
			wrapper.startAnimation(out);
			wrapper.removeAllViews();
		}
		if (getActiveView().isContent()) {

			IdWithType idT = new IdWithType(getActiveView().getContentId(), AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformation(getActiveView().getContentId()).getType(), getActiveView().getModuleId());
			
			setFullContent(idT);
		} else if (getActiveView().isSubmodule()) { 
			// The submodule is copied into a Module with isSubmodule set, so setContent records it
			// at its level again instead of as a top-level module.
			Submodule submodule = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().getSubmoduleById(getActiveView().getSubmoduleId());
			Module module = new Module();
			module.id = submodule.id;
			module.type = submodule.type;
			module.name = submodule.name;
			module.submoduleLevel = submodule.level;
			module.isSubmodule = true;
			module.submodules = submodule.submodules;
			
			setContent(module);
		} else if (getActiveView().isModule()) { 
			setContent(getActiveView().getModuleId());
		} else {
			getActiveView().setHome();
			setMenuContent();
			setFooter();
		}
	}

	/**
	 * Shows a QR code of the current share link and marks the QR state in ActiveView before
	 * rebuilding the footer.
	 */
	protected void showQRView() {
		if (wrapper.getChildCount() > 0) {
			wrapper.startAnimation(out);
			wrapper.removeAllViews();
		}
		
		String text = getShareUrl();
		
		getActiveView().setIsQr(true);
		
		QRView view = new QRView(context, text);
		wrapper.startAnimation(in);
		wrapper.addView(view.getView());
		
		setFooter();
	}
	
	/**
	 * Builds the share link. Module 99 gets the card path, the main view gets the base share path,
	 * a content item gets its global id, and any other screen gets its module id. A logged-in user
	 * adds a uid parameter; for example, content whose global id is 120, shared by user 7, ends in
	 * share/120?uid=7.
	 */
	public static String getShareUrl() {
		String text;

		DatabaseAdapter db = AppsCube.getInstance().getAppsCubeManager().getDatabase();
		String slug = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appSlug;
		
		if (getActiveView().getModuleId() == 99) {
			text = "http://m.shareportal.example/" + slug + "/share/card";
		} else if (getActiveView().isMainView()) {
			text = "http://m.shareportal.example/" + slug + "/share";
		} else {
			if (getActiveView().getContentId() != 0) {
				int globalId = db.getGlobalIdFromId(getActiveView().getContentId());
				text = "http://m.shareportal.example/" + slug + "/share/" + globalId;
			} else {
				text = "http://m.shareportal.example/" + slug + "/share/" + getActiveView().getModuleId();
			}
		}
		User u = AppsCube.getCurrentUser();
		if (u != null) {
			text += "?uid=" + u.getId();
		}
		
		return text;
	}


	/**
	 * The progress dialog stays up until SynchronizationTask finishes and cancels it.
	 */
	private void synchronization() {
		progress = ProgressDialog.show(context, "Synchronizacja", "Proszę czekać", true, true);
		 new SynchronizationTask().execute();
	}

	/**
	 * Handles the scanner result. Only text containing the share host is accepted, and only its
	 * last path segment counts. For example, a path /slug/share/120 splits into "", "slug",
	 * "share", "120" and gives 120. A last segment of card opens the visiting card as module 99,
	 * matching getShareUrl. Anything else ends in the "invalid code" toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    if (requestCode == 0 && resultCode == RESULT_OK) {
	    	
	    	String url = intent.getStringExtra("SCAN_RESULT");
	        intent.getStringExtra("SCAN_RESULT_FORMAT");
	        Log.d("Splash", url);
	        
	        if (url.contains("m.shareportal.example")) {
	        	Uri uri = Uri.parse(url);
	        	
	        	if (uri != null) {
	        		String[] parts = uri.getPath().split("/");
	        		if (parts.length > 1) {
	        			String lastPart = parts[parts.length-1];
	        			Log.d("Splash", lastPart);
	        			if (lastPart.equals("card")) {
	        				Module m = new Module();
	        				m.type = Constants.VISITING_CARD_TYPE_ID;
	        				m.id = 99;
	        				setContent(m);
	        				return;
	        			} else if (lastPart.matches("[0-9]+")){
	        				// A digit string too long for an int makes Integer.valueOf throw here.
	        				findItemByGid(Integer.valueOf(lastPart), false);
	        				return;
	        			}
	        		}
	        	}
	        }
            Toast.makeText(context, "Podany kod nie jest poprawny.", Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * Looks up a scanned global id locally. A hit opens the item on the UI thread after a 500 ms
	 * pause on a helper thread. A first miss asks the server and shows a progress dialog. A miss
	 * on the retry, which comes after a sync, gives up with a toast.
	 */
	private void findItemByGid(final Integer pid, boolean retry) {
		
		final DatabaseAdapter db = AppsCube.getInstance().getAppsCubeManager().getDatabase();
		final InformationForAll item = db.getInformationByGid(pid);
		if (item != null) {
	           new Thread()
	            {
	                public void run()
	                {
	                    try
	                    {
	                        Thread.sleep(500);
	                    }
	                    catch (InterruptedException e)
	                    {
	                    } 
	                    SplashScreen.this.runOnUiThread(new Runnable()
	                    {
	                        public void run()
	                        {
	                        	IdWithType idT = new IdWithType(item.getId(), item.getType(), item.getModuleId());
	                			setFullContent(idT);
	                        }
	                    });
	                }
	            }.start();
		} else if (!retry){ // Sprawdzenie czy status się nie zmienił
			Util.log("Check promo " + pid + ": " + retry);
			new ObtainPromoTask(this).execute(pid);
			progress = ProgressDialog.show(context, "Sprawdzenie kodu...", "Proszę czekać", true, true);
		} else {
			Util.log("Retry not found promo: " + pid);
            Toast.makeText(context, "Nie znaleziono promocji związanej z podanym kodem.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Called on the UI thread when ObtainPromoTask ends. On success the id is parked in
	 * waitingForSync and a sync is started; when that sync ends, the lookup runs again with retry
	 * set. On failure the progress dialog is cancelled and a toast is shown.
	 */
	public void syncAndCheckPromo(Boolean result, Integer pid) {
		Util.log("obtain promo result: " + result);
		if (result) {
			waitingForSync = pid;
			new SynchronizationTask().execute();
		} else  {
			if (progress != null) {
				progress.cancel();
			}
            Toast.makeText(context, "Nie znaleziono promocji związanej z podanym kodem.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Posts the app slug, promo id and user id to the server. The result is true only when the
	 * reply is HTTP 200 and its JSON status is "success". No user means false with no request; any
	 * exception also means false, and the connection manager is shut down in every case.
	 */
	private class ObtainPromoTask extends AsyncTask<Integer, Void, Boolean> {
		private SplashScreen context;
		private Integer pid = 0;

		public ObtainPromoTask(SplashScreen context) {
			this.context = context;
		}

		protected Boolean doInBackground(Integer... pid) {
			this.pid = pid[0];
			if (AppsCube.getCurrentUser() == null) {
				return false;
			}
			
			String url = "http://a.shareportal.example/2/info/add";
		    HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost(url);

		    int userId = AppsCube.getCurrentUserId();

		    try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("slug", "" + AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appSlug));
				nameValuePairs.add(new BasicNameValuePair("pid", "" + this.pid));
				nameValuePairs.add(new BasicNameValuePair("uid", "" + userId));
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		        // Encodes the same form pairs a second time, only to log the request body.
		        String requestBody = EntityUtils.toString(new UrlEncodedFormEntity(nameValuePairs)); 
		        Log.d("ObtainPromoTask", requestBody);

			    HttpResponse response = httpclient.execute(httppost);
			    StatusLine statusLine = response.getStatusLine();
			    if(statusLine.getStatusCode() == HttpStatus.SC_OK){
			        ByteArrayOutputStream out = new ByteArrayOutputStream();
			        response.getEntity().writeTo(out);
			        out.close();
			        String responseString = out.toString();
			        JSONObject data = new JSONObject(responseString);
			        Util.log("response: " + data.toString());
			        return data.getString("status").equals("success");
			    } else{
			        //Closes the connection.
			        response.getEntity().getContent().close();
			        // A non-200 reply is turned into an IOException, which the catch below turns
			        // into false.
			        throw new IOException(statusLine.getReasonPhrase());
			    }
		    } catch (ClientProtocolException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    } catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			return false;
        }

         /**
          * Runs on the UI thread and hands the result and id back to the activity.
          */
         protected void onPostExecute(Boolean result) {
        	 context.syncAndCheckPromo(result, pid);
         }

    }

	/**
	 * Runs a full SyncTask in the background; a positive count from run() means success.
	 * Completion refreshes the menu and redraws the current view, then checks for a pending
	 * scanned id.
	 */
	private class SynchronizationTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPostExecute(final Boolean result) {

			// onPostExecute already runs on the UI thread, so this Runnable runs at once.
			SplashScreen.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mainMenu != null) {
						mainMenu.setRefreshTemplate(true);
					}

					if (result) {
						clearViewsAndShow();
					}

					// The pending id is cleared before the retry, so a second miss ends with a
					// toast instead of another server request.
					if (waitingForSync > 0) {
						int pid = waitingForSync;
						waitingForSync = 0;
						findItemByGid(pid, true);
					}

					// Cancels whichever dialog last went into the shared progress field.
					progress.cancel();
				}
			});



		}

		@Override
		protected Boolean doInBackground(Void... params) {
			SyncTask task = new SyncTask(context);
			int result = task.run();
			if (result > 0) {
				return true;
			}
			return false;
		}
		
	}

}
