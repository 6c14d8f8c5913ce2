package com.briterio.spotify.model.api;

/**
 * Tokens from the token-exchange server. expires_in is in seconds as the server sends it;
 * expires_at is wall-clock milliseconds, set by SpotifyAuthenticator on receipt.
 */
public class AuthResponse
{
	public String access_token;
	public String token_type;
	public String refresh_token;
	public long expires_in;
	public long expires_at;

	/**
	 * True while there is an access token that has not expired yet.
	 */
	public boolean isValid()
	{
		return access_token != null && access_token.length() > 0 && expires_at > System.currentTimeMillis();
	}
}
