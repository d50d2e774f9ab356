package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SporadicMainMenuClosure2
        implements ActionListener {
    final Sporadic.MainMenu menu;

    SporadicMainMenuClosure2(Sporadic.MainMenu menu) {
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
