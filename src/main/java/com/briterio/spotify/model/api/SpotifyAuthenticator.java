/*
 * Runs Spotify sign-in with the authorization-code flow and keeps the resulting tokens. startLogin
 * does one of three things: it reports success from a stored valid token, refreshes through the
 * token-exchange service, or opens the Spotify login activity. The host activity must forward its
 * results to onActivityResult, which hands the returned code to offerCode for exchange. Token
 * state lives in mAuthResponse and is mirrored to the "SpotifyAuth" shared preferences by
 * saveResponse, loadResponse and clearResponse, so a new instance picks up the last session.
 * Exchange and refresh both run as asynchronous Retrofit callbacks that report through
 * AuthenticationListener.
 */
package com.briterio.spotify.model.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.briterio.base.CoreApp;
import com.briterio.base.IModule;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.musicplayer.player.service.MusicPlayerCommands;
import com.briterio.spotify.R;
import com.jakewharton.retrofit.Ok3Client;
import com.spotify.sdk.android.auth.AuthorizationClient;
import com.spotify.sdk.android.auth.AuthorizationRequest;
import com.spotify.sdk.android.auth.AuthorizationResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpotifyAuthenticator
{
	/**
	 * Passed to openLoginActivity and matched in onActivityResult to pick out this class's login
	 * result from other activity results.
	 */
	private static final int REQUEST_CODE = 57071;

	public static SpotifyAuthenticator from(Context context, String application, String spotifyClientId, String spotifyRedirectUri)
	{
		return new SpotifyAuthenticator(context, application, spotifyClientId, spotifyRedirectUri);
	}

	/**
	 * Receives the outcome of a code exchange, a refresh or a login attempt.
	 */
	public interface AuthenticationListener
	{
		void onAuthenticated();

		void onError();
	}

	private IAuthService mIAuthService;
	private Context mContext;
	private String mApplication;
	private String mClientId;
	private String mRedirectUri;

	/**
	 * Current token set, or null when none is stored; read by every accessor and replaced on each
	 * successful exchange or refresh.
	 */
	private AuthResponse mAuthResponse;
	/**
	 * Kept from the last startLogin call so that onActivityResult, which runs later, can report
	 * the login activity's result.
	 */
	private AuthenticationListener mLoginAuthenticationListener;

	private SpotifyAuthenticator(Context context, String application, String clientId, String redirectUri)
	{
		mContext = context;
		mApplication = application;
		mClientId = clientId;
		mRedirectUri = redirectUri;

		// Restores saved tokens during construction so isAuthenticated and canRefresh answer
		// correctly from the first call.
		buildRestAdapter();
		loadResponse();
	}

	private void buildRestAdapter()
	{
		final OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// Lets the app add its own interceptors before the client is built.
		final OkHttpClient.Builder okHttpClient = CoreApp.from(mContext).addInterceptors(builder);

		// The token-exchange host is a setting; the built-in host stays the default when it is empty
		String endpoint = mContext.getString(R.string.spotifyTokenExchangeUrl);

		// Request and response bodies carry tokens, so they are not logged
		RestAdapter retrofit = new RestAdapter.Builder()
				.setClient(new Ok3Client(okHttpClient.build()))
				.setEndpoint(TextUtils.isEmpty(endpoint) ? "https://token-exchange.example/" : endpoint)
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setLog(new RestAdapter.Log()
				{
					@Override
					public void log(String s)
					{
						Log.d("RF", s);
					}
				})
				.build();

		// The auth and refresh calls below use this service with asynchronous callbacks.
		mIAuthService = retrofit.create(IAuthService.class);
	}

	private void loadResponse()
	{
		SharedPreferences preferences = mContext.getSharedPreferences("SpotifyAuth", Context.MODE_PRIVATE);

		mAuthResponse = new AuthResponse();

		mAuthResponse.access_token = preferences.getString("access_token", null);
		mAuthResponse.expires_in= preferences.getLong("expires_in", 0);
		mAuthResponse.token_type = preferences.getString("token_type", null);
		mAuthResponse.refresh_token = preferences.getString("refresh_token", null);
		mAuthResponse.expires_at = preferences.getLong("expires_at", 0);

		// A stored entry with neither token counts as no session, so canRefresh and
		// isAuthenticated return false instead of working on an empty object.
		if (TextUtils.isEmpty(mAuthResponse.access_token) && TextUtils.isEmpty(mAuthResponse.refresh_token))
		{
			mAuthResponse = null;
		}
	}

	/**
	 * Updates the in-memory tokens at once, while apply writes the preferences in the background.
	 */
	private void saveResponse(AuthResponse response)
	{
		mAuthResponse = response;
		mContext.getSharedPreferences("SpotifyAuth", Context.MODE_PRIVATE).edit()
				.putString("access_token", response.access_token)
				.putLong("expires_in", response.expires_in)
				.putString("token_type", response.token_type)
				.putString("refresh_token", response.refresh_token)
				.putLong("expires_at", response.expires_at)
				.apply();
	}

	private void clearResponse()
	{
		mAuthResponse = null;
		mContext.getSharedPreferences("SpotifyAuth", Context.MODE_PRIVATE)
				.edit()
				.clear()
				.apply();
	}

	private void offerCode(String code, final AuthenticationListener listener)
	{
		mIAuthService.auth(mApplication, code, new Callback<AuthResponse>()
		{
			@Override
			public void success(AuthResponse authResponse, Response response)
			{
				// Turns the lifetime in seconds into an absolute time in milliseconds; for
				// example, expires_in 3600 gives now plus 3,600,000 ms.
				authResponse.expires_at = System.currentTimeMillis() + authResponse.expires_in * 1000;
				saveResponse(authResponse);

				// When isBeatswitchApp is true, the new tokens and expiry are also passed to
				// another module through handleData under the key "beatswitchsendaccesstoken".
				if (CoreApp.from(mContext).isBeatswitchApp())
				{
					Map<String, Object> event = new HashMap<>();
					event.put("platform", "spotify");
					event.put("accessToken", authResponse.access_token);
					event.put("expiresAt", authResponse.expires_at);
					event.put("refreshToken", authResponse.refresh_token);
					CoreApp.from(mContext).getModuleFeature("com.briterio.facebookconnect", IModule.class).handleData(mContext, "beatswitchsendaccesstoken", event);
				}

				listener.onAuthenticated();
			}

			@Override
			public void failure(RetrofitError error)
			{
				listener.onError();
			}
		});
	}

	//region Login

	private void doLogin(Activity activity)
	{
		// Asks for an authorization code rather than a token, so the code must later be exchanged
		// by offerCode.
		AuthorizationRequest.Builder builder =
				new AuthorizationRequest.Builder(mClientId, AuthorizationResponse.Type.CODE, mRedirectUri);

		// The isBeatswitchApp variant requests four more scopes (library, birthdate, email, top
		// tracks) on top of the four shared ones.
		if (CoreApp.from(activity).isBeatswitchApp())
		{
			builder.setScopes(new String[]{"user-read-private", "streaming", "playlist-modify-public", "user-follow-read", "user-library-read", "user-read-birthdate", "user-read-email", "user-top-read"});
		}
		else
		{
			builder.setScopes(new String[]{"user-read-private", "streaming", "playlist-modify-public", "user-follow-read"});
		}
		// Shows the consent dialog on every login, even if the user has approved before.
		builder.setShowDialog(true);

		AuthorizationRequest request = builder.build();

		AuthorizationClient.openLoginActivity(activity, REQUEST_CODE, request);
	}

	/**
	 * True only when there is neither a valid token nor a refresh token.
	 */
	public boolean shouldLogin()
	{
		if (isAuthenticated())
		{
			return false;
		}
		else if (canRefresh())
		{
			return false;
		}
		return true;
	}

	/**
	 * A valid token reports success at once, and a missing refresh token opens the login activity.
	 * Otherwise the session is refreshed, with the login activity as the fallback if the refresh
	 * fails. Results of the login activity arrive through onActivityResult.
	 */
	public void startLogin(final Activity activity, AuthenticationListener listener)
	{
		mLoginAuthenticationListener = listener;
		if (isAuthenticated())
		{
			listener.onAuthenticated();
		}
		else if (shouldLogin())
		{
			doLogin(activity);
		}
		else
		{
			refreshSession(new AuthenticationListener()
			{
				@Override
				public void onAuthenticated()
				{
					UserPreferences.setSpotifyLoggedIn(mContext,true);
					mLoginAuthenticationListener.onAuthenticated();
				}

				@Override
				public void onError()
				{
					UserPreferences.setSpotifyLoggedIn(mContext,false);
					doLogin(activity);
				}
			});
		}
	}

	/**
	 * Returns true only when it has passed a code to offerCode. An error or cancelled response
	 * notifies the listener and returns false, and other request codes return false without doing
	 * anything.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == REQUEST_CODE)
		{
			AuthorizationResponse response = AuthorizationClient.getResponse(resultCode, intent);

			if (response.getType() == AuthorizationResponse.Type.CODE)
			{
				offerCode(response.getCode(), mLoginAuthenticationListener);
				return true;
			}
			else
			{
				if (mLoginAuthenticationListener != null)
				{
					mLoginAuthenticationListener.onError();
				}

			}
		}

		return false;
	}

	//endregion

	//region Accessors

	public boolean canRefresh()
	{
		return mAuthResponse != null && !TextUtils.isEmpty(mAuthResponse.refresh_token);
	}

	public void refreshSession(final AuthenticationListener listener)
	{
		// Same test as canRefresh; without a refresh token the listener gets onError at once.
		if (mAuthResponse != null && !TextUtils.isEmpty(mAuthResponse.refresh_token))
		{
			mIAuthService.refresh(mApplication, mAuthResponse.refresh_token, new Callback<AuthResponse>()
			{
				@Override
				public void success(AuthResponse authResponse, Response response)
				{
					authResponse.expires_at = System.currentTimeMillis() + authResponse.expires_in * 1000;
					// The refresh reply may leave out a refresh token, so the previous one is kept
					// for later refreshes.
					if (TextUtils.isEmpty(authResponse.refresh_token))
					{
						authResponse.refresh_token = mAuthResponse.refresh_token;
					}
					saveResponse(authResponse);
					listener.onAuthenticated();
					UserPreferences.setSpotifyLoggedIn(mContext, true);
				}

				@Override
				public void failure(RetrofitError error)
				{
					UserPreferences.setSpotifyLoggedIn(mContext, false);
					listener.onError();
				}
			});
		}
		else
		{
			UserPreferences.setSpotifyLoggedIn(mContext, false);
			listener.onError();
		}
	}

	/**
	 * Validity, including expiry, is decided by AuthResponse.isValid.
	 */
	public boolean isAuthenticated()
	{
		return mAuthResponse != null && mAuthResponse.isValid();
	}

	public String getAccessToken()
	{
		if (mAuthResponse == null)
		{
			return null;
		}
		return mAuthResponse.access_token;
	}

	/**
	 * Tells the player to log out and then wipes the stored tokens, so shouldLogin returns true
	 * afterwards.
	 */
	public void logout()
	{
		UserPreferences.setSpotifyLoggedIn(mContext, false);
		MusicPlayerCommands.logoutSpotify(mContext);
		clearResponse();
	}

	//endregion
}
