/*
 * Base Android application that sets up the app at launch. It starts mobile services, picks and
 * stores the user's language, works out which modules are enabled, sets up push notifications and
 * widgets, and then broadcasts a launch intent to its own package. Optional module features are
 * found by reflection in getModuleFeature, which keeps one instance per class name and is called
 * from both the main thread and the push-registration thread. Incoming push messages become
 * notifications through AppNotificationManager. Menu changes go out as a local broadcast, which
 * receivers join with subscribe and leave with unsubscribe.
 */
package com.briterio.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import co.selrania.android.application.core.Application;
import co.selrania.android.mobileservices.core.MSCore;
import co.selrania.android.mobileservices.pushes.MSPushes;
import co.selrania.android.mssns.AmazonSnsManager;
import co.selrania.android.mssns.clients.IAmazonSnsManager;
import co.selrania.android.pnssdk.PnsListener;
import co.selrania.android.pnssdk.PnsMessage;
import co.selrania.android.pnssdk.msfcm.PnsMessagingService;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import com.amazonaws.regions.Regions;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.api.Api;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.util.UriBuilder;
import com.briterio.base.view.CoreActivity;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.database.entity.ItemLink;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.toa.TranslationsOverAirService;

import dev.b3nedikt.restring.Restring;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.OkHttpClient;

public abstract class CoreApp extends Application implements PnsListener
{
	/**
	 * Key for the chosen language code in the "app" preferences file; the locale methods below use
	 * the same text as a literal rather than this constant.
	 */
	public static final String PREF_USER_LOCALE = "App.User.Locale";
	public static final String ACTION_LAUNCH="com.briterio.core.launch";
	public static final String ACTION_UILAUNCH="com.briterio.core.launch.ui";
	public static final String ACTION_UI_ENTER_FOREGROUND="com.briterio.core.launch.ui.foreground";
	public static final String ACTION_UI_ENTER_BACKGROUND="com.briterio.core.launch.ui.background";
	/**
	 * Action for the in-process menu-update broadcast, equal to this class's fully qualified name;
	 * INTENT_FILTER matches it for subscribe.
	 */
	public static final String ACTION = CoreApp.class.getName();
	public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

	private AppNotificationManager mAppNotificationManager;
	/**
	 * Holds the last value given to announceMenuitemChange and stays null until the first call.
	 */
	private String mCurrentModule;
	private IAmazonSnsManager mAmazonSnsManager;
	public void refresh(boolean bPartial){}
	public Intent getIntent(Context context, Uri uri, Bundle bundle){
		return null;
	}
	public boolean open(Context context, Uri uri, Bundle bundle){
		return false;
	}
	public abstract Class<? extends CoreActivity> getHomeActivityClass();
	public abstract String getBeatswitchEventId();
	public abstract String getBeatswitchAccesToken();

	public abstract boolean isBeatswitchApp();
	public abstract String getSnsApp();
	public abstract String getSnsIdentityPoolID();
	public abstract String getSnsSenderId();
	public abstract String getFacebookAppId();
	public abstract String getCrowdConnectedApiKey();
	public abstract boolean hasHeatmap();
	public String getApiUrl() { return ""; }
	public OkHttpClient.Builder addInterceptors(OkHttpClient.Builder builder) { return builder; }
	/**
	 * Returns false by default, so registerPns skips the crowd-connected hand-off unless a
	 * subclass overrides this.
	 */
	public boolean hasModule(String module)
	{
		return false;
	}

	private void initializeMobileServices(Context context) {
		MSCore.init(context);
	}


