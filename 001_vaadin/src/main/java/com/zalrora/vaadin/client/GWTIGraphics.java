/*
 * Renders shared Geometry shapes onto a GWT Context2d. draw strokes and fill fills, and each
 * handles only Rectangle and Path: the shape is first built as a path on the context and then
 * stroked or filled. Path segments are turned one by one into the matching Context2d calls. The
 * connector uses it to outline the hovered shape after setting colour, width and alpha on the same
 * context.
 */
package com.zalrora.vaadin.client;

import com.google.gwt.canvas.dom.client.Context2d;
import com.zalrora.vaadin.shared.AbstractIGraphics;
import com.zalrora.vaadin.shared.Geometry;
import com.zalrora.vaadin.shared.Path;
import com.zalrora.vaadin.shared.Rectangle;
import com.zalrora.vaadin.shared.Segment;

public class GWTIGraphics extends AbstractIGraphics {
    /**
     * All drawing goes to this context, so style settings made by the caller beforehand apply to
     * every shape drawn here.
     */
    private final Context2d context;

    public GWTIGraphics(Context2d context) {
        this.context = context;
    }

    @Override
    public void draw(Geometry geometry) {
        // A geometry that is neither Rectangle nor Path is ignored without error.
        if (geometry instanceof Rectangle) {
            drawRectangle((Rectangle) geometry);
            context.stroke();
        } else if (geometry instanceof Path) {
            drawPath((Path) geometry);
            context.stroke();
        }
    }

    @Override
    public void fill(Geometry geometry) {
        if (geometry instanceof Rectangle) {
            drawRectangle((Rectangle) geometry);
            context.fill();
        } else if (geometry instanceof Path) {
            drawPath((Path) geometry);
            context.fill();
        }
    }

    /**
     * Adds a rectangle subpath to the context's current path without calling beginPath.
     */
    public void drawRectangle(Rectangle rectangle) {
        context.rect(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    public void drawPath(Path path) {
        // Discards earlier subpaths so only this path's segments are stroked or filled.
        context.beginPath();

        // Segment types: 0 move, 1 line, 2 quadratic curve, 3 cubic curve, 4 close
        for (int i = 0; i < path.getSegments().length; i++) {
            Segment segment = path.getSegments()[i];
            if (segment.getType() == 0) {
                context.moveTo(segment.getPoints()[0].getX(), segment.getPoints()[0].getY());
            } else if (segment.getType() == 1) {
                context.lineTo(segment.getPoints()[0].getX(), segment.getPoints()[0].getY());
            } else if (segment.getType() == 2) {
                // Point 0 is the control point and point 1 the end point.
                context.quadraticCurveTo(segment.getPoints()[0].getX(), segment.getPoints()[0].getY(),
                        segment.getPoints()[1].getX(), segment.getPoints()[1].getY());
            } else if (segment.getType() == 3) {
                // Points 0 and 1 are the two control points and point 2 is the end point.
                context.bezierCurveTo(segment.getPoints()[0].getX(), segment.getPoints()[0].getY(),
                        segment.getPoints()[1].getX(), segment.getPoints()[1].getY(),
                        segment.getPoints()[2].getX(), segment.getPoints()[2].getY());
            } else if (segment.getType() == 4) {
                context.closePath();
            } else {
                // A type outside 0 to 4 stops drawing with a RuntimeException; segments already
                // added stay on the context's path.
                throw new RuntimeException("Unknown Segment " + segment);
            }
        }
    }
}
