/*
 * Groups a q and a c_2 into one object, so both can be passed around together through public,
 * mutable fields.
 */
package app.location.place;

import org.slf4j.LoggerFactory;

import com.gimbal.internal.push.c_2;
import com.gimbal.internal.util.q;

public class ServiceBundle
{
	static
	{
		LoggerFactory.getLogger(ServiceBundle.class.getName());
	}

	public q scheduler;
	public c_2 pushService;

	public ServiceBundle(final q scheduler, final c_2 pushService)
	{
		super();

		this.scheduler = scheduler;
		this.pushService = pushService;
	}
}
