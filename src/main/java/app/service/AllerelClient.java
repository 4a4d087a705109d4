package app.service;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.view.View;

import com.allerel.ceb.app.AllerelApplication;
import com.allerel.ceb.ui.AllerelActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.locale.DisplayUtils;
import app.prefs.PreferencesHelper;

import app.log.Logger;

import pool.PoolEntry;

import listener.ViewListener;

import java.util.Locale;

/**
 * Combines three uses on one untyped storage field. The no-argument constructor stores the
 * application, which the activity-launch methods use. The size-based and array constructors store
 * an array, which pop and push use as a LIFO pool. The BottomSheetBehavior constructor stores a
 * behavior, which onViewStateChanged drives. Each method casts storage to the type it needs, so
 * calling a method that belongs to a different constructor throws ClassCastException.
 */
public class AllerelClient implements ViewListener {
	
	public static AllerelClient instance;
	
	/**
	 * The instance is created on the first call and reads AllerelApplication.instance, so that
	 * instance must be set beforehand.
	 */
	public static AllerelClient getInstance() {
		if (instance == null) {
			instance = new AllerelClient();
		}
		return instance;
	}

	public static String getSystemLanguage() {
		Locale locale;
		// LocaleList exists from Android N onward; older releases fall back to the single default
		// locale.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = DisplayUtils.getFirstLocale(LocaleList.getDefault());
		}
		else {
			locale = Locale.getDefault();
		}
        // Returns only the language code, with no region, such as "en" for an English locale.
        return locale.getLanguage();
    }

	public AllerelClient() {
		pooledCount = 1;
		storage = AllerelApplication.instance;
	}

	public int pooledCount;
	public final Object storage;
	// offered module bits from allerel.prop, set in AllerelActivity.onResume
	public int validModule;
	public static void savePreviousConnectType(int mode) {
		// The mode is logged and then persisted under the preferences key "previous_connect_type".
		Logger.d("savePreviousConnectType: mode = ", mode, "Allerel: AllerelClient");
		PreferencesHelper.INSTANCE.putValue("previous_connect_type", mode);
	}
	public void startConnectHomeFragment() {
		
        Log.d("Allerel: AllerelClient", "startConnectHomeFragment()");
		
		// This method works only on an instance built by the no-argument constructor, where
		// storage is the application.
		AllerelApplication service = (AllerelApplication) storage;
		
		Intent intent = new Intent(service, AllerelActivity.class);
		// The extras tell AllerelActivity which fragment to show (tag 1) and how it was opened.
		intent.putExtra("FragmentTypeTag", 1);
		intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
	    // setComponent replaces the class given to the constructor, so the explicit package and
	    // class name decide which activity opens.
	    intent.setComponent(new ComponentName("com.flyme.auto.localmusic.bluetooth", "com.allerel.ceb.ui.AllerelActivity"));
	    // NEW_TASK is required when starting an activity from a non-activity context.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    service.startActivity(intent);
    }
	public void startH264MediaFragment() {
        Log.d("Allerel: AllerelClient", "startH264MediaFragment()");
		
		AllerelApplication service = (AllerelApplication) storage;
		
		Intent intent = new Intent(service, AllerelActivity.class);
        // Identical launch to startConnectHomeFragment apart from fragment tag 264.
        intent.putExtra("FragmentTypeTag", 264);
		intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
	    intent.setComponent(new ComponentName("com.flyme.auto.localmusic.bluetooth", "com.allerel.ceb.ui.AllerelActivity"));
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    service.startActivity(intent);
    }
	public void startHome() {
        Log.d("Allerel: AllerelClient", "startHome()");
		
		AllerelApplication service = (AllerelApplication) storage;
		
        // The implicit MAIN and HOME intent brings up the device's home screen.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
		service.startActivity(intent);
	}

	@Override
	public boolean onViewStateChanged(View view) {
		((BottomSheetBehavior)storage).setState(pooledCount);
		return true;
    }

	public Object pop() {
        // The pool is last-in, first-out; an empty pool returns null instead of throwing.
        if (pooledCount > 0) {
			int newIndex = pooledCount - 1;
			Object[] arr = (Object[])this.storage;
			Object result = arr[newIndex];
			// Nulling the slot keeps the pool from holding a reference to the object it handed
			// out.
			arr[newIndex] = null;
			pooledCount--;
			return result;
		}
		return null;
	}
	
	public boolean push(Object instance) {
		// Duplicates are checked by reference identity across the occupied slots only.
		for (int i = 0; i < pooledCount; i++) {
            if (((Object[])storage)[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        // A full pool rejects the object by returning false. For example, with a maximum of 2 and
        // two objects already pooled, a third push returns false.
        if (pooledCount < ((Object[])storage).length) {
            ((Object[])storage)[pooledCount] = instance;
            pooledCount++;
            return true;
        }
        return false;
	}

	
	/**
	 * The pool starts empty because pooledCount keeps its default of 0.
	 */
	public AllerelClient(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        } else {
            this.storage = new Object[maxPoolSize];
        }
	}
	
	/**
	 * The array and count are stored as given; pooledCount must not exceed storage.length, or pop
	 * indexes past the array.
	 */
	public AllerelClient(int pooledCount, PoolEntry[] storage) {
		this.pooledCount = pooledCount;
		this.storage = storage;
	}
	
	public AllerelClient(BottomSheetBehavior child, int pooledCount) {
		this.storage = child;
		this.pooledCount = pooledCount;
	}
}
