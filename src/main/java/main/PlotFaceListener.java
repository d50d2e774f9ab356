/*
 * Plots face Sporadic.reps[k] on a menu action by starting a ThreadPlotWindow kept in menu.tpw, so
 * callers can join it; an unfinished plot or a running algorithm asks for confirmation instead.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlotFaceListener
        implements ActionListener {
    final Sporadic.MainMenu menu;
    private final int k;

    PlotFaceListener(Sporadic.MainMenu menu, int k) {
        this.menu = menu;
        this.k = k;
    }

    public void actionPerformed(ActionEvent event) {
        if ((!this.menu.doneWithPlot) || (this.menu.isGiraudAlgorithmRunning)) {
            this.menu.askConfirmation();
        } else {
            this.menu.tpw = this.menu.new ThreadPlotWindow(Sporadic.reps[this.k]);
            this.menu.tpw.start();
        }
    }
}
