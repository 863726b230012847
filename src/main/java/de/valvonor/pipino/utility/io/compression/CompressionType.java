/*
 * Maps a path's file extension to a compression format, and wraps raw streams so that callers read
 * or write through the matching codec; UNCOMPRESSED passes streams through unchanged.
 */
package de.valvonor.pipino.utility.io.compression;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public enum CompressionType
{
	UNCOMPRESSED
	{
		@Override
		public InputStream wrapInputStream( InputStream stream ) throws IOException
		{
			return stream;
		}
		
		
		@Override
		public OutputStream wrapOutputStream( OutputStream stream ) throws IOException
		{
			return stream;
		}
	},
	
	
	GZIP
	{
		@Override
		public InputStream wrapInputStream( InputStream stream ) throws IOException
		{
			return new GZIPInputStream( stream );
		}
		
		
		@Override
		public OutputStream wrapOutputStream( OutputStream stream ) throws IOException
		{
			return new GZIPOutputStream( stream );
		}
	},
	
	ZIP
	{
		@Override
		public InputStream wrapInputStream( InputStream stream ) throws IOException
		{
			// ContinuousZipInputStream moves on to the next entry whenever the current one runs
			// out, so all of an archive's entries read as one byte sequence.
			return new ContinuousZipInputStream( new ZipInputStream( stream ) );
		}
		
		
		@Override
		public OutputStream wrapOutputStream( OutputStream stream ) throws IOException
		{
			ZipOutputStream zip = new ZipOutputStream( stream );
			// A single entry must be opened before any bytes are written, because ZipOutputStream
			// rejects writes outside an entry.
			zip.putNextEntry( new ZipEntry( "data" ) );
			return zip;
		}
	};
	
	
	// //
	// Abstract methods
	// //
	
	public abstract InputStream wrapInputStream( InputStream stream ) throws IOException;
	
	
	public abstract OutputStream wrapOutputStream( OutputStream stream ) throws IOException;
	
	
	// //
	// Methods
	// //
	
	public static CompressionType parseCompressionType( String path )
	{
		String[] extensions = null;
		try
		{
			// With no separator, lastIndexOf gives -1, which is clamped to 0 so the whole path is
			// kept. For data/set.tar.gz with a slash separator this yields /set.tar.gz, then
			// .tar.gz, which splits into an empty string, tar and gz, giving GZIP.
			String extensionString = path
					.substring( Math.max( path.lastIndexOf( File.separator ), 0 ) );
			extensionString = extensionString.substring( Math.max( extensionString.indexOf( '.' ),
					0 ) );
			extensions = extensionString.split( "\\." );
			
			// The first matching extension wins, so a.zip.gz gives ZIP.
			if( ( extensions != null ) && ( extensions.length > 0 ) )
				for( String e : extensions )
					if( ( e.trim().compareToIgnoreCase( "gz" ) == 0 )
							|| ( e.trim().compareToIgnoreCase( "tgz" ) == 0 ) )
						return GZIP;
					else if( e.trim().compareToIgnoreCase( "zip" ) == 0 )
						return ZIP;
		}
		catch( Exception e )
		{}
		
		return UNCOMPRESSED;
	}
}
