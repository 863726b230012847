/*
 * Text field that re-checks its text against an optional validator on each document change or
 * setText call, and shows red text plus the validator's message in the tooltip while the text is
 * invalid.
 */
package de.valvonor.pipino.utility.ui;

import de.valvonor.pipino.utility.ui.validator.IValidator;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedTextField extends JTextField
{
	private static final long serialVersionUID = 1L;
	
	private String tooltip;
	
	private Color colorNormal;
	
	private Color colorError;
	
	private IValidator validator;
	
	
	// //
	// Constructors
	// //
	
	public ValidatedTextField()
	{
		init();
	}
	
	
	public ValidatedTextField( String text )
	{
		super( text );
		init();
	}
	
	
	public ValidatedTextField( int columns )
	{
		super( columns );
		init();
	}
	
	
	// //
	// Methods
	// //
	
	protected void init()
	{
		colorNormal = getForeground();
		colorError = Color.RED;
		
		// Listening on the document catches typing as well as programmatic edits, so colour and
		// tooltip follow the current text.
		getDocument().addDocumentListener( new DocumentListener() {
			@Override
			public void removeUpdate( DocumentEvent event )
			{
				checkInput();
			}
			
			
			@Override
			public void insertUpdate( DocumentEvent event )
			{
				checkInput();
			}
			
			
			@Override
			public void changedUpdate( DocumentEvent event )
			{
				checkInput();
			}
		} );
	}
	
	
	@Override
	public void setText( String text )
	{
		super.setText( text );
		checkInput();
	}
	
	
	public void setValidator( IValidator newValidator )
	{
		validator = newValidator;
	}
	
	
	@Override
	public boolean isValid()
	{
		// Without a validator any text counts as valid; otherwise the check also refreshes colour
		// and tooltip.
		if( validator == null )
			return true;
		return checkInput();
	}
	
	
	public IValidator getValidator()
	{
		return validator;
	}
	
	
	/**
	 * Checks the current text
	 * 
	 * @return A flag indicating whether the text is ok or not
	 */
	protected boolean checkInput()
	{
		String strMsg = null;
		if( validator != null )
			strMsg = validator.isValid( getText() );
		
		if( strMsg == null )
		{
			setForeground( colorNormal );
			changeTooltip( null, false );
		}
		else
		{
			setForeground( colorError );
			changeTooltip( strMsg, false );
		}
		
		// Invalid, if strMsg is not null
		return strMsg == null;
	}
	
	
	protected void changeTooltip( String tip, boolean external )
	{
		if( external )
		{
			// tooltip keeps the caller's own text so that validation notes can be added and
			// removed without losing it.
			tooltip = tip;
			super.setToolTipText( tip );
		}
		else
		{
			if( ( tip == null ) || tip.isEmpty() )
				super.setToolTipText( tooltip );
			else
				super.setToolTipText( ( ( ( tooltip == null ) ? "" : tooltip ) + " [NOTE: "
						+ tip.trim() + "]" ).trim() );
		}
	}
	
	
	@Override
	public void setToolTipText( String tip )
	{
		changeTooltip( tip, true );
	}
}
