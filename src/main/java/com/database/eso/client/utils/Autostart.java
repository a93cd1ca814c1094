package com.database.eso.client.utils;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.vars.Const;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is for enabling, disabling and checking the autostart function of the client.
 * 
 * It is OS dependent and different for every operating system.
 */
public class Autostart {
	
	/**
	 * The OS is resolved once when the class loads and reused by every method.
	 */
	protected static final String osShort = Function.getShortOSName();
	
	protected static final String osxLaunchdLibraryPath = System.getProperty( "user.home" ) + "/Library/LaunchAgents/" + Const.APP_BUNDLE_IDENTIFIER + ".plist";
	
	/**
	 * This is set by enableAutostart before dispatching. The OS-specific writers read it instead
	 * of taking a parameter.
	 */
	protected static boolean minimized;
	
	
	/**
	 * Enables the autostart function of the client.
	 * 
	 * @param minimized Sets whether the client should start minimized or not
	 */
	public static void enableAutostart( boolean minimized ) {
		
		try	{
			
			Autostart.minimized = minimized;
			
			// Any other OS value matches no case, so enabling does nothing there.
			switch ( osShort ) {
				case Function.OS_WINDOWS: enableWindowsAutostart(); break;
				case Function.OS_MAC: enableMacAutostart(); break;
			}
			
		}
		catch ( Exception e ) {
			ExceptionHandler.handle(e);
		}
		
	}

	/**
	 * Returns the status of the client's autostart.
	 * 
	 * @return True if the client should start automatically. False if not.
	 */
	public static boolean getAutostartStatus() {
		
		boolean status = false;
		
		try	{
			
			// Any other OS value matches no case, so the status stays false.
			switch ( osShort ) {
				case Function.OS_WINDOWS: status = getWindowsAutostartStatus(); break;
				case Function.OS_MAC: status = getMacAutostartStatus(); break;
			}
			
		}
		catch ( Exception e ) {
			ExceptionHandler.handle(e);
		}
		
		return status;
		
	}

	/**
	 * Disables the autostart function of the client.
	 */
	public static void disableAutostart() {
		
		try	{
			
			switch ( osShort ) {
				case Function.OS_WINDOWS: disableWindowsAutostart(); break;
				case Function.OS_MAC: disableMacAutostart(); break;
			}
			
		}
		catch ( Exception e ) {
			ExceptionHandler.handle(e);
		}
		
	}

	/**
	 * Enables the autostart function on the Windows operating system.
	 */
	protected static void enableWindowsAutostart() {
		
		try	{
			
			String jarFilePath = Function.getJarPath();
			
			// This is the jar's directory, e.g. C:\Apps\Client\client.jar gives C:\Apps\Client.
			// With no separator, lastIndexOf is -1, substring throws, and the catch below handles
			// it.
			String nativeDir = jarFilePath.substring( 0, jarFilePath.lastIndexOf(File.separator) );
			
			if ( !nativeDir.equals( "" ) ) {
				
				// The path is quoted so spaces in it survive. The flag sits outside the quotes,
				// e.g. "C:\Apps\Client\<exe>" -minimized.
				String value = "\"" + nativeDir + "\\" + Const.WINDOWS_CLIENT_EXECUTABLE + "\"" + ( minimized ? " -minimized" : "" );
				
				Advapi32Util.registrySetStringValue( WinReg.HKEY_CURRENT_USER , "Software\\Microsoft\\Windows\\CurrentVersion\\Run" , Const.AUTOSTART_REGISTRY_KEY , value );
				
			}
			
		}
		catch ( Exception e ) {
			ExceptionHandler.handle(e);
		}
		
	}

