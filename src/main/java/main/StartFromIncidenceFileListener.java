/*
 * Starts a new ThreadStartFromIncidenceFile on a menu action and keeps it in menu.tincidence, so
 * callers can join it; while isGiraudAlgorithmRunning is set, it only asks for confirmation.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartFromIncidenceFileListener
        implements ActionListener {
    final Sporadic.MainMenu menu;

    StartFromIncidenceFileListener(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        if (this.menu.isGiraudAlgorithmRunning) {
            this.menu.askConfirmation();
        } else {
            this.menu.tincidence = this.menu.new ThreadStartFromIncidenceFile();
            this.menu.tincidence.start();
        }
    }
}
