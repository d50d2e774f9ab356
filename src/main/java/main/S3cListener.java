/*
 * Sets Sporadic.tau to the conjugate of sigma3, then calls resetParameters and updateMenu in that
 * order; while isGiraudAlgorithmRunning is set, it only asks for confirmation.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class S3cListener
        implements ActionListener {
    final Sporadic.MainMenu menu;

    S3cListener(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        if (this.menu.isGiraudAlgorithmRunning) {
            this.menu.askConfirmation();
        } else {
            Sporadic.tau = Sporadic.sigma3.conj();
            Sporadic.resetParameters();
            this.menu.updateMenu();
        }
    }
}