	@Override
	public void onCreate()
	{
		super.onCreate();
        // MSCore must be set up before Modules.initialize, which asks it for the services host
        // mode to decide which modules to disable.
        initializeMobileServices(this);
        updateCurrentLocale();
		Modules.initialize();
		// The feature cache has to exist before initPNS and initWidgets, because both reach
		// getModuleFeature, which uses the map without a null check.
		mModuleFeatures = new HashMap<>();
		mAppNotificationManager = new AppNotificationManager(this);
        initPNS();
		initializeTranslationOverAir(this);
		// Widgets are initialised with the Restring-wrapped context, not the bare application, and
		// only after the translation service has been set up.
		Context context = Restring.wrapContext(this);
		initWidgets(context);

		Intent intent = new Intent(ACTION_LAUNCH);
		// setPackage limits the launch broadcast to receivers inside this app's package.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	@Override
	protected void onCreateWithUi() {
		super.onCreateWithUi();
		// Broadcast an intent here to notify that the UI version was launched.
		Intent intent = new Intent(ACTION_UILAUNCH);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	@Override
	protected void onAppEnterForeground()
	{
		super.onAppEnterForeground();
		Intent intent = new Intent(ACTION_UI_ENTER_FOREGROUND);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	@Override
	protected void onAppLeaveForeground()
	{
		super.onAppLeaveForeground();
		Intent intent = new Intent(ACTION_UI_ENTER_BACKGROUND);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Chooses the first device language the app supports and falls back to the first supported
	 * one. Example: supportedLocales "en, nl" with a device list of [fr, nl, en] picks nl; a
	 * device list of [fr] falls back to en.
	 */
	private void updateCurrentLocale() {

		Locale currentLocale = null;
		final String supportedLocalesString = getApplicationContext().getString(R.string.supportedLocales);

		// An empty resource gives an empty list here, because split on an empty string would
		// return one empty entry; entries must be separated by exactly a comma and a space.
		List<String> appLocales = Arrays.asList(supportedLocalesString.length() > 0 ? supportedLocalesString.split(", ") : new String[]{});
		// From API 24 the user's full preferred-locale list is searched in order; older versions
		// only check the single system locale.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			LocaleList rList = Resources.getSystem().getConfiguration().getLocales();

			for (int i = 0; i < rList.size(); i++) {
				final Locale locale = rList.get(i);
				if (appLocales.contains(getISO639code(locale))) {
					currentLocale = locale;
					break;
				}
			}
		} else if (appLocales.contains(getISO639code(Resources.getSystem().getConfiguration().locale)))
			currentLocale = Resources.getSystem().getConfiguration().locale;

		if (currentLocale == null) {
			if (appLocales.size() > 0)
				currentLocale = Locale.forLanguageTag(appLocales.get(0));
		}
		SharedPreferences preferences = getSharedPreferences("app", MODE_PRIVATE);
		String locale = preferences.getString("App.User.Locale", null);
		if (null != currentLocale) {
			// The write and the edition reselect happen only when the stored language differs, so
			// an unchanged language causes no database work.
			if (!Objects.equals(locale, currentLocale.getLanguage())) {
				preferences
						.edit()
						.putString("App.User.Locale", currentLocale.getLanguage())
						.apply();

				// This runs after the preference write, so getCurrentLocale already returns the
				// new language when the edition's storage is reselected.
				Edition edition = DataProviders.from(this).get(EditionDataProvider.class).getEdition();
				if (edition != null)
					DatabaseStorage.select(edition, getCurrentLocale());
			}
		}
		else {
			// With no supported locale the key is removed, so getCurrentLocale falls back to the
			// device default language.
			preferences
					.edit()
					.remove("App.User.Locale")
					.apply();
		}
	}

	private String getISO639code(Locale locale) {
		String localeLanguageCode = locale.getLanguage().toLowerCase();
		// Java Locale can report the legacy code "iw" for Hebrew, so it is mapped to "he" before
		// comparing with the supported list.
		if(localeLanguageCode.equals("iw"))
			localeLanguageCode = "he";
		return localeLanguageCode;
	}
	public String getCurrentLocale() {
		SharedPreferences preferences = getSharedPreferences("app", MODE_PRIVATE);
		return preferences.getString("App.User.Locale", Locale.getDefault().getLanguage());
	}

	public static CoreApp from(Context context)
	{
		// Throws ClassCastException if the application object is not a CoreApp.
		return (CoreApp) context.getApplicationContext();
	}

	public AppNotificationManager getNotificationManager()
	{
		return mAppNotificationManager;
	}

	private void initializeTranslationOverAir(Context context){
		TranslationsOverAirService.init(context);
	}

	/**
	 * Builds the SNS manager from the identifiers the subclass supplies, fixed to the EU_WEST_1
	 * region. It registers this class as the message listener and then starts the subscription
	 * work in the background.
	 */
	public void initPNS(){
		// init and add listener
		mAmazonSnsManager = new AmazonSnsManager.Builder()
				.withContext(this)
				.forAppId(getSnsApp())
				.forIdentityPoolId(getSnsIdentityPoolID())
				.forSenderId(getSnsSenderId())
				.forRegion(Regions.EU_WEST_1)
				.build();
		mAmazonSnsManager.addPnsMessageListener(this);
		MSPushes.registerAppMessagingService(new PnsMessagingService());
		registerPns();
	}

	protected void registerPns(){
		// Reading the edition and calling SNS happen off the calling thread; nothing waits for
		// this thread to finish.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Edition edition = DataProviders.from(CoreApp.this).get(EditionDataProvider.class).getEdition();

				boolean isTopicAlreadySelected = false;
				String verifyTopic = null;
				if (null != edition && null != edition.sns_topic_arn) {
					String origArn = edition.sns_topic_arn;
					verifyTopic = AppNotificationManager.alignTopicForHost(origArn);
				}

				List<AmazonSnsManager.Subscription> existingSubscriptions = mAmazonSnsManager.listSubscriptions();

				// Keeps the subscription that matches the edition topic and unsubscribes every
				// other one. When verifyTopic is null, every subscription with a non-null topic is
				// removed.
				for(AmazonSnsManager.Subscription subscription: existingSubscriptions) {
					if (!isTopicAlreadySelected) {
						isTopicAlreadySelected = TextUtils.equals(subscription.getTopicArn(), verifyTopic);
					}

					if (!TextUtils.equals(subscription.getTopicArn(), verifyTopic)) {
						mAmazonSnsManager.unsubscribeSingle(subscription.getSubscriptionArn());
					}
				}

				// Subscribes only when the topic exists and no current subscription already
				// matched it, which avoids duplicates.
				if (!isTopicAlreadySelected && null != verifyTopic) {
					mAmazonSnsManager.subscribe(verifyTopic);
				}

				String platformEndpoint = mAmazonSnsManager.getPlatformEndpointArn();
				String pnsToken = null;
				// The map is passed on even when it is empty, which happens when no platform
				// endpoint exists yet.
				if (hasModule(Modules.CROWDCONNECTED)) {
					Map<String, String> data = new HashMap<>();
					if( null != platformEndpoint ) {
						data.put("snsEndpoint", platformEndpoint);
					}
					IModule module = getModuleFeature(Modules.CROWDCONNECTED, IModule.class);
					if (module != null) {
						module.handleData(CoreApp.this, "snsEndpoint", data);
					}
				}

				Analytics.getAnalyticsEnvironment().setPushToken(mAmazonSnsManager.getToken(getApplicationContext()));
				// PNS token is the ID of the endpoint of your PNS service. It's the last word in the platformendpointARN
				if (platformEndpoint != null) {
					// The token is the last part after the final slash. For example, an endpoint
					// ending in "/app/abc123" gives "abc123". It is only logged here.
					String[] splitted = platformEndpoint.split("/");
					if (splitted.length > 0) {
						pnsToken = splitted[splitted.length - 1];
						Log.d("CoreApp", "PNS token: " + pnsToken);
					}
				}
			}
		}).start();
	}
	
