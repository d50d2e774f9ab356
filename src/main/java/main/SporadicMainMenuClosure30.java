package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SporadicMainMenuClosure30
        implements ActionListener {
    final Sporadic.MainMenu menu;
    private final int k;

    SporadicMainMenuClosure30(Sporadic.MainMenu menu, int k) {
        this.menu = menu;
        this.k = k;
    }

    public void actionPerformed(ActionEvent event) {
        if ((!this.menu.doneWithPlot) || (this.menu.isGiraudAlgorithmRunning)) {
            this.menu.askConfirmation();
        } else {
            this.menu.tpw = this.menu.new ThreadPlotWindow(Sporadic.reps[this.k]);
            this.menu.tpw.start();
        }
    }
}
