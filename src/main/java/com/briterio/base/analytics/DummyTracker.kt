/*
 * A no-op tracker that reports itself as loaded, drops every event and returns itself, standing in
 * for services that are switched off.
 */
package com.briterio.base.analytics

import co.selrania.android.analytics.CoreTracker
import co.selrania.android.analytics.Tracker

class DummyTracker : CoreTracker() {

  override fun load() {}
  override fun isLoaded(): Boolean = true
  override fun track(eventName: String, params: Map<String, String>?) {}
  override fun setHashedUserId(hashedUserId: String?): Tracker = this
}
