/*
 * Echoes the first line of each connection back and closes it, handling one connection at a time.
 */
package listeners;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class PingListener implements Runnable {
	
	//answers each line with that same line, to show the back end is up
	public void run(){
		
		try {
			
			ServerSocket serverSocket = new ServerSocket(Integer.parseInt(System.getProperty("ping.port", "9003")));
			
			while (true) {
				
				Socket socket = serverSocket.accept();
				// readLine gives null when the peer closes without sending a line, and println
				// then writes "null".
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
				
				writer.println(line);
				
				socket.close();
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}

}
