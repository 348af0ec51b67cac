package com.elredor.core.util;

/**
 * An activity that hands its lifecycle events to ActivityListeners.
 */
public interface ActivityNotifier {

	/**
	 * Service.init adds itself here, and Service.end removes it.
	 */
	public void addActivityListener(ActivityListener listener);

	public void removeActivityListener(ActivityListener listener);

	public void removeAllActivityListeners();
}
