/*
 * Serves one request per TCP connection, one at a time: it reads a line holding a client id,
 * writes back one line from InvoiceAPI, then closes the socket.
 */
package listeners;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import renmeRel.InvoiceAPI;

public class ClientListener implements Runnable {
	
	//answers a client id with that client and its invoices
	public void run(){
		
		try {
			
			ServerSocket serverSocket = new ServerSocket(Integer.parseInt(System.getProperty("client.port", "9001")));
			
			while (true) {
				
				Socket socket = serverSocket.accept();
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
				
				try {
					// Integer.valueOf rejects ids outside the int range with
					// NumberFormatException, so they get the "Not a number" reply; any other
					// exception leaves the loop and ends run.
					writer.println(InvoiceAPI.GetInvoiceByClientId(Integer.valueOf(line)));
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
