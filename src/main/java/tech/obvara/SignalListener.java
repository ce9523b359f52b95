/*
 * Base for Signal callbacks; host groups listeners for Signal.removeAll(host).
 */
package tech.obvara;

public abstract class SignalListener<SignalType>
{
	public Object host;
	
	public SignalListener() {
		
	}
	
	public SignalListener(Object host) {
		this.host = host;
	}
	
	public abstract void onSignal(SignalType message);
}