	/**
	 * Enables the autostart function on the macOS operating system.
	 */
	protected static void enableMacAutostart() {
		
		try	{
			
			String appPath = Function.getMacOSAppPath();
			
			// When DEV is set, a fixed app path replaces the detected one.
			if ( osShort.equals( Function.OS_MAC ) && System.getenv( "DEV" ) != null ) {
				appPath = Const.OSX_APP_PATH;
			}
			
			if ( appPath != null ) {
				
				StringBuilder strBuilder = new StringBuilder();
				
				URL plistURL = ClientGUI.class.getResource( "/osx/launchd.plist" );
				
				// assert only runs with -ea. Otherwise a missing resource fails at openStream with
				// a NullPointerException caught below.
				assert plistURL != null;
				
				BufferedReader in = new BufferedReader( new InputStreamReader( plistURL.openStream() ) );
				
				String inputLine;
				while ( (inputLine = in.readLine()) != null ) {
					
					// At most one placeholder is replaced per line, and APP_PATH takes precedence.
					if ( inputLine.contains( "{APP_PATH}" ) ) {
						inputLine = StringUtils.replace( inputLine , "{APP_PATH}" , appPath );
					}
					else if ( inputLine.contains( "{MINIMIZED_PLACEHOLDER}" ) ) {
						
						if ( minimized ) {
							inputLine = StringUtils.replace( inputLine , "{MINIMIZED_PLACEHOLDER}" , "<string>--args</string>\n<string>-minimized</string>" );
						}
						else {
							inputLine = StringUtils.replace( inputLine , "{MINIMIZED_PLACEHOLDER}" , "" );
						}
						
					}
					
					strBuilder.append( inputLine );
					strBuilder.append( System.lineSeparator() );
					
				}
				
				in.close();
				
				// FileWriter overwrites an existing plist, so enabling again updates the minimized
				// setting. A missing LaunchAgents folder makes this throw into the catch.
				BufferedWriter writer = new BufferedWriter( new FileWriter( osxLaunchdLibraryPath ) );
				writer.write( strBuilder.toString() );
				writer.close();
				
			}
			
		}
		catch ( Exception e ) {
			ExceptionHandler.handle(e);
		}
		
	}

	/**
	 * Disables the autostart function on the Windows operating system.
	 */
	protected static void disableWindowsAutostart() {
		
		try	{
			Advapi32Util.registryDeleteValue( WinReg.HKEY_CURRENT_USER , "Software\\Microsoft\\Windows\\CurrentVersion\\Run" , Const.AUTOSTART_REGISTRY_KEY );
		}
		catch ( Exception e ) {
			ExceptionHandler.handle(e);
		}
		
	}

	/**
	 * Disables the autostart function on the macOS operating system.
	 */
	protected static void disableMacAutostart() {
		
		try	{
			// delete returns false instead of throwing when the file is absent, so disabling twice
			// is harmless.
			new File( osxLaunchdLibraryPath ).delete();
		}
		catch ( Exception e ) {
			ExceptionHandler.handle(e);
		}
		
	}

	/**
	 * Returns status of the autostart function on the Windows operating system.
	 * 
	 * This is done by searching for the ESODatabaseComClientJava value on the registry:
	 * HKEY_CURRENT_USER\Software\Microsoft\Windows\CurrentVersion\Run
	 * 
	 * @return True if the ESODatabaseComClientJava registry value exists. False if not.
	 */
	protected static boolean getWindowsAutostartStatus() {
		
		boolean status = false;
		
		try	{
			
			// JNA throws Win32Exception when the value is missing. It is ignored below, so the
			// status stays false.
			String value = Advapi32Util.registryGetStringValue( WinReg.HKEY_CURRENT_USER , "Software\\Microsoft\\Windows\\CurrentVersion\\Run" , Const.AUTOSTART_REGISTRY_KEY );
			
			if ( value != null ) {
				status = true;
			}
			
		}
		catch ( Win32Exception ignored ) { }
		catch ( Exception e ) {
			ExceptionHandler.handle(e);
		}
		
		return status;
		
	}

	/**
	 * Returns status of the autostart function on the macOS operating system.
	 * 
	 * This is done by searching for the launch agent plist file in ~/Library/LaunchAgents directory.
	 * 
	 * @return True if the launch agent plist file exists. False if not.
	 */
	protected static boolean getMacAutostartStatus() {
		
		boolean status = false;
		
		try	{
			status = Function.fileExists( osxLaunchdLibraryPath );
		}
		catch ( Exception e ) {
			ExceptionHandler.handle(e);
		}
		
		return status;
		
	}

}
