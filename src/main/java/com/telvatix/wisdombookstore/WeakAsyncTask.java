/*
 * Runs an AsyncTask that holds its target only through a weak reference, so the task does not keep
 * the target alive. Each lifecycle hook reads the reference and forwards to an overload taking the
 * target only while it is still reachable. Subclasses must implement the background overload and
 * may override the others.
 */
package com.telvatix.wisdombookstore;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends
		AsyncTask<Params, Progress, Result> {
	protected WeakReference<WeakTarget> mTarget;

	public WeakAsyncTask(WeakTarget target) {
		mTarget = new WeakReference<WeakTarget>(target);
	}

	@Override
	protected final void onPreExecute() {
		WeakTarget target = mTarget.get();

		if (target != null) {
			this.onPreExecute(target);
		}
	}

	@Override
	protected final Result doInBackground(Params... params) {
		WeakTarget target = mTarget.get();

		// If the target has been collected, the work is skipped and null becomes the result. A
		// cleared weak reference stays cleared, so onPostExecute then also skips its forward.
		if (target != null) {
			return this.doInBackground(target, params);
		} else {
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Result result) {
		WeakTarget target = mTarget.get();

		if (target != null) {
			this.onPostExecute(target, result);
		}
	}

	protected void onPreExecute(WeakTarget target) {
	}

	protected abstract Result doInBackground(WeakTarget target,
			Params... params);

	protected void onPostExecute(WeakTarget target, Result result) {
	}
}
