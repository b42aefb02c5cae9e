/*
 * Accepts connections on a local address and hands each one to a new SocketResponse thread serving
 * files from `dir`. The bound port and host are published in static fields for other code to build
 * URLs. `stopWork` ends the accept loop by closing the listening socket.
 */
package com.lorvinex.diupin.video.server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketServer extends Thread{

	public static int localPort;
	public static String localAddr;
	private volatile int errCount;
	private volatile boolean keep;
	private ServerSocket socket;
	private volatile File dir;
	public static volatile boolean running;
	public boolean isRunning() {
		return running;
	}

	public SocketServer(File dir) {
		super();
		super.setDaemon(true);
		this.dir=dir;
	}

	@Override
	public void run() {
		
		try {
			running=true;
			InetAddress inetAddress=InetAddress.getLocalHost();
			// Port 0 lets the system choose a free port, with a backlog of 50, which is why the
			// real port is read back afterwards.
			socket=new ServerSocket(0, 50, inetAddress);
			localPort=socket.getLocalPort();
			localAddr=socket.getInetAddress().getHostAddress();
			startWork();
	
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			running=false;
		}
	}

	private void startWork() {
		keep=true;
		while(keep){
			try {
				Socket hasClient=socket.accept();
				SocketResponse response=new SocketResponse (hasClient, dir);
				response.start();
			} catch (IOException e) {
				e.printStackTrace();
				// Failures caused by `stopWork` closing the socket are not counted. Other accept
				// errors add up across the loop, and the tenth one ends it, after which `run`
				// clears `running`.
				if(keep){
					errCount++;
					if(errCount>=10){
						break;
					}
				}
			}
		}
	}
	
	public void stopWork()
	{
		// `keep` is cleared before closing, so the `accept` exception raised by the close is seen
		// as a stop rather than an error. `stopWork` needs `run` to have created the socket.
		keep=false;
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
