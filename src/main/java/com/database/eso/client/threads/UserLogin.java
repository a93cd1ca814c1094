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
 * This class tries to authenticate a user on login of a user.
 * 
 * It takes the username and password from the user input fields
 * and makes a API Login call to the ESO-Database.com API and tries to authenticate the user.
 * 
 * @see Threads#addThreadToStack(String, Thread)
 * @see Threads#removeThreadFromStack(String)
 * @see java.lang.Runnable
 */
public class UserLogin implements Runnable {
	
	protected final ClientGUI mainGUI = ClientGUI.getInstance();
	
	protected final WebClass web = mainGUI.getWebClass();
	
	protected final LanguageHandler lang = mainGUI.getLanguageHandler();
	
	protected final User user = mainGUI.getUser();
	
	
	@Override
	public void run() {
		
		try	{
			
			// Add itself to the thread stack so we can ensure not starting this thread multiple times
			if ( !Threads.getInstance().addThreadToStack( Thread.currentThread().getName() , Thread.currentThread() ) ) { // If already this job runs don't start new job
				// Another thread with the same name is already registered, so this run exits and
				// leaves that entry alone.
				return;
			}
			
			// This stays true for a null response, a non-OK status, or a response missing any of
			// the four fields.
			boolean isError = true;
			
			HashMap<String,String> params = new HashMap<String,String>();
			params.put( "username" , user.getUserNameValue() );
			params.put( "password" , user.getPasswordValue() );
			
			ApiResult resp = web.apiCall( WebClass.Call.Login , params );
			
			String statusText;
			
			if ( resp != null ) {
				
				// This is kept as the error message when the status is not OK. Unlike the token
				// login, a rejected login shows the API's own text.
				statusText = resp.getStatusText();
				
				if ( resp.getStatus() == ApiResult.ApiStatus.OK ) {
					
					JSONObject respData = resp.getData();
					
					// Doing some checks on the request response
					if ( !respData.has( "id" ) ) {
						statusText = lang.getTex("api_request_failed");
					}
					else if ( !respData.has( "token" ) ) {
						statusText = lang.getTex("api_request_failed");
					}
					else if ( !respData.has( "secure_id" ) ) {
						statusText = lang.getTex("api_request_failed");
					}
					else if ( !respData.has( "username" ) ) {
						statusText = lang.getTex("api_request_failed");
					}
					else {
						
						// Only a complete response reaches here. The returned token replaces any
						// stored one.
						isError = false;
						
						user.setUserName( respData.getString( "username" ) );
						user.setUserSecureID( respData.getString( "secure_id" ) );
						user.setUserToken( respData.getString( "token" ) );
						
						// Set addon versions
						Thread addonVersionThread = new Thread( new SetAddOnVersions() );
						addonVersionThread.setName( "set_addon_versions_thread" );
						addonVersionThread.setDaemon( true );
						addonVersionThread.start();
						
					}
					
				}
				
			}
			else {
				statusText = lang.getTex("api_request_failed");
			}
			
			
			if ( isError ) {
				
				// The user data is reset on every failure.
				user.logout(); // Reset the user data
				
				// Show error message
				mainGUI.setWorkingPanel( true , lang.getTex("login_error_title") , statusText , "times.png" , true , null );
				
			}
			else {
				
				mainGUI.setAccountName();
				
				mainGUI.setLoginNoticePanel(false);
				
				mainGUI.showAccountPanel( User.UserLoginState.LOGGED_IN );
				
				// Here the working panel is cleared last, after the account panel is shown.
				mainGUI.setWorkingPanel( false, "" , "" , "" , false , null ); // remove possible warning panel
				
			}
			
			// Remove itself from the thread stack so we can ensure not starting this thread multiple times
			Threads.getInstance().removeThreadFromStack( Thread.currentThread().getName() );
			
		}
		catch ( Exception e ) {
			ExceptionHandler.handle( e );
			// The entry is released on failure too, so the next login attempt can run.
			Threads.getInstance().removeThreadFromStack( Thread.currentThread().getName() );
		}
		
	}
	
}
