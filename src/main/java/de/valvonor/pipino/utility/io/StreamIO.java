/*
 * Opens a readable stream for a path that may be a URL or a local file, and decompresses it
 * according to the path's extension through CompressionType.
 */
package de.valvonor.pipino.utility.io;

import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.io.compression.CompressionType;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class StreamIO
{
	public static InputStream determineStreamType( String path )
	{
		InputStream stream = null;
		boolean externalFile = false;
		
		// Get the compression type
		CompressionType type = CompressionType.parseCompressionType( path );
		
		// This may be a valid URL, so we try to parse it
		try
		{
			// The URL constructor throws for strings without a known protocol, such as data/x.gz,
			// so reaching the next lines means the path is opened as a URL.
			URL url = new URL( path );
			url.getProtocol();
			externalFile = true;
		}
		catch( Exception e )
		{
			externalFile = false;
		}
		
		// Open streams
		try
		{
			stream = externalFile ? new URL( path ).openStream() : new FileInputStream( path );
			stream = type.wrapInputStream( stream );
		}
		catch( Exception e )
		{
			// If opening fails, the warning is logged and null is returned, so callers must check
			// the result.
			PipinoConstants.LOG.log( Level.WARNING,
					"Could not determine stream type of \"" + path + "\".", e );
		}
		
		return stream;
	}
	
	
	@Deprecated
	public static long determineLastModified( String path )
	{
		try
		{
			URL url = new URL( path );
			System.out.println( "URL:- " + url );
			
			URLConnection connection = url.openConnection();
			Map<String, List<String>> headers = connection.getHeaderFields();
			for( String key : headers.keySet() )
				System.out.println( key + " |-> " + connection.getHeaderField( key ) );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return 0;
	}
}
