package com.database.eso.client.threads;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.User;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.web.ApiResult;
import com.database.eso.client.web.WebClass;

import java.util.HashMap;

import org.json.JSONObject;

/**
* This class tries to authenticate the user again if the user token is already set.<br><br>
* 
* It takes the user token to make a API Login_Token call to the ESO-Database.com API and tries to authenticate the user.<br>
* If the token is rejected or the request fails, the user is logged out and an error is shown.
* 
* @see Threads#addThreadToStack(String, Thread)
* @see Threads#removeThreadFromStack(String)
* 
* @see java.lang.Runnable
*/
class UserAutoLogin implements Runnable {
	
	protected final ClientGUI mainGUI = ClientGUI.getInstance();
	
	protected final WebClass web = mainGUI.getWebClass();
	
	protected final LanguageHandler lang = mainGUI.getLanguageHandler();
	
	protected final User user = mainGUI.getUser();
	
	public UserAutoLogin() {}
	
	
	@Override
	public void run() {
		
		try	{
			
			// Add itself to the thread stack so we can ensure not starting this thread multiple times
			if ( !Threads.getInstance().addThreadToStack( Thread.currentThread().getName() , Thread.currentThread() ) ) { // If already this job runs don't start new job
				// Another thread with the same name is already registered, so this run exits
				// without touching the stack entry that thread owns.
				return;
			}
			
			boolean isError = true; // request failed or response incomplete
			boolean validToken = false; // set once the token has been accepted
			
			HashMap<String,String> params = new HashMap<String,String>();
			params.put( "token" , user.getUserToken() );
			
			ApiResult resp = web.apiCall( WebClass.Call.LoginToken , params );
			
			String statusText ;
			
			// statusText is assigned on every path before it is used below. A null response is
			// treated as a failed request.
			if ( resp != null ) {
				
				statusText = resp.getStatusText();
				
				if ( resp.getStatus() == ApiResult.ApiStatus.OK ) {
					
					JSONObject respData = resp.getData();
					
					// Doing some checks on the request response
					if ( !respData.has( "id" ) ) {
						statusText = lang.getTex( "api_request_failed" );
					}
					else if ( !respData.has( "token" ) ) {
						statusText = lang.getTex( "api_request_failed" );
					}
					else if ( !respData.has( "secure_id" ) ) {
						statusText = lang.getTex( "api_request_failed" );
					}
					else if ( !respData.has( "username" ) ) {
						statusText = lang.getTex( "api_request_failed" );
					}
					else {
						
						// Both flags become true only when all four fields are present. The user
						// data is updated before any panel changes.
						isError = false;
						validToken = true;
						
						user.setUserName( respData.getString( "username" ) );
						user.setUserSecureID( respData.getString( "secure_id" ) );
						user.setUserToken( respData.getString( "token" ) ); // Update the token too with a fresh one
						
						// Set addon versions
						Thread addonVersionThread = new Thread( new SetAddOnVersions() );
						// A daemon thread never keeps the JVM alive. Add-on versions are only
						// fetched after the token was accepted.
						addonVersionThread.setName( "set_addon_versions_thread" );
						addonVersionThread.setDaemon( true );
						addonVersionThread.start();
						
					}
					
				}
				else {
					// A non-OK status shows the session-invalid message, not the API status text.
					isError = false; // the API rejected the token
				}
				
			}
			else {
				statusText = lang.getTex( "api_request_failed" );
			}
			
			
			// There are three outcomes: rejected token (panel and notification), failed or
			// incomplete request (panel with statusText), or success.
			if ( !isError && !validToken ) {
				
				// Switch back to login pane if the token is invalid
				user.logout();
				
				mainGUI.setWorkingPanel( true , lang.getTex( "login_error_title" ) , lang.getTex("login_session_invalid") , "times.png" , true , null );
				
				mainGUI.showNotification( lang.getTex("login_error_title") , lang.getTex("login_session_invalid") );
				
			}
			else if ( isError ) {
				
				// The request failed or the response was incomplete
				user.logout();
				
				// Show error message
				mainGUI.setWorkingPanel( true , lang.getTex("login_error_title") , statusText , "times.png" , true , null );
				
			}
			else {
				
				// On success the working panel is cleared before the account panel is shown.
				mainGUI.setAccountName();
				
				mainGUI.setWorkingPanel( false, "" , "" , "" , false , null ); // remove possible warning panel
				
				mainGUI.setLoginNoticePanel(false);
				
				mainGUI.showAccountPanel( User.UserLoginState.LOGGED_IN );
				
			}
			
			// Remove itself from the thread stack so we can ensure not starting this thread multiple times
			Threads.getInstance().removeThreadFromStack( Thread.currentThread().getName() );
			
		}
		catch ( Exception e ) {
			ExceptionHandler.handle( e );
			// The stack entry is released here too, so a later run with the same thread name is
			// not blocked.
			Threads.getInstance().removeThreadFromStack( Thread.currentThread().getName() );
		}
		
	}
	
}
