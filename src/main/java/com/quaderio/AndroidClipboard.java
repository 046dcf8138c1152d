/*
 * Implements ClipboardService by posting the clipboard write to the Handler created at
 * construction, then running the callback on the main thread.
 */
package com.quaderio;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Handler;

import com.quaderio.concurrency.ThreadUtils;

public class AndroidClipboard implements ClipboardService {
	private final Activity activity;
	private Handler handler;

	public AndroidClipboard(Activity activity) {
		this.activity = activity;
		handler = new Handler();
	}

	@Override
	public void copyText(final String text, final Task callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				((ClipboardManager) activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(text, text));
				ThreadUtils.runOnMainThread(() -> Task.Util.run(callback));
			}
		});
	}
}
