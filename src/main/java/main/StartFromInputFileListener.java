/*
 * Starts a new ThreadStartFromInputFile on a menu action and keeps it in menu.tinput, so callers
 * can join it; while isGiraudAlgorithmRunning is set, it only asks for confirmation.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartFromInputFileListener
        implements ActionListener {
    final Sporadic.MainMenu menu;

    StartFromInputFileListener(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        if (this.menu.isGiraudAlgorithmRunning) {
            this.menu.askConfirmation();
        } else {
            this.menu.tinput = this.menu.new ThreadStartFromInputFile();
            this.menu.tinput.start();
        }
    }
}
