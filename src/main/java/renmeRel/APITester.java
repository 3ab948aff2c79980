/*
 * Launches four listener runnables on separate new threads and returns once all are started; the
 * threads inherit non-daemon status from main, so the JVM keeps running them. The catch sees only
 * failures from constructing or starting a listener.
 */
package renmeRel;

import listeners.ClientListener;
import listeners.InvoiceListener;
import listeners.InvoiceRequestListener;
import listeners.PingListener;

public class APITester {

	public static void main(String[] argv) {
		
		try {
			
			Thread clientListenerThread = new Thread(new ClientListener());
			clientListenerThread.start();
			
			Thread InvoiceRequestListenerThread = new Thread(new InvoiceRequestListener());
			InvoiceRequestListenerThread.start();
			
			Thread InvoiceListenerThread = new Thread(new InvoiceListener());
			InvoiceListenerThread.start();
			
			Thread PingListenerThread = new Thread(new PingListener());
			PingListenerThread.start();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}

	}

}
