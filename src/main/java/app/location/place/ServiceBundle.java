package app.location.place;

import app.core.logging.Loggers;

import com.gimbal.internal.push.c_2;
import com.gimbal.internal.util.q;

/**
 * Groups the scheduler and push service passed to place components.
 */
public class ServiceBundle
{
	static
	{
		Loggers.forName(ServiceBundle.class.getName());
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