	public String[] getIdentityProviders()
	{
		return new String[0];
	}

	public String[] getDataConnectors()
	{
		return new String[0];
	}

	/**
	 * Get an Amazon SNS manager
	 */
	public IAmazonSnsManager getAmazonSnsManager() {
		return mAmazonSnsManager;
	}

	@Override
	public void onTokenChanged(String s) {

	}

	@Override
	public void onMessageReceived( PnsMessage pnsMessage )
	{
		try
		{
			// A push message first triggers an artist sync, and only then is the notification
			// built.
			DataProviders.from(this).get(ArtistDataProvider.class).sync();
			Map<String,String> messageData = pnsMessage.getMap();
			// The id falls back to the text "(null)" when the message has no "id" entry.
			String id = "(null)";
			String category = messageData.get("id");
			String contentJsonString = null;
			if (category != null) {
				id = category;
			}
			String title = messageData.get("title");
			String bodyMessage = messageData.get("body");
			// The body is taken from "body", then "message", then "default", whichever is first
			// non-empty.
			if( TextUtils.isEmpty(bodyMessage) )
				bodyMessage = messageData.get("message");
			if( TextUtils.isEmpty(bodyMessage) )
				bodyMessage = messageData.get("default");
			ItemLink link = null;
			String urlString = messageData.get("link");
			// A "link" entry is parsed as an ItemLink and also passed on as the content JSON;
			// without it, "context" is used as the content JSON.
			if (urlString != null) {
				link = Api.getGson().fromJson(urlString, ItemLink.class);
				contentJsonString = urlString;
			}
			else {
				contentJsonString = messageData.get("context");
			}

			String attachementBigPicture = messageData.get("attachment");
			String source = messageData.get("source");
			mAppNotificationManager.showPushNotification(id, title, bodyMessage, contentJsonString, link, attachementBigPicture, source);

		}
		catch(Exception e)
		{
			// Any failure, including a bad link JSON, is logged and swallowed, so no notification
			// is shown for that message.
			ServiceProvider.get(LoggingService.class).log(this, e);
		}
	}

