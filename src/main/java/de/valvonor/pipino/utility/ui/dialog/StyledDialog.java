package de.valvonor.pipino.utility.ui.dialog;

import de.valvonor.pipino.utility.io.ObjectIO;
import de.valvonor.pipino.utility.ui.SimpleGradientPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public abstract class StyledDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	
	
	public StyledDialog()
	{}
	
	
	/**
	 * Creates and initializes a dialog.
	 * 
	 * @param minSize
	 *            The minimum size
	 * @param initSize
	 *            The initial size
	 * @param title
	 *            The dialogs title
	 * @param resizable
	 *            A flag indicating whether or not the dialog is resizeable by the user
	 * @param closeOperation
	 *            The default close operation
	 * @param modality
	 *            The modality type
	 */
	public StyledDialog( Dimension minSize, Dimension initSize, String title, boolean resizable,
			int closeOperation, Dialog.ModalityType modality )
	{
		// Set some basic params
		this.initDialog( minSize, initSize, title, resizable, closeOperation, modality );
		this.initUI();
	}
	
	
	// //
	// Methods
	// //
	
	protected void initDialog( Dimension minSize, Dimension initSize, String title,
			boolean resizable, int closeOperation, Dialog.ModalityType modality )
	{
		setTitle( title );
		setDefaultCloseOperation( closeOperation );
		setModalityType( modality );
		setResizable( resizable );
		setMinimumSize( minSize );
		setSize( initSize );
		setLocationRelativeTo( null );
	}
	
	
	protected void initUI()
	{
		// Create layout
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().setBackground( Color.WHITE );
		
		// Create header
		JPanel panel = getHeader();
		if( panel != null )
			getContentPane().add( getHeader(), BorderLayout.NORTH );
		
		// Create content
		panel = getContent();
		if( panel != null )
			getContentPane().add( panel, BorderLayout.CENTER );
		
		// Create footer
		panel = getFooter();
		if( panel != null )
			getContentPane().add( panel, BorderLayout.SOUTH );
	}
	
	
	/**
	 * Utility method to create the header panel
	 * 
	 * @return A JPanel representing the header
	 */
	protected JPanel getHeader()
	{
		// Create header
		JPanel panelHeader = new SimpleGradientPanel();
		panelHeader.setLayout( new BorderLayout() );
		panelHeader.setBackground( new Color( 255, 255, 255 ) );
		panelHeader.setPreferredSize( new Dimension( 100, 70 ) );
		panelHeader.setBorder( new EmptyBorder( 3, 10, 3, 3 ) );
		
		// Create title
		JLabel label = new JLabel( getTitle(), new ImageIcon( ObjectIO
				.getImage( "images/logo_64.png" ) ), SwingConstants.LEFT );
		label.setOpaque( false );
		label.setIconTextGap( 20 );
		label.setFont( label.getFont().deriveFont( 24f ) );
		panelHeader.add( label, BorderLayout.WEST );
		
		return panelHeader;
	}
	
	
	/**
	 * Subclasses implement this method to provide content to the dialog
	 * 
	 * @return A JPanel representing the content
	 */
	protected abstract JPanel getContent();
	
	
	/**
	 * Subclasses implement this method to provide a footer to the dialog
	 * 
	 * @return A JPanel representing the footer
	 */
	protected abstract JPanel getFooter();
	
	
	/**
	 * Point to handle loading and storing of default settings
	 */
	@Override
	public void setVisible( boolean visible )
	{
		// Handle the settings, if needed
		if( visible )
			loadDefaultSettings();
		else
			storeDefaultSettings();
		
		super.setVisible( visible );
	}
	
	
	/**
	 * Method to load default settings, before the dialog is displayed
	 */
	protected abstract void loadDefaultSettings();
	
	
	/**
	 * Method to store default settings, before the dialog is hidden
	 */
	protected abstract void storeDefaultSettings();
}
