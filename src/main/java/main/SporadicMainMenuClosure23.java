package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SporadicMainMenuClosure23
        implements ActionListener {
    final Sporadic.MainMenu menu;

    SporadicMainMenuClosure23(Sporadic.MainMenu menu) {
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
