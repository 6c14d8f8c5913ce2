package com.briterio.spotify.model.api;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The token-exchange server: it holds the Spotify client secret, so the app trades the
 * authorization code (and later the refresh token) there rather than with Spotify directly.
 * app is the festival route identifier.
 */
public interface IAuthService
{
	@FormUrlEncoded
	@POST("/spotify/{app}/swap")
	void auth(@Path("app") String app, @Field("code") String code, Callback<AuthResponse> callback);

	@FormUrlEncoded
	@POST("/spotify/{app}/refresh")
	void refresh(@Path("app") String app, @Field("refresh_token") String refreshToken, Callback<AuthResponse> callback);
}
