package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SporadicMainMenuClosure9
        implements ActionListener {
    final Sporadic.MainMenu menu;

    SporadicMainMenuClosure9(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        if (this.menu.isGiraudAlgorithmRunning) {
            this.menu.askConfirmation();
        } else {
            Sporadic.p = 6;
            Sporadic.resetParameters();
            this.menu.updateMenu();
        }
    }
}
