/*
 * Draws a volcano plot of one experiment's proteins and lets the user drag two threshold lines and
 * click dots to toggle selection; enrichment ratio runs on a linear horizontal axis centred on
 * zero, and p-value on a logarithmic vertical axis. onDataChange stores the data and runs
 * analyzeData, which sets the axis ranges maxRatio, minPValue and maxPValueLog that every
 * transform method reads. Each paint recomputes diagramBounds and rebuilds dataMapping from pixel
 * positions to proteins, and the mouse handlers read both, so hit testing follows the last painted
 * frame. Threshold, selection and highlight changes arrive through the listener methods, and each
 * one ends in a repaint. Threshold drags and click selections are passed on to the registered
 * listeners.
 */
package de.valvonor.pipino.volcano.ui.canvas;

import de.valvonor.pipino.model.experiment.IExperiment;
import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.util.IDataListener;
import de.valvonor.pipino.volcano.ui.dialog.highlight.HighlightDialog;
import de.valvonor.pipino.volcano.ui.dialog.highlight.IHighlightChangeListener;
import de.valvonor.pipino.volcano.ui.dialog.highlight.component.IHighlightComponent;
import de.valvonor.pipino.volcano.ui.selection.ISelectionChangeListener;
import de.valvonor.pipino.volcano.ui.threshold.IThresholdChangeListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class VolcanoPlotCanvas extends JComponent implements IDataListener, IHighlightChangeListener,
		ISelectionChangeListener, IThresholdChangeListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Margin in pixels around the diagram; the top and bottom margins are scaled by resizeRatio,
	 * the side margins are not.
	 */
	private final int SPACE = 20;
	/**
	 * Stays null until onDataChange is called; while it is null, paint draws only the axes and
	 * labels, with no dots and no threshold bars.
	 */
	private MassSpectrometryExperiment data;
	/**
	 * Supplies the highlight components that paint reads on every frame; init registers this
	 * canvas with it, so any highlight change triggers a repaint.
	 */
	private HighlightDialog highlightDialog; // Composition


	// Listeners
	private IThresholdChangeListener thresholdListener;
	/**
	 * Each may be null; the mouse handlers check before notifying.
	 */
	private ISelectionChangeListener selectionListener;


	// Data stuff
	private Map<Point, List<MassSpectrometryProtein>> dataMapping;
	/**
	 * Holds the proteins marked with a cross, in the order they were added; a click toggles
	 * membership, and the listener methods replace or edit it.
	 */
	private List<MassSpectrometryProtein> selectedRows;
	/**
	 * Filled by mouseMoved with every protein whose dot centre lies within a few pixels of the
	 * cursor; read by mousePressed and by the tooltip drawing.
	 */
	private List<MassSpectrometryProtein> hoverRows; // Current Hover items
	/**
	 * When set, paint renders at this size instead of the component size; setExportSize clears it
	 * for non-positive dimensions.
	 */
	private Point exportSize;

	// Current canvas
	private double currentRatio;
	/**
	 * Current thresholds: a dot counts as significant when its p-value is at most currentPValue
	 * and its ratio is at least currentRatio. Both start at 0.
	 */
	private double currentPValue;
	/**
	 * Half-width of the ratio axis, so ratios in [-maxRatio, maxRatio] map across the diagram; set
	 * by analyzeData.
	 */
	private double maxRatio;
	/**
	 * P-value shown at the top edge of the diagram; p = 1 sits on the bottom axis.
	 */
	private double minPValue;
	/**
	 * Exclusive upper bound for the exponent labels on the p-value axis.
	 */
	private double maxPValueLog;
	/**
	 * Key passed to getExperimentValue, so only this experiment's values are plotted; set by
	 * setExperiment.
	 */
	private String currentExperiment;

	/**
	 * Reset at the start of every paint; the transform methods and the mouse hit tests all use
	 * whatever layout was painted last.
	 */
	private Rectangle diagramBounds;
	private Point currentMousePosition;
	/**
	 * While true, paint returns immediately; onDataChange sets it only for the duration of
	 * analyzeData.
	 */
	private boolean paintStopHack = false;
	/**
	 * Set to true in the constructor and not changed anywhere in this class; they gate the legend,
	 * the highlight pass and the selection pass in paint.
	 */
	private boolean includeHighlighted, includeSelected;
	/**
	 * True while the cursor is over at least one dot; it enables both the tooltip and click
	 * selection.
	 */
	private boolean drawTooltip;
	/**
	 * True while the cursor rests on a threshold line; it stops a click there from changing the
	 * selection.
	 */
	private boolean moveThresholds;

	// Fonts for resizing
	private Font fntNormalSmall = new Font("sansserif", Font.PLAIN, 10);
	private Font fntNormalBig = new Font("sansserif", Font.PLAIN, 12);
	private Font fntBoldBig = new Font("sansserif", Font.BOLD, 12);
	/**
	 * Font scale relative to the 12-point base, also applied to some vertical offsets in paint.
	 */
	private double resizeRatio = 1;

	/**
	 * Builds the empty collections before init registers listeners, because the handlers and paint
	 * use them at once.
	 */
	public VolcanoPlotCanvas(HighlightDialog dlg) {
		this.highlightDialog = dlg;
		this.selectedRows = new ArrayList<MassSpectrometryProtein>();
		this.dataMapping = new HashMap<Point, List<MassSpectrometryProtein>>();
		this.hoverRows = new ArrayList<MassSpectrometryProtein>();
		this.currentMousePosition = new Point();
		this.diagramBounds = new Rectangle();
		this.includeHighlighted = true;
		this.includeSelected = true;
		init();
	}

	private void init() {
		this.highlightDialog.addHighlightChangeListener(this);

		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A press toggles every hovered protein: it removes the protein if already
				// selected and adds it otherwise. A press on a threshold line is ignored.
				if (VolcanoPlotCanvas.this.drawTooltip && !VolcanoPlotCanvas.this.moveThresholds) {
					for (MassSpectrometryProtein row : VolcanoPlotCanvas.this.hoverRows)
						if (VolcanoPlotCanvas.this.selectedRows.contains(row))
							VolcanoPlotCanvas.this.selectedRows.remove(row);
						else
							VolcanoPlotCanvas.this.selectedRows.add(row);
					if (VolcanoPlotCanvas.this.selectionListener != null) {
						// Passes the live selection list itself, so the listener sees later edits
						// unless it copies the list.
						VolcanoPlotCanvas.this.selectionListener.onSelectionChanged(VolcanoPlotCanvas.this.selectedRows);
					}
					VolcanoPlotCanvas.this.repaint();
				}
			}
		});

		this.addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseDragged(MouseEvent e) {
				// The cursor chosen during the last mouseMoved stays in place while dragging and
				// decides which threshold moves. No mouseMoved arrives during a drag, so that
				// choice holds for the whole drag.
				VolcanoPlotCanvas.this.drawTooltip = false;
				// The N and NE cursors are set when the horizontal p-value line is touched, and
				// the E and NE cursors when the vertical ratio line is. NE moves both.
				boolean movePValue = VolcanoPlotCanvas.this.getCursor().equals(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR))
						|| VolcanoPlotCanvas.this.getCursor().equals(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				boolean moveRatio = VolcanoPlotCanvas.this.getCursor().equals(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR))
						|| VolcanoPlotCanvas.this.getCursor().equals(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));

				if (movePValue) {
					// Keep the dragged p-value within [minPValue, 1] and the ratio
					// within [-maxRatio, maxRatio].
					VolcanoPlotCanvas.this.currentPValue = VolcanoPlotCanvas.this.transformPValue(e.getY());
					if (VolcanoPlotCanvas.this.currentPValue < VolcanoPlotCanvas.this.minPValue) {
						VolcanoPlotCanvas.this.currentPValue = VolcanoPlotCanvas.this.minPValue;
					} else if (VolcanoPlotCanvas.this.currentPValue > 1) {
						VolcanoPlotCanvas.this.currentPValue = 1;
					}
				}
				if (moveRatio) {
					VolcanoPlotCanvas.this.currentRatio = VolcanoPlotCanvas.this.transformRatio(e.getX());
					if (VolcanoPlotCanvas.this.currentRatio > VolcanoPlotCanvas.this.maxRatio) {
						VolcanoPlotCanvas.this.currentRatio = VolcanoPlotCanvas.this.maxRatio;
					} else if (VolcanoPlotCanvas.this.currentRatio < -1 * VolcanoPlotCanvas.this.maxRatio) {
						VolcanoPlotCanvas.this.currentRatio = -1 * VolcanoPlotCanvas.this.maxRatio;
					}
				}
				// Notifies with both values even when only one changed.
				if (movePValue || moveRatio) {
					if (VolcanoPlotCanvas.this.thresholdListener != null)
						VolcanoPlotCanvas.this.thresholdListener.onThresholdChanged(VolcanoPlotCanvas.this.currentPValue,
								VolcanoPlotCanvas.this.currentRatio);
					VolcanoPlotCanvas.this.repaint();
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				// Every move first resets the hover state and then works out again whether the
				// cursor is over a dot or a threshold line.
				VolcanoPlotCanvas.this.drawTooltip = false;
				VolcanoPlotCanvas.this.moveThresholds = false;
				VolcanoPlotCanvas.this.currentMousePosition.setLocation(e.getX(), e.getY());
				VolcanoPlotCanvas.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// Hit testing uses dataMapping from the last paint, so dots only become hoverable
				// after they have been painted once.
				List<MassSpectrometryProtein> rows = this.getRowsAroundMouse(e.getX(), e.getY());
				VolcanoPlotCanvas.this.hoverRows.clear();
				if (!rows.isEmpty()) {
					VolcanoPlotCanvas.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					VolcanoPlotCanvas.this.hoverRows.addAll(rows);
					VolcanoPlotCanvas.this.drawTooltip = true;
				}
				boolean pValueThresholdTouched = false;
				boolean ratioThresholdTouched = false;
				// The hit band around each threshold line runs from 3 pixels before to 2 pixels
				// after it, matching the dot window in getRowsAroundMouse.
				int ratioX = VolcanoPlotCanvas.this.transformX(VolcanoPlotCanvas.this.currentRatio);
				int pValueY = VolcanoPlotCanvas.this.transformY(VolcanoPlotCanvas.this.currentPValue);
				if (ratioX - 3 <= e.getX() && ratioX + 2 >= e.getX()) {
					ratioThresholdTouched = true;
				}
				if (pValueY - 3 <= e.getY() && pValueY + 2 >= e.getY()) {
					pValueThresholdTouched = true;
				}
				// The threshold cursors are set after the hand cursor and replace it, so a spot on
				// a line favours moving the line over selecting a dot.
				if (pValueThresholdTouched && ratioThresholdTouched) {
					VolcanoPlotCanvas.this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
					VolcanoPlotCanvas.this.moveThresholds = true;
				} else if (ratioThresholdTouched && e.getY() - 2 <= pValueY
						&& e.getY() > VolcanoPlotCanvas.this.diagramBounds.getMinY()) {
					// The ratio line is drawn only from the top of the diagram down to the p-value
					// line, so the cursor must be above that line and below the top edge.
					VolcanoPlotCanvas.this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					VolcanoPlotCanvas.this.moveThresholds = true;
				} else if (pValueThresholdTouched && e.getX() + 2 >= ratioX
						&& e.getX() < VolcanoPlotCanvas.this.diagramBounds.getMaxX()
						&& e.getX() > VolcanoPlotCanvas.this.diagramBounds.getMinX()) {
					// The p-value line runs only from the ratio line to the right edge, so the
					// cursor must be right of ratioX and inside the diagram horizontally.
					VolcanoPlotCanvas.this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					VolcanoPlotCanvas.this.moveThresholds = true;
				}
				VolcanoPlotCanvas.this.repaint();

			}

			// Scans a 6 by 6 pixel window, offsets -3 to 2, for exact dot-centre keys. The same
			// protein can appear more than once if several nearby keys hold it.
			private List<MassSpectrometryProtein> getRowsAroundMouse(int xCenter, int yCenter) {
				List<MassSpectrometryProtein> rows = new ArrayList<MassSpectrometryProtein>();
				for (int x = -3; x <= 2; x++)
					for (int y = -3; y <= 2; y++) {
						Point p = new Point(xCenter + x, yCenter + y);
						if (VolcanoPlotCanvas.this.dataMapping.containsKey(p)) {
							rows.addAll(VolcanoPlotCanvas.this.dataMapping.get(p));
						}
					}
				return rows;

			}
		});
		this.setDoubleBuffered(true);
	}

	public void setThresholdListener(IThresholdChangeListener l) {
		this.thresholdListener = l;
	}

	public void setSelectionListener(ISelectionChangeListener l) {
		this.selectionListener = l;
	}

	/**
	 * Example: setExportSize(0, 600) clears the export size, so paint falls back to the
	 * component's current width and height.
	 */
	public void setExportSize(int x, int y) {
		if (x > 0 && y > 0)
			this.exportSize = new Point(x, y);
		else
			this.exportSize = null;

	}

	public void resizeFonts(int normalSize) {
		// Example: normalSize 18 gives ratio 1.5, so the fonts become 15, 18 and 18 points. The
		// int cast truncates, so normalSize 13 gives a small font of 10.
		this.resizeRatio = normalSize / 12.0;
		this.fntNormalSmall = new Font("sansserif", Font.PLAIN, (int) (10 * this.resizeRatio));
		this.fntNormalBig = new Font("sansserif", Font.PLAIN, (int) (12 * this.resizeRatio));
		this.fntBoldBig = new Font("sansserif", Font.BOLD, (int) (12 * this.resizeRatio));
	}

	/**
	 * Only the plotted values change; the threshold and axis ranges stay as analyzeData left them.
	 */
	public void setExperiment(String exp) {
		this.currentExperiment = exp;
		this.repaint();
	}

	@Override
	public void paint(Graphics g) {
		BufferedImage img = null;
		Graphics2D g2d = (Graphics2D) g;
		if (this.paintStopHack)
			return;
		// Cleared here and refilled only by the grey dot pass, so hit testing covers only proteins
		// with numeric ratio and p-value.
		this.dataMapping.clear();
		int legendWidth = 0;
		int imgWidth = this.exportSize == null ? this.getWidth() : this.exportSize.x;
		int imgHeight = this.exportSize == null ? this.getHeight() : this.exportSize.y;

		List<IHighlightComponent> highlights = this.highlightDialog.getHighlightComponents();

		// Draws into an offscreen ARGB image of the target size and copies it onto g at the end;
		// otherwise it draws straight onto g.
		if (this.isDoubleBuffered()) {
			img = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
			g2d = img.createGraphics();
		}
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (!highlights.isEmpty() && this.includeHighlighted) {
			int maxWidth = 0;
			for (IHighlightComponent h : highlights) {
				if (h.isVisible()) {
					int currentWidth = this.getFontMetrics(this.fntBoldBig).stringWidth(h.getName());
					if (currentWidth > maxWidth) {
						maxWidth = currentWidth;
					}
				}
			}
			// Width of the longest visible highlight name plus 10 pixels of padding; it stays 0 if
			// no highlight is visible, and then no legend is drawn.
			legendWidth = maxWidth == 0 ? 0 : maxWidth + 10;
		}

		// The diagram width leaves room for the legend, the "ratio" label and both side margins.
		// Its centre x is where ratio 0 sits.
		this.diagramBounds.setBounds(SPACE, (int) (SPACE * this.resizeRatio),
				imgWidth - legendWidth - this.getFontMetrics(this.fntBoldBig).stringWidth("ratio") - 2 * SPACE,
				(int) (imgHeight - 2 * SPACE * this.resizeRatio));
		g2d.setFont(this.fntNormalBig);

		g2d.setColor(Color.LIGHT_GRAY);
		if (this.data != null)
			for (MassSpectrometryProtein row : this.data.getInteractionPartners()) {
				double ratio = row.getExperimentValue(this.currentExperiment).getEnrichmentRatio();
				double pValue = row.getExperimentValue(this.currentExperiment).getProbabilityValue();
				if (!Double.isNaN(ratio) && !Double.isNaN(pValue)) {
					// Significant dots get the darker grey and all other dots a paler grey; the
					// highlight and selection passes below use the same test.
					if (pValue <= this.currentPValue && ratio >= this.currentRatio)
						g2d.setColor(Color.LIGHT_GRAY);
					else
						g2d.setColor(new Color(230, 230, 230));
					int x = this.transformX(ratio);
					// A p-value of 0 has no logarithm, so such dots are placed 15 pixels above the
					// bottom axis instead of going through transformY.
					int y = pValue == 0 ? (int) (this.diagramBounds.getMaxY() - 15) : this.transformY(pValue);
					Point position = new Point(x, y);
					g2d.fillOval(x - 3, y - 3, 7, 7);
					// Several proteins can land on the same pixel; each key collects them all, and
					// a protein is listed only once per key.
					if (!this.dataMapping.containsKey(position))
						this.dataMapping.put(position, new ArrayList<MassSpectrometryProtein>());
					if (!this.dataMapping.get(position).contains(row))
						this.dataMapping.get(position).add(row);
				}
			}
		if (!highlights.isEmpty() && this.includeHighlighted && this.data != null)
			for (IHighlightComponent h : highlights)
				if (h.isVisible())
					for (MassSpectrometryProtein row : this.data.getInteractionPartners()) {
						double pValue = row.getExperimentValue(this.currentExperiment).getProbabilityValue();
						double ratio = row.getExperimentValue(this.currentExperiment).getEnrichmentRatio(); // ratio
						// Highlighted proteins are drawn over the grey dots with a larger dot and
						// their gene name; proteins without a gene name are skipped.
						if (row.getGeneName() != null && h.isRowSufficient(row, this.currentExperiment, pValue, ratio)) {

							int x = this.transformX(ratio);
							int y = pValue == 0 ? (int) (this.diagramBounds.getMaxY() - 15) : this.transformY(pValue);

							if (pValue <= this.currentPValue && ratio >= this.currentRatio)
								g2d.setColor(h.getColor());
							else
								g2d.setColor(h.getBrightenedColor());

							g2d.setFont(this.fntBoldBig);
							g2d.fillOval(x - 4, y - 4, 9, 9);
							g2d.drawString(row.getGeneName(), x - 5, y - 5);
						}
					}
		if (!this.selectedRows.isEmpty() && this.includeSelected) {
			for (MassSpectrometryProtein row : this.selectedRows) {
				// Rows selected in earlier data may have no values for the shown experiment.
				if (row.getExperimentValue(this.currentExperiment) == null)
					continue;
				double ratio = row.getExperimentValue(this.currentExperiment).getEnrichmentRatio();
				double pValue = row.getExperimentValue(this.currentExperiment).getProbabilityValue();
				if (!Double.isNaN(ratio) && !Double.isNaN(pValue)) {
					int x = this.transformX(ratio);
					int y = pValue == 0 ? (int) (this.diagramBounds.getMaxY() - 15) : this.transformY(pValue);
					// Hue 0 gives red: a fully saturated red for significant selected proteins,
					// and a pale red for the rest.
					if (pValue <= this.currentPValue && ratio >= this.currentRatio)
						g2d.setColor(Color.getHSBColor(0f, 1f, 0.9f));
					else
						g2d.setColor(Color.getHSBColor(0f, 0.3f, 0.9f));

					// Draws a thick X: three parallel lines on each diagonal, centred on the dot.
					g2d.drawLine(x - 3, y - 3, x + 4, y + 4);
					g2d.drawLine(x - 4, y - 3, x + 4, y + 5);
					g2d.drawLine(x - 3, y - 4, x + 5, y + 4);

					g2d.drawLine(x - 3, y + 5, x + 5, y - 3);
					g2d.drawLine(x - 3, y + 4, x + 4, y - 3);
					g2d.drawLine(x - 4, y + 4, x + 4, y - 4);
				}
			}
		}
		if (legendWidth > 0) {
			g2d.setColor(Color.GRAY);
			g2d.drawLine(imgWidth - legendWidth, 0, imgWidth - legendWidth, imgHeight);
			g2d.setColor(Color.LIGHT_GRAY);
			g2d.drawLine(imgWidth - legendWidth + 1, 0, imgWidth - legendWidth + 1, imgHeight);
			g2d.setFont(this.fntBoldBig);
			int counter = 0;
			for (IHighlightComponent h : highlights)
				if (h.isVisible()) {
					g2d.setColor(h.getColor());
					// One legend line per visible highlight, in that component's colour; the
					// spacing of 16 pixels scales with the fonts.
					g2d.drawString(h.getName(), imgWidth - legendWidth + 5, 20 + (int) (counter * 16 * this.resizeRatio));
					counter++;
				}
		}
		g2d.setColor(Color.BLACK);
		g2d.setFont(this.fntNormalBig);
		// Set new axis
		g2d.drawLine((int) this.diagramBounds.getMinX(), (int) this.diagramBounds.getMaxY(), (int) this.diagramBounds.getMaxX(),
				(int) this.diagramBounds.getMaxY());
		// The vertical axis sits at ratio 0, the centre of the diagram, not at its left edge.
		g2d.drawLine((int) this.diagramBounds.getCenterX(), (int) this.diagramBounds.getMinY(),
				(int) this.diagramBounds.getCenterX(), (int) this.diagramBounds.getMaxY());

		// Draw Threshold Bars
		if (this.data != null) {
			g2d.setColor(new Color(150, 150, 150));
			// The two bars meet at (currentRatio, currentPValue) and enclose the upper-right
			// significant region.
			g2d.drawLine(this.transformX(this.currentRatio), this.transformY(this.currentPValue),
					(int) this.diagramBounds.getMaxX(), this.transformY(this.currentPValue)); // P-Threshold
			g2d.drawLine(this.transformX(this.currentRatio), (int) this.diagramBounds.getMinY(),
					this.transformX(this.currentRatio), this.transformY(this.currentPValue)); // Ratio threshold
		}
		g2d.setColor(Color.BLACK);
		// X - Axis
		for (int i = 1; i <= this.maxRatio; i++) {
			// Ticks are placed at each whole ratio from 1 up to maxRatio, on both sides of zero,
			// and the labels are centred under them.
			String toPrintPositive = "" + i;
			String toPrintNegative = "-" + i;

			g2d.drawLine(this.transformX(i), (int) this.diagramBounds.getMaxY() - 5, this.transformX(i),
					(int) this.diagramBounds.getMaxY() + 6);
			g2d.drawLine(this.transformX(-1 * i), (int) this.diagramBounds.getMaxY() - 5, this.transformX(-1 * i),
					(int) this.diagramBounds.getMaxY() + 6);

			g2d.drawString(toPrintNegative, this.transformX(-1 * i)
					- this.getFontMetrics(this.fntNormalBig).stringWidth(toPrintNegative) / 2, (int) (this.diagramBounds.getMaxY()
							+ 12 * this.resizeRatio + 6));
			g2d.drawString(toPrintPositive,
					this.transformX(i) - this.getFontMetrics(this.fntNormalBig).stringWidth(toPrintPositive) / 2,
					(int) (this.diagramBounds.getMaxY() + 12 * this.resizeRatio + 6));
		}

		// Y - Axis
		for (int i = 1; i < this.maxPValueLog; i++) {
			// One tick per decade at 10^-i, labelled as "10" with a smaller exponent beside it.
			// Example: maxPValueLog 3 gives ticks for 10^-1 and 10^-2 only.
			String toPrint = "-" + i;
			g2d.drawLine((int) this.diagramBounds.getCenterX() - 5, this.transformY(Math.pow(10, -1 * i)),
					(int) this.diagramBounds.getCenterX() + 6, this.transformY(Math.pow(10, -1 * i)));
			g2d.setFont(this.fntNormalBig);
			g2d.drawString("10", (int) (this.diagramBounds.getCenterX() + 10), this.transformY(Math.pow(10, -1 * i))
					+ (int) (10 * this.resizeRatio / 2));
			g2d.setFont(this.fntNormalSmall);
			g2d.drawString(toPrint, (int) (this.diagramBounds.getCenterX() + 12 + this.getFontMetrics(this.fntNormalBig)
					.stringWidth("10")),
					this.transformY(Math.pow(10, -1 * i)) + (int) (1 * this.resizeRatio / 2));
		}
		g2d.setFont(this.fntBoldBig);
		g2d.drawString("p-value",
				(int) this.diagramBounds.getCenterX() - this.getFontMetrics(this.fntBoldBig).stringWidth("p-value") / 2,
				(int) (this.diagramBounds.getMinY() - 11 * this.resizeRatio));
		// The axis name sits just right of the horizontal axis; the diagram width was reduced by
		// its width for this purpose.
		g2d.drawString("ratio", (int) this.diagramBounds.getMaxX() + 5, (int) (this.diagramBounds.getMaxY() + 5 * this.resizeRatio));

		// Tooltip
		if (this.drawTooltip && !this.hoverRows.isEmpty()) {
			g2d.setFont(this.fntNormalSmall);
			// One line per hovered protein, showing its gene name and ID in parentheses; the box
			// is as wide as the longest line.
			String[] tooltips = new String[this.hoverRows.size()];
			int maxWidth = 0;
			int xAdjust = 0;
			for (int i = 0; i < this.hoverRows.size(); i++) {
				String tooltip = this.hoverRows.get(i).getGeneName() + " (" + this.hoverRows.get(i).getUniprotID() + ")";
				int width = this.getFontMetrics(this.fntNormalSmall).stringWidth(tooltip);

				if (width > maxWidth) {
					maxWidth = width;
				}
				tooltips[i] = tooltip;
			}

			// If the box would pass the right edge, it is moved left by its text width so that it
			// ends near the cursor.
			if (this.currentMousePosition.x + maxWidth + 4 > imgWidth) {
				xAdjust = -1 * maxWidth;
			}

			g2d.setColor(new Color(255, 255, 170));
			// The box extends upward from the cursor, 13 pixels per line, and its first line sits
			// just above the cursor.
			g2d.fillRect(this.currentMousePosition.x + xAdjust, this.currentMousePosition.y - this.hoverRows.size() * 13,
					maxWidth + 4, (int) (this.hoverRows.size() * 13 * this.resizeRatio));
			g2d.setColor(Color.BLACK);
			g2d.drawRect(this.currentMousePosition.x + xAdjust, this.currentMousePosition.y - this.hoverRows.size() * 13,
					maxWidth + 4, (int) (this.hoverRows.size() * 13 * this.resizeRatio));
			for (int i = 0; i < tooltips.length; i++)
				g2d.drawString(tooltips[i], this.currentMousePosition.x + xAdjust + 2, this.currentMousePosition.y - i * 13 - 4);

		}

		// The image is only drawn to the screen at this point, so everything above was painted
		// offscreen.
		if (this.isDoubleBuffered()) {
			g.drawImage(img, 0, 0, null);
		}
	}

	/**
	 * Maps a ratio to an x pixel: 0 lands at the centre and ±maxRatio lands at the edges. Example:
	 * maxRatio 5 and ratio 2.5 give a point halfway from the centre to the right edge.
	 */
	private int transformX(double ratio) {
		double factor = ratio / this.maxRatio;
		return (int) (this.diagramBounds.getCenterX() + (this.diagramBounds.getMaxX() - this.diagramBounds.getCenterX()) * factor);
	}

	/**
	 * Uses log scale: minPValue maps to the top edge and 1 to the bottom axis. Example: minPValue
	 * 1e-4 and p 1e-2 give factor 0.5, so the point is midway.
	 */
	private int transformY(double pValue) {
		double factor = 1 - (Math.log10(pValue) - Math.log10(this.minPValue))
				/ (Math.log10(1) - Math.log10(this.minPValue));
		return (int) (this.diagramBounds.getMaxY() - (this.diagramBounds.getMaxY() - this.diagramBounds.getMinY()) * factor);
	}

	/**
	 * Inverse of transformX: x at the right edge gives maxRatio and x at the centre gives 0.
	 */
	private double transformRatio(int x) {
		return ((this.diagramBounds.getCenterX() - x) * this.maxRatio / (this.diagramBounds.getCenterX() - this.diagramBounds
				.getMaxX()));
	}

	private double transformPValue(int y) {
		// Pixel-to-p-value mapping, the algebraic inverse of transformY. With minPValue 1e-4, a y
		// halfway up gives 10^-2.
		return Math.pow(10, (this.diagramBounds.getMaxY() - y) * Math.log10(this.minPValue) / (this.diagramBounds.getMaxY() - this.diagramBounds
				.getMinY()));
	}

	@Override
	public void onDataChange(IExperiment<? extends IProtein> exp) {
		// Any other experiment type fails this cast with a ClassCastException.
		this.data = (MassSpectrometryExperiment) exp;
		// Blocks painting while the axis ranges are being recomputed; the thresholds keep their
		// previous values.
		this.paintStopHack = true;
		this.analyzeData();
		this.paintStopHack = false;
		this.repaint();
	}

	private void analyzeData() {
		// Starting at 1 keeps minPValue at most 1, so the log range in transformY never runs the
		// wrong way. P-values of 0 are left out, as paint places them by hand.
		double minPValue = 1;
		// Starts at the smallest positive double, so even with no usable ratios the axis
		// half-width becomes just over 1.
		double maxRatio = Double.MIN_VALUE;
		double maxPValueLog = 8;
		if (this.data != null) {
			for (MassSpectrometryProtein entry : this.data.getInteractionPartners()) {
				// Scans every experiment's values, not only the current one, so switching
				// experiments keeps the same axes.
				for (String exp : entry.getExperimentValues().keySet()) {
					double ratio = entry.getExperimentValue(exp).getEnrichmentRatio();
					double pValue = entry.getExperimentValue(exp).getProbabilityValue();
					// NaN values fail both comparisons and so leave the ranges unchanged.
					if (maxRatio < Math.abs(ratio)) {
						maxRatio = Math.abs(ratio);
					}
					if (minPValue > pValue && pValue > 0) {
						minPValue = pValue;
					}
				}
			}
		}
		// Adds one unit of headroom so the largest ratio is not drawn on the diagram edge.
		// Example: a largest absolute ratio of 3.2 gives 4.2, so ticks run from 1 to 4.
		maxRatio += 1;

		// The exponent is truncated after adding one. A minimum of 0.003 gives 2.52 + 1 = 3.52, so
		// 3 decades. Values below 1e-7 fall back to a fixed 8.
		if (minPValue >= 0.0000001)
			maxPValueLog = (int) (-1 * Math.log10(minPValue) + 1);
		else
			maxPValueLog = 8;

		// Assigned only at the end, so the fields change together once the scan is finished.
		this.maxRatio = maxRatio;
		this.minPValue = minPValue;
		this.maxPValueLog = maxPValueLog;

	}

	@Override
	public void onThresholdChanged(double pValue, double ratio) {
		// Clamps external values to the current axis range; unlike a drag, it sets no upper limit
		// of 1 on the p-value and does not notify thresholdListener.
		this.currentPValue = pValue;
		this.currentRatio = ratio;
		if (this.currentRatio > this.maxRatio)
			this.currentRatio = this.maxRatio;
		else if (this.currentRatio < -this.maxRatio)
			this.currentRatio = -this.maxRatio;
		if (this.currentPValue < this.minPValue)
			this.currentPValue = this.minPValue;
		this.repaint();
	}

	@Override
	public void onSelectionChanged(List<MassSpectrometryProtein> rows) {
		// Replaces the whole selection with the given rows, keeping their order; the selection
		// listener is not called back.
		this.selectedRows.clear();
		// A null list simply clears the selection. A row given twice is selected once.
		if (rows != null) {
			for (MassSpectrometryProtein row : rows)
				if (!this.selectedRows.contains(row))
					this.selectedRows.add(row);
		}
		this.repaint();
	}

	@Override
	public void onSingleSelectionAdded(MassSpectrometryProtein row) {
		// Adds the row at the end and repaints; the next paint draws its cross if it has values
		// for the shown experiment.
		this.selectedRows.add(row);
		this.repaint();
	}

	@Override
	public void onSingleSelectionRemoved(MassSpectrometryProtein row) {
		// Removes the first matching entry in the list, as found by equals.
		this.selectedRows.remove(row);
		this.repaint();
	}

	@Override
	public void onHighlightChanged(IHighlightComponent h) {
		// Repaints whatever the change was, because paint reads all highlight components again on
		// each frame.
		this.repaint();
	}

	public MassSpectrometryExperiment getExperimentalData() {
		return this.data;
	}

	public List<MassSpectrometryProtein> getSelectedDataRows() {
		// Returns the internal list itself, so changes made by the caller alter what the canvas
		// draws and toggles.
		return this.selectedRows;
	}

}
