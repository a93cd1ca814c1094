package com.database.eso.client.threads;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.web.WebClass;

import java.util.HashMap;

/**
 * This class logs out a user on the server side.
 * 
 * It takes the user token to make a API Logout call to the ESO-Database.com API.
 * 
 * @see Threads#addThreadToStack(String, Thread)
 * @see Threads#removeThreadFromStack(String)
 * @see java.lang.Runnable
 */
public class UserLogout implements Runnable {
	
	protected final WebClass web = ClientGUI.getInstance().getWebClass();
	
	/**
	 * The token is captured at construction, so later changes to the user do not change which
	 * session is ended.
	 */
	protected final String userToken;
	
	
	/**
	 * Creates a new instance of the logout method.
	 * 
	 * @param userToken The user token
	 */
	public UserLogout( String userToken ) {
		this.userToken = userToken;
	}
	
	
	@Override
	public void run() {
		
		try	{
			
			// Add itself to the thread stack so we can ensure not starting this thread multiple times
			if ( !Threads.getInstance().addThreadToStack( Thread.currentThread().getName() , Thread.currentThread() ) ) { // If already this job runs don't start new job
				// Another thread with the same name is already registered, so this run exits.
				return;
			}
			
			HashMap<String,String> params = new HashMap<String,String>();
			params.put( "token" , userToken );
			
			// The result is not inspected, and no local user state is changed here.
			web.apiCall( WebClass.Call.Logout , params );
			
			// Remove itself from the thread stack so we can ensure not starting this thread multiple times
			Threads.getInstance().removeThreadFromStack( Thread.currentThread().getName() );
			
		}
		catch ( Exception e ) {
			ExceptionHandler.handle( e );
		}
		
	}
	
}
