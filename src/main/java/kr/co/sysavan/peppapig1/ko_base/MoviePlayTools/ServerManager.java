/*
 * Keeps one process-wide LocalHttpServer for MovieView to stream from, opened on the first free
 * port at or above the requested one, and builds loopback URLs for files in its bundles.
 */
package kr.co.sysavan.peppapig1.ko_base.MoviePlayTools;

import java.io.File;
import java.io.IOException;

public class ServerManager {
	
	public static int	port = 18080;
	public static String host = "";
	
	private static ServerManager	instance = null;
	
	private LocalHttpServer	server = null;
	
	public static ServerManager getInstance() {
		if(ServerManager.instance == null)
			ServerManager.instance = new ServerManager();
		
		return ServerManager.instance;
	}
	
	public String buildUrl(String bundleId, String fileName) {
		return this.server == null ? "" : String.format("http://127.0.0.1:%d/%s@%s", this.server.getPort(), bundleId, fileName);
	}
	
	public void startServer(int portNum, String rootPath, LocalHttpServer.ReadyListener listener) {
		// Any running server is stopped first, and each IOException retries one port higher.
		stopServer();
    	Boolean tryNext = false;
    	// Tries the following port whenever the server cannot be started.
    	do {
    		tryNext = false;
    		try {
    			File pathFile = new File(rootPath).getAbsoluteFile();
    			server = new LocalHttpServer(portNum++, pathFile, listener);
    		} catch(IOException e) { 
    			tryNext = true;
    		}
    	} while(tryNext);
    	
    }
    
    public void stopServer() {
    	if(this.server != null) {
    		server.stop();
    		this.server = null;
    	}
    }
    
    public LocalHttpServer getServer() {
    	return this.server;
    }
	
}
