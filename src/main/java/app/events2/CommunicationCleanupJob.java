/*
 * A scheduled job whose s() walks every key from store.d() with the handle from store.f(). It
 * calls store.c(tx, key) for each communication whose delivery date is zero or for which a.a
 * returns true.
 */
package app.events2;

import com.gimbal.android.util.b;
import com.gimbal.android.util.d_2;
import com.gimbal.internal.communication.InternalCommunication;
import com.gimbal.internal.communication.a;
import com.gimbal.internal.persistance.q;

import java.io.IOException;

import json.mapping.EventSerializer;

public final class CommunicationCleanupJob extends com.gimbal.android.jobs.c_2 {

	private final a communicationStore;

	public CommunicationCleanupJob(b scheduler, d_2 clock, a communicationStore) {
		super(scheduler, clock, "CommunicationCleanupJob");
		this.communicationStore = communicationStore;
	}

	@Override
	public final void s() throws Exception {
		a store = this.communicationStore;
		try {
			q.b tx = store.f();
			try {
				for (String key : store.d()) {
					// Each stored value is cast to InternalCommunication. A ClassCastException is
					// not caught below, so it leaves the method after the finally block runs.
					InternalCommunication communication = (InternalCommunication) store.c(key);
					// Remove undelivered communications and those the store reports as removable
					if ((communication.getDeliveryDate() == 0L) || (a.a(communication))) {
						store.c(tx, key);
						if (a.i.b()) {
							EventSerializer.serialize(communication, 0);
						}
					}
				}
			} finally {
				// Runs in finally, so it is reached whether the loop ends normally or throws.
				tx.a();
			}
			return;
		} catch (IOException localIOException) {
			// the error is swallowed
			(new Object[1])[0] = localIOException.getMessage();
			return;
		}
	}
}
