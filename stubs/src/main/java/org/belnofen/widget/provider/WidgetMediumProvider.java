// Stand-in for the home-screen widget SDK (not served): the provider base for the medium widget
// size; drawing and clicks come from Provider.
package org.belnofen.widget.provider;

public abstract class WidgetMediumProvider extends Provider {
}