	public View getWidget(Context context, String module, String data, ViewGroup parent, Bundle bundle)
	{
		// WidgetFactory has no leading "I", so this loads the class named module +
		// ".WidgetFactory"; it returns null when the module has none.
		WidgetFactory factory = getModuleFeature(module, WidgetFactory.class);
		if (factory != null)
			return factory.build(context, data, parent, bundle);
		return null;
	}

	public void initWidgets(Context context)
	{
		// Goes only over ENABLED_MODULES, so it depends on Modules.initialize having run first, as
		// it does in onCreate.
		for (String enabledModule : Modules.ENABLED_MODULES) {
            WidgetFactory factory = getModuleFeature(enabledModule, WidgetFactory.class);
			if (factory != null) {
				factory.init(context);

			}
		}
	}

	private HashMap<String,Object> mModuleFeatures;

	/**
	 * Loads a feature by class name: the module plus the simple name with a leading "I" dropped,
	 * e.g. IModule in "com.briterio.crowdconnected" loads "com.briterio.crowdconnected.Module".
	 * Any name starting with "I" loses that letter.
	 */
	public synchronized <T> T getModuleFeature(String module, Class<T> feature)
	{
		final String featureName = feature.getSimpleName();
		final String featureClassName = featureName.startsWith("I") ? featureName.substring(1) : featureName;
		final String featureQualifiedName = module + "." + featureClassName;

		Class cls;
		// Cached instances are returned directly, so each module feature is created once and then
		// shared.
		if( mModuleFeatures.containsKey(featureQualifiedName)) {
			try {
				return (T)mModuleFeatures.get(featureQualifiedName);
			} catch( ClassCastException e ){
				mModuleFeatures.remove(featureQualifiedName);
			}
		}
		// The class needs a public no-argument constructor. Failed lookups are not cached, so a
		// missing feature is looked up again on every call.
		try
		{
			cls = Class.forName(featureQualifiedName);
			mModuleFeatures.put(featureQualifiedName, cls.newInstance());
		}
		catch(ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException e)
		{
			return null;
		}

		return (T)mModuleFeatures.get(featureQualifiedName);
	}

	public String getUrlScheme()
	{
		return getString(R.string.urlScheme);
	}

	public UriBuilder getUriBuilder()
	{
		return new UriBuilder(getUrlScheme().replace("://", ""));
	}

	/**
	 * Open a uri.
	 */
	public boolean open(Context context, Uri uri)
	{
		return open(context, uri, null);
	}

	public Intent getIntent(Context context, Uri uri)
	{
		return getIntent(context, uri, null);
	}

	public void announceMenuitemChange(String data)
	{
		mCurrentModule = data;
		// The field is set before the broadcast, so receivers can read the new value through
		// getCurrentMenuitem.
		broadcastMenuUpdate();
	}

	@SuppressWarnings("WeakerAccess")
	public void broadcastMenuUpdate()
	{
		LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(this);
		Intent i = new Intent(ACTION);
		// The intent carries no data; receivers that matched INTENT_FILTER through subscribe must
		// call getCurrentMenuitem.
		bcm.sendBroadcast(i);
	}

	public String getCurrentMenuitem()
	{
		return mCurrentModule;
	}

	public void subscribe(BroadcastReceiver receiver)
	{
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, INTENT_FILTER);
	}

	public void unsubscribe(BroadcastReceiver receiver)
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so secondary dex files are loaded before onCreate runs.
		MultiDex.install(this);
	}
}
