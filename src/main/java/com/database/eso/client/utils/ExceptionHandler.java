package com.database.eso.client.utils;

import com.database.eso.client.vars.Const;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Exception handler class that is used to write exception logs to files.
 * 
 * This exception handler writes the logs to a text (.txt) file within the logs folder.
 * Each time this class is called it tries to create a log file based on the current date.
 * If the log file does not exist, it will be created and after that the logging information will be added.
 */
public class ExceptionHandler {
	
	// Cache OS
	protected static String OS;
	
	
	/**
	 * Method that creates the log file, adds log information and writes the entire exception to the file.
	 * 
	 * @param err The thrown exception
	 */
	public static void handle( Exception err ) {
		
		// Every failure while logging is swallowed, so handling an exception never throws to the
		// caller.
		try {
			
			// Interruptions are not logged.
			if (err instanceof InterruptedException) {
				return;
			}
			
			if (OS == null) {
				OS = Function.getShortOSName();
			}
			
			// Determine the path of the log folder
			String logFolderPath = Function.getLogFolderForOS();
			
			// Define system specific information for logging
			String lineSeperator = System.getProperty("line.separator");
			
			// Create the log folder if it does not exist
			File dir = new File(logFolderPath);
			dir.mkdirs();
			
			boolean addLogHeader = false; // var if log header should be added
			
			DateFormat logFileDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat logMsgDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// One instant names the file and stamps the entry, so an entry always lands in the
			// file of its own day.
			Date today = Calendar.getInstance().getTime();
			
			// There is one file per day, named yyyy-MM-dd.txt inside the log folder.
			File errFile = new File( logFolderPath , logFileDateFormat.format( today ) + ".txt" );
			
			// createNewFile returns true only for the call that creates the file, so the header is
			// written once per daily file.
			if ( errFile.createNewFile() ) { // file has been created
				addLogHeader = true;
			}
			
			// Initialize FileWriter for writing in append mode
			FileWriter errFileWriter = new FileWriter( errFile , true );
			
			// If log file did not exist, write log header to file
			if ( addLogHeader ) {
				
				errFileWriter.write("##" + lineSeperator
						+ "# Client Version: " + Const.CLIENT_VERSION_STR + lineSeperator
						+ "# Client Build: " + Const.CLIENT_BUILD_NUMBER + lineSeperator
						+ "# OS Name: " + System.getProperty( "os.name" ) + lineSeperator
						+ "# OS Version: " + System.getProperty( "os.version" ) + lineSeperator
						+ "# OS Architecture: " + System.getProperty( "sun.arch.data.model" ) + lineSeperator
						+ "# OS Language: " + System.getProperty( "user.language" ) + lineSeperator
						+ "# Java Version: " + System.getProperty( "java.version" ) + lineSeperator
						+ "##" + lineSeperator + lineSeperator);
				
			}
			
			// Each entry holds the date line, the class line, the full stack trace and a blank
			// line. An empty trace string leaves only the first two.
			errFileWriter.write( "-- Date: " + logMsgDateFormat.format(today) + lineSeperator +
					"-- Class: " + err.getClass().getCanonicalName() + lineSeperator +
					stackTraceToString( err ) + lineSeperator +
					lineSeperator
			);
			
			errFileWriter.flush();
			errFileWriter.close();
			
		}
		catch (Exception e) { }
		
	}

	/**
	 * Writes exception Stack Trace to a String variable.
	 * 
	 * @param  err The thrown exception
	 * 
	 * @return     The exception as String
	 */
	protected static String stackTraceToString(Exception err) {
		
		try	{
			
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter( sw );
			
			err.printStackTrace( pw );
			
			return sw.toString();
			
		}
		catch ( Exception e ) {
			return "";
		}
		
	}

}
