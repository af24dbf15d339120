// Stand-in for achartengine (not served by any registry): the marker drawn at each point of a line.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE, TRIANGLE
}
