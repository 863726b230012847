package de.valvonor.pipino.utility.ui.overlay;

/**
 * Interface for quick implementing JFrames/JDialogs that could use registering an overlay.
 * @see DisplayOverlay
 */
public interface IOverlayable {

	/**
	 * Attaches the overlay that showOverlay and hideOverlay then control.
	 */
	public void registerOverlay();

	public void showOverlay(String title);

	public void hideOverlay();
}
