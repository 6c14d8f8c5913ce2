/*
 * Persistent, serializable model of one playable track, tied to a playlist and to a streaming
 * service named by one of the three constants. The track URI is both the primary key and the
 * entity id. Equality and hashing compare a fixed subset of fields. fromStreamMetadata builds a
 * stream-type track whose preview is empty, so isComplete reports false for it.
 */
package com.briterio.base.model.model;

import android.text.TextUtils;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;

import com.briterio.playlist.model.repository.MusicTrackRepository;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

@Entity(repositoryClass = MusicTrackRepository.class)
public class MusicTrack implements Serializable, BaseEntity {

	public static final String STREAMING_SERVICE_SPOTIFY = "spotify";
	public static final String STREAMING_SERVICE_DEEZER = "deezer";
	public static final String STREAMING_SERVICE_STREAM = "stream";

	private static final long serialVersionUID = 1L;
	
	/**
	 * Serves as the primary key and is what getId returns, so two tracks with the same URI share
	 * one entity id.
	 */
	@Column
	@PrimaryKey
	public String track_uri;
	@Column
	@SerializedName("preview_url")
	public String preview;
	@Column
	@SerializedName("playlist_id")
	public String playlistId;
    @Column
    public String streaming_service;
	@Column
	public String title;
	@Column
	public String artist_spotify_id;
	@Column
	public String artist_deezer_id;
	@Column
	public String artist_name;
	@Column
	public int duration;
	@Column
	public String image_url;
	@Column
	public String backgroundImage;
	@Column
	public String playerIcoImage;
	public boolean published = true;

	/**
	 * True only when both the preview and the track URI are non-null and non-empty.
	 */
	public boolean isComplete() {
		return !TextUtils.isEmpty(preview) && !TextUtils.isEmpty(track_uri);
	}
	
	/**
	 * Compares URI, service, title, artist name, playlist and both images with null-safe
	 * Objects.equals. Preview, duration, image_url, the artist ids and published are ignored, so
	 * tracks that differ only there are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o==null)
			return false;
		
		if(o instanceof MusicTrack) {
			MusicTrack track = (MusicTrack)o;
			return Objects.equals(track.track_uri, track_uri) &&
					Objects.equals(track.streaming_service, streaming_service) &&
					Objects.equals(track.title, title) &&
					Objects.equals(track.artist_name, artist_name) &&
					Objects.equals(track.playlistId, playlistId) &&
					Objects.equals(track.backgroundImage, backgroundImage) &&
					Objects.equals(track.playerIcoImage, playerIcoImage);
		}
		
		return false;
	}
	
	/**
	 * Hashes exactly the fields equals compares, so equal tracks always get equal hash codes.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(track_uri, streaming_service, title, artist_name, playlistId,
				backgroundImage, playerIcoImage);
	}
	
	@Override
	public String getId() {
		return track_uri;
	}
	
	@Override
	public String toString() {
		return streaming_service + " -> " + track_uri + ": " + artist_name + " - " + title;
	}

	public static MusicTrack fromStreamMetadata(String playlistId, String streamURL, String songName,
												String artistName, String backgroundImage,
												String playerIcoImage) {
		final String EMPTY_STRING = "";

		MusicTrack musicTrack = new MusicTrack();
		musicTrack.streaming_service = STREAMING_SERVICE_STREAM;
		musicTrack.track_uri = streamURL;
		musicTrack.preview = EMPTY_STRING;
		musicTrack.backgroundImage = backgroundImage;
		musicTrack.playerIcoImage = playerIcoImage;
		musicTrack.playlistId =  playlistId;

		// A null song or artist name becomes an empty string, so title and artist_name are never
		// null on the returned track; the other inputs are stored as given.
		if (songName != null) {
			musicTrack.title = songName;
		} else {
			musicTrack.title = EMPTY_STRING;
		}

		if (artistName != null){
			musicTrack.artist_name = artistName;
		} else {
			musicTrack.artist_name = EMPTY_STRING;
		}

		return musicTrack;
	}
}
