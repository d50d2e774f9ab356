/*
 * Sets Sporadic.tau to the conjugate of sigma1, then calls resetParameters and updateMenu in that
 * order; while isGiraudAlgorithmRunning is set, it only asks for confirmation.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class S1cListener
        implements ActionListener {
    final Sporadic.MainMenu menu;

    S1cListener(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        if (this.menu.isGiraudAlgorithmRunning) {
            this.menu.askConfirmation();
        } else {
            Sporadic.tau = Sporadic.sigma1.conj();
            Sporadic.resetParameters();
            this.menu.updateMenu();
        }
    }
}
