/*
 * Sets Sporadic.tau to sigma6 on a menu action, then calls resetParameters and updateMenu in that
 * order; while isGiraudAlgorithmRunning is set, it only asks for confirmation.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class S6Listener
        implements ActionListener {
    final Sporadic.MainMenu menu;

    S6Listener(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        if (this.menu.isGiraudAlgorithmRunning) {
            this.menu.askConfirmation();
        } else {
            Sporadic.tau = Sporadic.sigma6;
            Sporadic.resetParameters();
            this.menu.updateMenu();
        }
    }
}
