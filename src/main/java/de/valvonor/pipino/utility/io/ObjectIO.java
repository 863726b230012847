package de.valvonor.pipino.utility.io;

import de.valvonor.pipino.utility.PipinoConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;

import javax.imageio.ImageIO;

public class ObjectIO
{
	// //
	// Image-related methods
	// //
	
	/**
	 * Loads an image from a given path, i.e. as a file path or as a resource. If loading
	 * fails, a placeholder image is returned.
	 * 
	 * @param path
	 *            The path to use
	 * @return The image loaded or a placeholder image, if loading has failed
	 */
	public static Image getImage( String path )
	{
		Image img = null;
		
		// First, try to load as file
		try
		{
			img = ImageIO.read( new File( path ) );
		}
		catch( Exception e )
		{}
		
		// If this fails, try, to load as resource
		if( img == null )
		{
			try
			{
				img = ImageIO.read( ObjectIO.class.getClassLoader().getResourceAsStream( path ) );
			}
			catch( Exception e )
			{}
		}
		
		// Return the created image or a placeholder
		// image, if loading has failed
		return img == null ? createNotFoundImage() : img;
	}
	
	
	// Creates a small white image crossed out in red
	private static Image createNotFoundImage()
	{
		BufferedImage img = new BufferedImage( 20, 20, BufferedImage.TYPE_INT_RGB );
		
		Graphics2D g = img.createGraphics();
		g.setColor( Color.WHITE );
		g.fillRect( 0, 0, 20, 20 );
		
		g.setColor( Color.RED );
		g.drawLine( 0, 0, 20, 20 );
		g.drawLine( 0, 20, 20, 0 );
		
		return img;
	}
	
	public static void serializeObject( String file, Object o )
	{
		ObjectOutputStream stream = null;
		
		try
		{
			stream = new ObjectOutputStream( new FileOutputStream( file ) );
			stream.writeObject( o );
		}
		catch( Exception e )
		{
			PipinoConstants.LOG.log( Level.WARNING, e.getMessage(), e );
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch( Exception e )
			{}
		}
	}
	
	
	public static Object deserializeObject( String file, boolean silent )
	{
		FileInputStream in = null;
		ObjectInputStream stream = null;
		Object obj = null;
		
		try
		{
			in = new FileInputStream( file );
			stream = new ObjectInputStream( in );
			obj = stream.readObject();
		}
		catch( Exception e )
		{
			if( !silent )
				PipinoConstants.LOG.log( Level.WARNING, e.getMessage(), e );
		}
		finally
		{
			try
			{
				in.close();
			}
			catch( Exception e )
			{}
		}
		
		return obj;
	}
}
