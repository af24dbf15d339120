// Stand-in for achartengine (not served by any registry): the line chart type; the drawing itself is
// in GraphicalView.
package org.achartengine.chart;

public class LineChart {
}
