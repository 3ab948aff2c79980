/*
 * Polls InvoiceAPI for invoices updated since the last successful poll, and prints the raw answer
 * only when its data array has entries.
 */
package listeners;

import org.json.JSONObject;

import renmeRel.InvoiceAPI;

public class InvoiceListener implements Runnable {
	
	//every invoice.poll.seconds, prints the invoices updated since the previous check
	public void run(){
		
		// Starting at 0 makes the first poll ask for every invoice.
		long unixTimeLastCheck = 0;
		
		while (true) {
			
			try {
				
				// The time is taken before the call, so invoices changed during it show up next
				// time, and it is stored only after a successful step, so a failed poll retries
				// from the same time.
				long unixTimeNow = System.currentTimeMillis() / 1000;
				String rawOutputstring = InvoiceAPI.GetAllInvoicesSinceLastCheck(unixTimeLastCheck);
				
				if (new JSONObject(rawOutputstring).getJSONArray("data").length() > 0) {
					System.out.println(rawOutputstring);
				}
				unixTimeLastCheck = unixTimeNow;
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
			}
			
			try {
				Thread.sleep(Long.parseLong(System.getProperty("invoice.poll.seconds", "60")) * 1000);
			} catch (InterruptedException e) {
				return;
			}
		}
		
	}

}
