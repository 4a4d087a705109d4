/*
 * Turns media-center playback commands into Android media key codes. Each override logs the
 * command, passes the matching KeyEvent code to the IInputCallback given at construction, and
 * returns false.
 */
package com.briledex;

import android.util.Log;
import android.view.KeyEvent;

import com.ecarx.sdk.mediacenter.MusicClient;
import com.briledex.callBack.IInputCallback;

public final class MusicKeyClient extends MusicClient
{
	/**
	 * The log tag shared by every handler below.
	 */
	public final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
	public IInputCallback inputCallback;
	
	public MusicKeyClient(IInputCallback callback)
	{
		inputCallback = callback;
	}
	
	//下一曲
	@Override
	public boolean onNext()
	{
		Log.d(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
		// With a null callback the command is only logged.
		if(inputCallback != null)
			inputCallback.onKey(KeyEvent.KEYCODE_MEDIA_NEXT);
		// Returns false whether or not a callback received the key.
		return false;
	}

	//上一曲
	@Override
	public boolean onPrevious()
	{
		Log.d(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
		if(inputCallback != null)
			inputCallback.onKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		return false;
	}

	//快退
	@Override
	public boolean onRewind()
	{
		Log.d(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
		if(inputCallback != null)
			inputCallback.onKey(KeyEvent.KEYCODE_MEDIA_REWIND);
		return false;
	}

	//快进
	@Override
	public boolean onForward()
	{
		Log.d(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
		if(inputCallback != null)
			inputCallback.onKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
		return false;
	}

	/**
	 * Play and pause send separate codes, MEDIA_PLAY and MEDIA_PAUSE, not a single toggle.
	 */
	@Override
	public boolean onPlay()
	{
		Log.d(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
		if(inputCallback != null)
			inputCallback.onKey(KeyEvent.KEYCODE_MEDIA_PLAY);
		return false;
	}

	@Override
	public boolean onPause()
	{
		Log.d(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
		if(inputCallback != null)
			inputCallback.onKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
		return false;
	}
}
