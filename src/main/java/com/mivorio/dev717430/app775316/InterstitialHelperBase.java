/*
 * Base for interstitial ad helpers. showAd stores an action, and the subclass's
 * getPendingActionTiming decides when it runs: before the ad, right after showing, on close, or on
 * close or failure. Subclasses report events through onAdClosed and onAdFailed, which run the
 * action if it is due and reset AdLoader. Static fields let a broadcast receiver record a paused
 * audio item.
 */
package com.mivorio.dev717430.app775316;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	static AudioItem resumeAudio;
	static boolean audioResumable;
	static Context appContext;
	public static class AudioServiceReceiver extends BroadcastReceiver {
		/**
		 * For a matching broadcast with a Paused state, it stores the parcelled AudioItem only
		 * while audioResumable is set, then clears the flag so later pauses don't overwrite it.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String receivedAction = intent.getAction();
				if ("".equals(receivedAction)) {
					String playbackStateEnumName = intent.getStringExtra("");
					Player.PlaybackState playbackState = Player.PlaybackState.valueOf(playbackStateEnumName);
					switch (playbackState) {
						case Paused:
							if (audioResumable) {
								resumeAudio = (AudioItem) intent.getParcelableExtra("");
								audioResumable = false;
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}
	static AudioServiceReceiver audioReceiver;

	boolean enabled;
	private Runnable pendingAction;

	public InterstitialHelperBase() {
		enabled = true;
	}

	protected abstract int getPendingActionTiming();

	protected abstract boolean displayAd(Activity activity);

	/**
	 * Clearing the action after it runs keeps a later callback from running it a second time.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	/**
	 * Returns whether an ad is loaded; when none is, the action runs at once so the caller's flow
	 * continues.
	 */
	public final boolean showAd(Runnable action) {
		pendingAction = action;
		if (getPendingActionTiming() == PendingActionTiming.BEFORE_AD) {
			runPendingAction();
			AdLoader.reset();
		}
		boolean result = isLoaded();

		if (!result || getPendingActionTiming() == PendingActionTiming.AFTER_SHOW) {
			runPendingAction();
			AdLoader.reset();
		}

		return result;
	}

	protected void onAdShown() {
	}

	protected final void onAdClosed() {
		if (getPendingActionTiming() == PendingActionTiming.AFTER_CLOSE || getPendingActionTiming() == PendingActionTiming.AFTER_CLOSE_OR_FAILURE) {
			runPendingAction();
		}
		AdLoader.reset();
	}

	protected final void onAdFailed() {
		if (getPendingActionTiming() == PendingActionTiming.AFTER_CLOSE_OR_FAILURE) {
			runPendingAction();
		}
		AdLoader.reset();
	}

	protected abstract boolean canShow();

	protected abstract boolean isLoaded();

	protected abstract void loadAd();
}
