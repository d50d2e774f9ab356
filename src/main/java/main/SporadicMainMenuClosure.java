package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SporadicMainMenuClosure
        implements ActionListener {
    final Sporadic.MainMenu menu;

    SporadicMainMenuClosure(Sporadic.MainMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        if ((!this.menu.doneWithPlot) || (this.menu.isGiraudAlgorithmRunning)) {
            this.menu.askConfirmation();
        }
    }
}
