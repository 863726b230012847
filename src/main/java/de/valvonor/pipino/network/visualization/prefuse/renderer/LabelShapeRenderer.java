/*
 * Renders every item as a fixed 10x10 circle centred on its position. Drawing and hit testing are
 * delegated to a wrapped ShapeRenderer, and the item bounds come from that renderer's shape.
 */
package de.valvonor.pipino.network.visualization.prefuse.renderer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import prefuse.render.Renderer;
import prefuse.render.ShapeRenderer;
import prefuse.visual.VisualItem;

public class LabelShapeRenderer implements Renderer {

	private ShapeRenderer rendererShape = new ShapeRenderer() {
		
		// A single ellipse is reused for every item, so each call overwrites the shape returned by
		// the previous call.
		protected Ellipse2D ellipse = new Ellipse2D.Double();
		
		protected Shape getRawShape(VisualItem item) {
			int width = 10;
			int height = 10;
			
			// An item at (50,30) gets the frame (45,25,10,10).
			ellipse.setFrame(
					item.getX() - width / 2d, item.getY() - height / 2d,
					width, height);
			return ellipse;
		}
	};
	
	public void render(Graphics2D g, VisualItem item) {
		// render shape of wrapped shape renderer
		rendererShape.render(g, item);
	}

	public boolean locatePoint(Point2D p, VisualItem item) {
		return rendererShape.locatePoint(p, item);
	}

	public void setBounds(VisualItem item) {
		Shape shapeShape = rendererShape.getShape(item);
        // getBounds gives the enclosing integer rectangle of the circle.
        Rectangle shapeBounds = shapeShape.getBounds();

        item.setBounds(shapeBounds.getX(), shapeBounds.getY(),
                                 shapeBounds.getWidth(), shapeBounds.getHeight());
	}
	
}
