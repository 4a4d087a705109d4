/*
 * Describes current playback to the media center. Artist, title and status are fields set by the
 * app and returned by the getters. App name, package, artwork URIs and the launch component come
 * from decoded strings, and the source type is a fixed 6. The stored Context is used only to build
 * the launch PendingIntent.
 */
package com.briledex;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ecarx.sdk.mediacenter.MusicPlaybackInfo;

public class PlaybackInfo extends MusicPlaybackInfo
{
	public Context context;

	/**
	 * Artist and title start as empty strings and status as 0 until a setter runs; the setters
	 * store whatever they get, including null.
	 */
	public String artist = "";
	public String title = "";
	public int playbackStatus = 0;
	
	public PlaybackInfo(Context context)
	{
		this.context = context;
	}

	public void setArtist(String artist)
	{
		this.artist = artist;
	}

	public void setTitle(String title)
	{
		this.title = title;   
	}
	
	@Override
	public String getAppName()
	{
		return StringDecoder.decode(new byte[]{}, new byte[]{});
	}

	@Override
	public String getArtist()
	{
		return artist;
	}

	@Override
	public Uri getArtwork()
	{
		// Each artwork getter parses a new Uri on every call.
		return Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	@Override
	public int getPlaybackStatus()
	{
		return playbackStatus;
	}

	@Override
	public String getTitle()
	{
		return title;
	}
	
	@Override
	public PendingIntent getLaunchIntent()
	{
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}, new byte[]{}), 
				StringDecoder.decode(new byte[]{}, new byte[]{})));
        
        // The fixed request code 998 with FLAG_UPDATE_CURRENT means repeated calls keep one
        // pending intent and update its extras from the new intent.
        return PendingIntent.getActivity(context, 998, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public Uri getNextArtwork()
	{
		return Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	@Override
	public String getPackageName()
	{
		return StringDecoder.decode(new byte[]{}, new byte[]{});
	}

	@Override
	public Uri getPreviousArtwork()
	{
		return Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	@Override
	public int getSourceType()
	{
		return 6;
	}
	
	public void setPlaybackStatus(int playbackStatus)
	{
		this.playbackStatus = playbackStatus;
	}
}
