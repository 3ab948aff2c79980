/*
 * Serves one request per connection, one at a time: it reads a client id line, writes back what
 * InvoiceAPI.GenerateInvoice gives for it, and closes the socket.
 */
package listeners;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import renmeRel.InvoiceAPI;

public class InvoiceRequestListener implements Runnable {
	
	//answers a client id with the invoice generated from that client's purchases
	public void run(){
		
		try {
			
			ServerSocket serverSocket = new ServerSocket(Integer.parseInt(System.getProperty("invoicerequest.port", "9002")));
			
			while (true) {
				
				Socket socket = serverSocket.accept();
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
				
				try {
					// Long.parseLong throws NumberFormatException for text, an empty line or the
					// null line of a closed stream, and each is answered with "Not a number: "
					// plus the line; other exceptions end run.
					writer.println(InvoiceAPI.GenerateInvoice(Long.parseLong(line)));
				} catch (NumberFormatException e) {
					writer.println("Not a number: " + line);
				}
				
				socket.close();
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}

}
