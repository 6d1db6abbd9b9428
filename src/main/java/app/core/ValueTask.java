/*
 * Runnable that passes the value last given to setValue into process when run. If setValue was
 * never called, it passes null.
 */
package app.core;

public abstract class ValueTask<T> implements Runnable {
	
	private T value;
	
	public final void setValue(T value_) {
		this.value = value_;
	}
	
	@Override
	public final void run() {
		process(value);
	}
		
	protected abstract void process(T value_);

}
