/*
 * Exports the current picture on a menu action, but only when a plot has been drawn; if the plot
 * is unfinished or isGiraudAlgorithmRunning is set, it asks for confirmation instead. The export
 * calls mouseClicked on the menu's last mouse listener with a null event.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

class ExportPictureListener
        implements ActionListener {
    final Sporadic.MainMenu menu;

    ExportPictureListener(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        if ((!this.menu.doneWithPlot) || (this.menu.isGiraudAlgorithmRunning)) {
            this.menu.askConfirmation();
        } else if (Sporadic.hasPlotBeenDrawn) {
            // the click's export: the listener that createPlotWindow added last, for the face now drawn
            MouseListener[] listeners = this.menu.getMouseListeners();
            listeners[listeners.length - 1].mouseClicked(null);
        }
    }
}
