/*
 * Starts a new ThreadStartFromScratch on a menu action and keeps it in menu.tscratch, so callers
 * can join it; while isGiraudAlgorithmRunning is set, it only asks for confirmation.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartFromScratchListener
        implements ActionListener {
    final Sporadic.MainMenu menu;

    StartFromScratchListener(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        if (this.menu.isGiraudAlgorithmRunning) {
            this.menu.askConfirmation();
        } else {
            this.menu.tscratch = this.menu.new ThreadStartFromScratch();
            this.menu.tscratch.start();
        }
    }
}
