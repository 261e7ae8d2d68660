package com.jalrevex.math.widgets;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A four-cornered shape, vertices clockwise from the top-left.
 */
class QuadShape {

	private final List<PointF> vertexes = new ArrayList<PointF>();

	void addVertex(PointF p) {
		vertexes.add(p);
	}

	PointF getVertex(int index) {
		return vertexes.get(index);
	}

	/** Ray casting: a point is inside when a ray from it crosses the edges an odd number of times. */
	boolean contains(int x, int y) {
		boolean inside = false;
		for (int i = 0, j = vertexes.size() - 1; i < vertexes.size(); j = i++) {
			PointF a = vertexes.get(i);
			PointF b = vertexes.get(j);
			if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}

	void moveBy(int dx, int dy) {
		for (PointF p : vertexes) {
			p.offset(dx, dy);
		}
	}

	void moveVertex(int index, int dx, int dy) {
		vertexes.get(index).offset(dx, dy);
	}

	/** Keeps every vertex inside a width x height area. */
	void constrainTo(int width, int height) {
		for (PointF p : vertexes) {
			p.x = Math.max(0, Math.min(width, p.x));
			p.y = Math.max(0, Math.min(height, p.y));
		}
	}

	Path getPath() {
		Path path = new Path();
		for (int i = 0; i < vertexes.size(); i++) {
			PointF p = vertexes.get(i);
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		path.close();
		return path;
	}

	RectF getBounds() {
		RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
		for (PointF p : vertexes) {
			bounds.union(p.x, p.y);
		}
		return bounds;
	}
}
