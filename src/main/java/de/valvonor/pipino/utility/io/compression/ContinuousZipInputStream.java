package de.valvonor.pipino.utility.io.compression;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ContinuousZipInputStream extends InputStream
{
	private ZipInputStream stream;
	
	private ZipEntry entryCurrent;
	
	
	public ContinuousZipInputStream( ZipInputStream stream )
	{
		this.stream = stream;
	}
	
	
	@Override
	public int read() throws IOException
	{
		// Entry may be null when method is called for the first time
		if( entryCurrent == null )
			entryCurrent = this.stream.getNextEntry();
		
		if( entryCurrent == null )
			return -1;
		
		if( this.stream.available() > 0 )
		{
			// The end of an entry may only show up as -1 on reading
			int value = this.stream.read();
			if( value != -1 )
				return value;
		}
		
		// If this is reached, the current entry has no more data
		// so we try the next one
		entryCurrent = null;
		return read();
	}
	
	
	@Override
	public void close() throws IOException
	{
		this.stream.close();
	}
}
